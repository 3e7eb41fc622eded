/*
 * Stand-in for WST's faceted-project nature (not on Maven Central): marks a project as faceted
 * (nature id org.eclipse.wst.common.project.facet.core.nature, to be declared in plugin.xml with
 * this class); it adds no builder.
 */
package org.eclipse.wst.common.project.facet.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class FacetedProjectNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() {
		// a faceted project needs no builder
	}

	@Override
	public void deconfigure() {
		// nothing was configured
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
