/*
 * Stand-in for WST's IPreset (not on Maven Central): a named set of facet versions.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IPreset {

	String getId();

	String getLabel();

	String getDescription();

	Set<IProjectFacetVersion> getProjectFacets();
}
