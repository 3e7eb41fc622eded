package com.daltelin.core.runtime;

/**
 * A field of a database table.
 */
public interface IDatabaseField {

	public String getField();

	/**
	 * @return the extent, 0 for a scalar field
	 */
	public int getExtent();
}
