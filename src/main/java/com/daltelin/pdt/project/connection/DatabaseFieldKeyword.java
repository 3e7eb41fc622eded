/*
 * Holds one table field's metadata; the constructor registers the field with its table. Its string
 * form "database.table.field" drives its display, hashing and ordering.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseTable;

public class DatabaseFieldKeyword implements Comparable<IDatabaseField>, IDatabaseField {

	private final IDatabaseTable table;
	private final String field;
	private final IDataType datatype;
	private final String label;
	private final int extent;
	private final String initialValue;
	private final int order;
	private boolean mandatory;

	/**
	 * Field details
	 * 
	 * @param table
	 * @param field
	 * @param datatype
	 * @param label
	 * @param extent
	 * @param initialValue
	 * @param mandatory
	 */
	public DatabaseFieldKeyword(DatabaseTableKeyword table, String field,
			IDataType datatype, String label, int extent, String initialValue,
			boolean mandatory, int order) {

		this.table = table;
		this.field = field;
		this.datatype = datatype;
		this.label = label;
		this.extent = extent;
		
		this.initialValue = initialValue;
		this.mandatory = mandatory;
		
		this.order= order;
		// Registering inside the constructor means every field built for a table is added to it;
		// the registration happens after all fields are assigned.
		table.addField(this);
	} 

	public String toString() {
		return new StringBuilder()
					.append(getDatabase())
					.append(".")
					.append(getTable())
					.append(".")
					.append(getField())					
					.toString();
	}

	/**
	 * Compares the argument's string to this one's, which reverses the natural order, so sorting
	 * puts "db.t.b" before "db.t.a".
	 */
	public int compareTo(IDatabaseField field) {
		
		return field.toString().compareTo(toString());
	}

	/**
	 * Hashes the same "database.table.field" string, so two fields with equal names in the same
	 * database and table hash alike.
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

	public String getField() {		
		return field;
	}

	
	public IDataType getDataType() {
		return datatype;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getExtent() {
		return extent;
	}
	
	/**
	 * Returns the same text as toString.
	 */
	public String getDataString() {
		return new StringBuilder()
					.append(getDatabase())
					.append(".")
					.append(getTable())
					.append(".")
					.append(getField())
					.toString();
	}
	
	public String getInitialValue() {
		return initialValue;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}


	public int getOrder() {
		return order;
	}

}
