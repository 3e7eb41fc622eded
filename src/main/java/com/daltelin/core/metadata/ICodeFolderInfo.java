package com.daltelin.core.metadata;

/**
 * A folder of a library: a package of types or a folder of procedures.
 */
public interface ICodeFolderInfo extends ICodeElementInfo
{
	String getName();
	String getFullName();
	ILibraryInfo getLibrary();
	/**
	 * True for a package of types, false for a folder of procedures.
	 */
	boolean isClassPackage();
}
