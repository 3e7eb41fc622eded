/*
 * Describes an index on a table together with its ordered field objects, and registers the index
 * with the table on construction. Its string form includes the field list, and that string drives
 * hashing and comparison.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseTable;

public class DatabaseIndexKeyword implements Comparable, IDatabaseIndex {

	private final IDatabaseTable table;
	private final String indexName;
	private final IDatabaseIndexField[] indexFields;
	private final boolean isUnique;
	private final boolean isPrimary;


	public DatabaseIndexKeyword(DatabaseTableKeyword table,String indexName,
		    IDatabaseIndexField[] indexFields, boolean isUnique, boolean isPrimary){
	  		this.table = table;
			this.indexName = indexName;
			this.indexFields = indexFields;
			this.isUnique = isUnique;
			this.isPrimary =isPrimary;
			table.addIndex(this);
	}
	
	public boolean isUnique() {
		
		return isUnique;
	}

	public boolean isPrimary() {
		
		return isPrimary;
	}

	
	/**
	 * Two fields produce a string like "db.t.idx [a,b]", since each field prints its name through
	 * its own toString.
	 */
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		buffer.append(getDatabase());
		buffer.append(".");
		buffer.append(getTable());
		buffer.append(".");
		buffer.append(getIndex());
		buffer.append(" [");
		for (int i = 0; i < indexFields.length; i++) {
			if (i > 0)
				buffer.append(",");
			buffer.append(indexFields[i]);
		}
		buffer.append("]");
		return buffer.toString();
	}
	

	/**
	 * Reverses the natural order, as the other keywords do, comparing the argument's full string
	 * with this one.
	 */
	public int compareTo(Object o) {
		return o.toString().compareTo(toString());
	}

	/**
	 * Because the hash covers the field list, two same-named indexes with different fields usually
	 * hash differently.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public String getDatabase() {
		return table.getDatabase();
	}

	public String getTable() {
		return table.getTable();
	}

	public String getIndex() {
		return indexName;
		
	}

	/**
	 * Builds a new array of names in the same order as the index fields.
	 */
	public String[] getIndexFields() {
		
		String[] indexFieldNames = new String[indexFields.length];
		int index = 0;
		for (IDatabaseIndexField field : indexFields)
			indexFieldNames[index++] = field.getFieldName();
		return indexFieldNames;
	}

	/**
	 * Returns the stored array itself, so changes made by callers affect this index.
	 */
	public IDatabaseIndexField[] getIndexFieldObjects() {
		
		return indexFields;
	}

	public String getDataString() {
		return new StringBuilder()
		.append(getDatabase())
		.append(".")
		.append(getTable())
		.append(".")
		.append(getIndex())
		.toString();
	}


}
