package com.daltelin.pdt.project.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the project's property pages, from <code>messages.properties</code> beside this class.
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.ui.messages"; //$NON-NLS-1$

	/**
	 * The field name must equal its key in the bundle. The static initializer fills it, so it is
	 * never assigned in code.
	 */
	public static String OpenEdgeModulePropertyPage_update_modules_job_name;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
