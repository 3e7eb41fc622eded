package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * A PROPATH change of a project known by name and location only (no workspace).
 */
public interface IPropathChangedEvent4
{
	/**
	 * Not an IPropathChangedEvent: there is no IOpenEdgeProject or IPropath to hand over.
	 */
	public String getProjectName();

	public IPath getProjectLocation();

	public IPath getDLC();

	public IPath[] getAdditions();

	public IPath[] getRemovals();
}
