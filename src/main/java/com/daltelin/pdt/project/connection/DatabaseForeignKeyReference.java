/*
 * Describes one foreign-key constraint: its local fields and the parent table fields they
 * reference. The constructor registers it with the owning table, and the database name comes from
 * that table.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseForeignKeyReference;

import java.util.List;

public class DatabaseForeignKeyReference implements IDatabaseForeignKeyReference {

	private String refCnstrName;
	private String tableName;
	private List<String> fields;
	private String refTableName;
	private List<String> refFields;
	private DatabaseTableKeyword table;

	
	public DatabaseForeignKeyReference(DatabaseTableKeyword table, String refCnstrName, String tableName, 
			List<String> fields, String refTableName, List<String> refFields) {
		this.table = table;
		this.refCnstrName = refCnstrName;
		this.tableName = tableName;
		this.fields = fields;
		this.refTableName = refTableName;
		this.refFields = refFields;
		
		// Adding itself here makes each constructed reference visible through the table it was
		// given.
		table.addForeignKeyReference(this);
	}
	
	public String getDatabase() {
		return table.getDatabase();
	}

	/**
	 * For example, database "db", table "order" and constraint "fk1" give "db.order.fk1".
	 */
	public String getDataString() {
		return new StringBuilder().append(getDatabase()).append(".")
			.append(getTable()).append(".").append(getRefCnstrName()).toString();
	}

	/**
	 * Returns the table name passed to the constructor, not the owning table's own name, so the
	 * two can differ.
	 */
	public String getTable() {
		return  tableName;
	}

	public List<String> getForeignKeyRefTableFeilds() {
		return fields;
	}

	public String getParentTable() {
		return refTableName;
	}

	public List<String> getForeignKeyRefParentTableFeilds() {
		return refFields;
	}

	public String getRefCnstrName() {
		return refCnstrName;
	}
}
