package com.daltelin.core.metadata;

import java.util.List;

/**
 * A package holding types.
 */
public interface IPackageInfo extends ICodeFolderInfo
{
	/**
	 * The types held in this package; procedures live in procedure folders instead.
	 */
	List<ITypeInfo> getTypes();
}
