/*
 * Describes one column of an index and its sort direction; unlike the other keywords, it is not
 * registered with its table when constructed.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseTable;

public class DatabaseIndexFieldKeyword implements IDatabaseIndexField {

	private final IDatabaseTable table;
	private String fieldName;
	private boolean isAscending;
	private String index ;

	public DatabaseIndexFieldKeyword(IDatabaseTable table,String index, String fieldName,
		    boolean isAscending ){
		this.table = table;
		this.fieldName = fieldName;
		this.isAscending =isAscending;
		this.index =index;
	}


	public String getDatabase() {
		return table.getDatabase();
	}

	/**
	 * Only the field name is returned here, which is what DatabaseIndexKeyword prints inside its
	 * bracketed field list.
	 */
	public String toString() {		
		return getFieldName();
	}

	/**
	 * For example, database "db", table "t", index "i1" and ascending field "f" give "db.t.i1.f
	 * Ascending".
	 */
	public String getDataString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getDatabase());
		sb.append(".");
		sb.append(table.getTable());
		sb.append(".");
		sb.append(index);
		sb.append(".");
		sb.append(getFieldName());
		sb.append(" ");
		if(isAscending)
			sb.append("Ascending");
		else
			sb.append("Dscending");
		
		return sb.toString();
	}


	public String getFieldName() {
		return this.fieldName;
	}
	
	public boolean isAscedning() {
		return this.isAscending;
	}


	/**
	 * Reverses the natural order by comparing the argument's string, the field name, to this one.
	 */
	public int compareTo(Object o) {
		return o.toString().compareTo(toString());
	}


}
