package com.daltelin.core.metadata;

/**
 * The return value of a function or method.
 */
public interface IReturnValueInfo extends ICodeElementInfo
{
	/**
	 * A return value is element type 12; its data type and extent describe it.
	 */
	IDataType getDataType();
	int getExtent();
}
