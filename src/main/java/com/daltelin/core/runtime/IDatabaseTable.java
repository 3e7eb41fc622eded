package com.daltelin.core.runtime;

import java.util.List;

/**
 * A database table with its fields and indexes.
 */
public interface IDatabaseTable {

	/**
	 * The logical name of the database holding this table.
	 */
	public String getDatabase();

	public String getTable();

	public List<IDatabaseField> getFields();

	public List<IDatabaseIndex> getIndexes();
}
