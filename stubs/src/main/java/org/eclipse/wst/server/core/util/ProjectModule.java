/*
 * Stand-in for WST's ProjectModule (not on Maven Central): the delegate of a module made from a
 * project.
 */
package org.eclipse.wst.server.core.util;

import org.eclipse.core.resources.IProject;

public abstract class ProjectModule {

	private final IProject project;

	protected ProjectModule(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}
}
