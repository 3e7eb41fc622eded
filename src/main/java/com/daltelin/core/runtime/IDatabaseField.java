package com.daltelin.core.runtime;

import com.daltelin.core.metadata.IDataType;

/**
 * A field of a database table.
 */
public interface IDatabaseField {

	/**
	 * The field's name. getExtent tells whether the field holds one value or an extent.
	 */
	public String getField();

	public IDataType getDataType();

	/**
	 * @return the extent, 0 for a scalar field
	 */
	public int getExtent();
}
