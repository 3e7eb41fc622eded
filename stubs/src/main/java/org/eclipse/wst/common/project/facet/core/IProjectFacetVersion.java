/*
 * Stand-in for WST's IProjectFacetVersion (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core;

public interface IProjectFacetVersion {

	IProjectFacet getProjectFacet();

	String getVersionString();

	/** The constraint of this version, or null when it has none. */
	IConstraint getConstraint();
}
