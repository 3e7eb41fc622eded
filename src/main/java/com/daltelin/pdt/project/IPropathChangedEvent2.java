package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * A PROPATH change that tells the paths added and removed.
 */
public interface IPropathChangedEvent2 extends IPropathChangedEvent
{
	/**
	 * Paths rather than the PROPATH entries they came from.
	 */
	public IPath[] getAdditions();

	public IPath[] getRemovals();
}
