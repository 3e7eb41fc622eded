package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IProject;

/**
 * The include tracker used when include tracking is switched off (preference
 * <code>trackIncludes</code>): it learns nothing.
 */
public class DummyIncludeTracker implements IIncludeTracker
{
	/**
	 * Does nothing.
	 */
	@Override
	public void initializeSourceDependencyTracking(IProject project)
	{
	}

	@Override
	public void dispose()
	{
	}
}
