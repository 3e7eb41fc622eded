package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

/**
 * A PROPATH change: the new PROPATH and the project it belongs to (<code>null</code> for the
 * shared AVM).
 */
public interface IPropathChangedEvent
{
	public IPropath getPropath();

	/**
	 * Null for the shared AVM; PropathChangeEvent narrows the type to OEProject.
	 */
	public IOpenEdgeProject getOEProject();
}
