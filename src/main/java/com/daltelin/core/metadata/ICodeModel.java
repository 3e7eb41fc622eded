package com.daltelin.core.metadata;

import java.util.List;

/**
 * The code model of a project: its types, packages and procedures.
 */
public interface ICodeModel extends ICodeElementInfo
{
	ITypeInfo getType(String qualifiedName);
	List<IProcedureInfo> findProcedures(String prefix);
	List<IProcedureFolderInfo> findProcedureFolders(String prefix);
	List<IPackageInfo> getPackages();
	List<IPackageInfo> findPackages(String prefix);
	List<ITypeInfo> getAllTypes();
	/** the types whose own name (without package) is className, ignoring case */
	List<ITypeInfo> findOOTypes(String className);
}
