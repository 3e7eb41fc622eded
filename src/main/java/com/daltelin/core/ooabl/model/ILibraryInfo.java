package com.daltelin.core.ooabl.model;

/**
 * A library of the runtime's type model: built-in types, an assembly, a procedure library or a propath entry.
 */
public interface ILibraryInfo extends IElementInfo
{
	/**
	 * OBProjectInfo.getResourcesByType counts BUILTIN with ASSEMBLY; PATH_ENTRY and
	 * PROCEDURE_LIBRARY count as ABL.
	 */
	enum Type { BUILTIN, ASSEMBLY, PROCEDURE_LIBRARY, PATH_ENTRY };
	Type getLibraryType();
	String getFullPathName();
	boolean isAvailable();
	boolean isAssembly();
	boolean isPath();
	boolean isProcedureLibrary();
	IPackageInfo[] getPackages();
	ITypeInfo[] getTypes();
	ITypeInfo[] getTypes(String packageName);
}
