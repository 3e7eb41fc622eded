/*
 * Stand-in for WST's IProjectFacetsChangedEvent (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core.events;

import java.util.Set;

import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * WST's event also reports added and version-changed facets; this stub reports removed ones only.
 */
public interface IProjectFacetsChangedEvent extends IFacetedProjectEvent {

	Set<IProjectFacetVersion> getRemovedFacets();
}
