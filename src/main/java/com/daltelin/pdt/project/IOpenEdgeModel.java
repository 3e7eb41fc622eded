package com.daltelin.pdt.project;

import com.daltelin.core.metadata.IOpenEdgeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The ABL projects of the workspace.
 */
public interface IOpenEdgeModel extends IOpenEdgeElement
{
	/**
	 * Three lookups of the same model: by a resource inside the project, by the workspace project,
	 * or by name.
	 */
	public IOpenEdgeProject getOpenEdgeProject(IResource resource);

	public IOpenEdgeProject getOpenEdgeProject(IProject project);

	public IOpenEdgeProject getOpenEdgeProject(String projectName);

	public IOpenEdgeProject[] getOpenEdgeProjects();
}
