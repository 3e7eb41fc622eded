/*
 * Stand-in for WST's FacetedProjectFramework (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class FacetedProjectFramework {

	/** The nature every faceted project carries. */
	public static final String NATURE_ID = "org.eclipse.wst.common.project.facet.core.nature";

	private FacetedProjectFramework() {
	}

	public static boolean isFacetedProject(IProject project) throws CoreException {
		return project.isAccessible() && project.hasNature(NATURE_ID);
	}
}
