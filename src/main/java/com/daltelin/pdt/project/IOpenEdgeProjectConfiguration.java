package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMRuntimeConfiguration;

import org.eclipse.core.runtime.IPath;

/**
 * The configuration of an AVM owner (a project or the shared AVM): the runtime settings and the
 * paths the PROPATH variables stand for.
 */
public interface IOpenEdgeProjectConfiguration extends IAVMRuntimeConfiguration
{
	/**
	 * Paths the PROPATH variables stand for: application, database and toolbox locations.
	 */
	public IPath getApplicationPath();

	public IPath getDatabasePath();

	public IPath getToolboxLocation();

	/**
	 * Whether the owner runs on the shared workspace AVM.
	 */
	public boolean useWorkspaceAVM();
}
