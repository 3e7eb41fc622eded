package com.daltelin.pdt.project.ui;

import org.eclipse.core.resources.IResource;

/**
 * Decides which resources a resource selection shows.
 */
public interface IResourceFilter
{
	/**
	 * Return true to show the resource.
	 */
	public boolean include(IResource resource);
}
