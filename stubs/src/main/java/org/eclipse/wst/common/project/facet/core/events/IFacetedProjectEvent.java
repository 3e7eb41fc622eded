/*
 * Stand-in for WST's IFacetedProjectEvent (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core.events;

public interface IFacetedProjectEvent {

	enum Type {
		PROJECT_FACETS_CHANGED, SELECTED_PRESET_CHANGED, PROJECT_NAME_CHANGED
	}

	Type getType();
}
