package com.daltelin.core.runtime;

/**
 * An index of a database table.
 */
public interface IDatabaseIndex {

	/**
	 * The index name. Its fields come from getIndexFields, in index order.
	 */
	public String getIndex();

	/**
	 * @return the names of the index fields in index order
	 */
	public String[] getIndexFields();
}
