/*
 * Stand-in for WST's IProjectFacet (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;

public interface IProjectFacet {

	String getId();

	String getLabel();

	/** The facet's highest version. */
	IProjectFacetVersion getLatestVersion() throws VersionFormatException, CoreException;
}
