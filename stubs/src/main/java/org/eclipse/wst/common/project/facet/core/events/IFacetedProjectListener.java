/*
 * Stand-in for WST's IFacetedProjectListener (not on Maven Central).
 */
package org.eclipse.wst.common.project.facet.core.events;

public interface IFacetedProjectListener {

	void handleEvent(IFacetedProjectEvent event);
}
