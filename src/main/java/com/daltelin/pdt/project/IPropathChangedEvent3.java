package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * A PROPATH change that also tells the paths added to and removed from tooling (entries whose
 * include-tooling flag changed count as well).
 */
public interface IPropathChangedEvent3 extends IPropathChangedEvent2
{
	/**
	 * PropathChangeEvent returns empty arrays for these unless a setter sets them.
	 */
	public IPath[] getToolingAdditions();

	public IPath[] getToolingRemovals();
}
