package com.daltelin.core.metadata;

/**
 * A field of a temp-table.
 */
public interface IColumnInfo extends ICodeElementInfo
{
	String getName();
	/**
	 * A built-in type from DataTypes is a shared instance and may be compared by identity.
	 */
	IDataType getDataType();
}
