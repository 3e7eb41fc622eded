package com.daltelin.core.metadata;

/**
 * A temp-table.
 */
public interface ITempTableInfo extends IMemberInfo
{
	/**
	 * The fields of this temp-table, each one element type 14 with its own data type.
	 */
	IColumnInfo[] getColumns();
}
