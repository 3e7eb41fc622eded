/*
 * Stand-in for WST's IFacetedProjectWorkingCopy (not on Maven Central): the facets a project is to
 * have, chosen directly or through a preset, and the actions that get it there.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

public interface IFacetedProjectWorkingCopy {

	/** The project, or null while it is still to be created. */
	IProject getProject();

	String getProjectName();

	void setProjectName(String name);

	/** Where the project is or will be: the workspace root when no other place was chosen. */
	IPath getProjectLocation();

	void setProjectLocation(IPath location);

	Set<IProjectFacetVersion> getProjectFacets();

	Set<IPreset> getAvailablePresets();

	IPreset getSelectedPreset();

	void setSelectedPreset(String presetId);

	/** Install, uninstall and version-change actions from the project's facets to these. */
	Set<IFacetedProject.Action> getProjectFacetActions();

	void addListener(IFacetedProjectListener listener, IFacetedProjectEvent.Type... types);

	void removeListener(IFacetedProjectListener listener);

	/** Creates the project if needed and records its facets. */
	void commitChanges(IProgressMonitor monitor) throws CoreException;
}
