package com.daltelin.core.metadata;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A propath entry, procedure library, assembly or the built-in types: the root of packages and procedure folders.
 */
public interface ILibraryInfo extends ICodeElementInfo
{
	/**
	 * PathEntry is a propath entry and Builtin holds the built-in types. Every kind is a root of
	 * packages and procedure folders.
	 */
	enum LibraryType { ProcedureLibrary, PathEntry, Builtin, Assembly };
	String getName();
	String getFullName();
	String getFullPath();
	IPath getFullIPath();
	LibraryType getLibraryType();
	boolean isAvailable();
	List<IPackageInfo> getPackages();
	List<IProcedureFolderInfo> getProcedureFolders();
	List<ITypeInfo> getAllTypes();
	IProcedureInfo getProcedure(String relativePath, String procedureName);
	IPackageInfo findPackageInfo(String packageName, boolean ignoreCase);
}
