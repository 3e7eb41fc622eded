package com.daltelin.pdt.project;

/**
 * Translates between PROPATH paths written with <code>@{VARIABLE}</code> references and real paths.
 */
public interface IPropathVariableManager
{
	/**
	 * Expands @{VARIABLE} references; getVirtualPath puts references back into a real path.
	 */
	public String getRealPath(String virtualPath);

	public String getVirtualPath(String realPath);
}
