package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

/**
 * The assemblies of an AVM owner after a change; the project is <code>null</code> for the shared AVM.
 */
public interface IAssemblyChangedEvent
{
	/**
	 * Null when the owner is not an OEProject.
	 */
	public OEProject getOEProject();

	/**
	 * All assemblies after the change, not only the changed ones.
	 */
	public IAssemblyReference[] getAssembles();
}
