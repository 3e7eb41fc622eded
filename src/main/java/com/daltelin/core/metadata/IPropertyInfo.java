package com.daltelin.core.metadata;

/**
 * A property of a type.
 */
public interface IPropertyInfo extends IVariableInfo
{
	/**
	 * A property is a variable member, so it also has a data type and an extent.
	 */
	boolean isAbstract();
	boolean isFinal();
	boolean isOverride();
	boolean isIndexed();
	boolean isNoUndo();
}
