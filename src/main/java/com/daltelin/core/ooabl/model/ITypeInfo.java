package com.daltelin.core.ooabl.model;

/**
 * A type of the runtime's type model.
 */
public interface ITypeInfo extends IElementInfo
{
	String getShortName();
	String getDisplayName();
	String getShortDisplayName();
	String getPackageName();
	ILibraryInfo getLibraryInfo();
	String getRfilePath();
	/**
	 * OTM's r-code types answer null for the base type and its name, and empty arrays for
	 * interfaces and members.
	 */
	ITypeInfo getBaseType();
	String getBaseTypeName();
	ITypeInfo[] getInterfaces();
	IMethodInfo[] getConstructors();
	IMemberInfo[] getMembers();
	IMemberInfo[] getMembers(boolean includeInherited);
	boolean isAbstract();
	boolean isFinal();
	boolean isInterface();
	boolean isSerializable();
	boolean isBrowsable();
	boolean isGeneric();
	String[] getGenericArguments();
	boolean isConstructedType();
}
