package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IProject;

/**
 * Knows which sources include which include files.
 */
public interface IIncludeTracker
{
	/**
	 * Learn the include references of the sources of a project, of all ABL projects when
	 * <code>null</code>.
	 */
	public void initializeSourceDependencyTracking(IProject project);

	/**
	 * Forgets what was learned.
	 */
	public void dispose();
}
