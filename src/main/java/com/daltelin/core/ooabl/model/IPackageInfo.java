package com.daltelin.core.ooabl.model;

/**
 * A package of a library of the runtime's type model.
 */
public interface IPackageInfo extends IElementInfo
{
	/**
	 * OTM's packages answer the library that listed them.
	 */
	ILibraryInfo getLibraryInfo();
	ITypeInfo[] getTypes();
}
