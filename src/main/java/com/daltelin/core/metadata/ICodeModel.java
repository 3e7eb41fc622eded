package com.daltelin.core.metadata;

import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * The code model of a project: its types, packages and procedures.
 */
public interface ICodeModel extends ICodeElementInfo
{
	/**
	 * Only a qualified name. The overload below also resolves names through the unit's USING
	 * statements.
	 */
	ITypeInfo getType(String qualifiedName);
	/** a type named as in the unit: qualified, or through the unit's USING statements */
	ITypeInfo getType(String name, ICompilationUnit cu);
	/** the type a unit defines, read fully */
	ITypeInfo createType(ICompilationUnit cu, IPath path);
	/** the procedure a unit defines, read fully */
	IProcedureInfo createProcedure(ICompilationUnit cu, IPath path);
	List<IProcedureInfo> findProcedures(String prefix);
	List<IProcedureFolderInfo> findProcedureFolders(String prefix);
	List<IPackageInfo> getPackages();
	List<IPackageInfo> findPackages(String prefix);
	List<ITypeInfo> getAllTypes();
	/** the types whose own name (without package) is className, ignoring case */
	List<ITypeInfo> findOOTypes(String className);
}
