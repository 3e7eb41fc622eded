package com.daltelin.core.runtime;

import java.util.List;

/**
 * The tables of one database.
 */
public interface IDatabaseSchema {

	/**
	 * @return the logical database name
	 */
	public String getDatabase();

	/**
	 * Every table of the database. getTable also accepts an unambiguous abbreviation.
	 */
	public List<IDatabaseTable> getTables();

	/**
	 * @return the table of that name, or the only table it is an abbreviation of; null if none
	 */
	public IDatabaseTable getTable(String tableName);
}
