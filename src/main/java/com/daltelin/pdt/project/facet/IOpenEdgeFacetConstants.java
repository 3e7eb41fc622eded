package com.daltelin.pdt.project.facet;

/**
 * Ids of the ABL project facets.
 */
public interface IOpenEdgeFacetConstants {

	/**
	 * Project facets are matched by these exact strings; a changed value no longer matches
	 * projects that carry the old one.
	 */
	String OPENEDGE_PROJECT = "openedge.project"; //$NON-NLS-1$
	String OPENEDGE_APPSERVER = "openedge.appserver"; //$NON-NLS-1$
	String OPENEDGE_WEBSPEED = "openedge.webspeed"; //$NON-NLS-1$
	String OPENEDGE_STATICWEB = "openedge.staticweb"; //$NON-NLS-1$
	String OPENEDGE_MOBILE = "openedge.mobile"; //$NON-NLS-1$

	/** The ABL facets a project is reported with. */
	String[] WINDOWS_OE_FACETS = { OPENEDGE_PROJECT, OPENEDGE_APPSERVER, OPENEDGE_WEBSPEED, OPENEDGE_STATICWEB,
			OPENEDGE_MOBILE };
}
