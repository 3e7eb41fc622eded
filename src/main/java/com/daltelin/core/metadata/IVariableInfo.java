package com.daltelin.core.metadata;

/**
 * A variable.
 */
public interface IVariableInfo extends IMemberInfo
{
	/**
	 * Element type 10. Properties and handle variables answer as variables too.
	 */
	IDataType getDataType();
	boolean isGlobal();
	int getExtent();
}
