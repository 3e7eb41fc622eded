package com.daltelin.core.metadata;

import java.util.List;

/**
 * A data type: a built-in scalar type or an object type name, possibly constructed from a generic
 * definition ("List<INTEGER>") or naming an inner type ("Outer+Inner").
 */
public interface IDataType extends java.io.Serializable
{
	String getABLName(boolean qualified);
	String getDataTypeName();
	boolean isScalar();
	ITypeInfo getObjectType();
	String getBaseTypeName();
	List<IDataType> getChildren();
	/**
	 * True for a name like "Outer+Inner"; the next two methods then give its two parts.
	 */
	boolean isInnerTypeName();
	IDataType getOuterTypeName();
	IDataType getInnerTypeName();
}
