package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

/**
 * An assembly change that tells the assemblies added and removed.
 */
public interface IAssemblyChangedEventExtension extends IAssemblyChangedEvent
{
	/**
	 * Compared by full name against the assemblies before the change.
	 */
	public IAssemblyReference[] getAdditions();

	public IAssemblyReference[] getRemovals();
}
