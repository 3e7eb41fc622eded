package com.daltelin.pdt.project.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the database connection wizard pages. Each page names itself with
 * {@link #setWizardName(String)}; its keys are read as <code>&lt;wizard name&gt;.&lt;key&gt;</code>
 * from the bundle <code>wizardmessages.properties</code> beside this class.
 */
public class WizardMessages
{
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.wizards.wizardmessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * One name is shared by all pages. A page must set its own name before reading, because texts
	 * read after another page sets its name come from that page.
	 */
	private static String wizardName = ""; //$NON-NLS-1$

	private WizardMessages()
	{
	}

	/**
	 * Sets the page whose texts the following {@link #getString(String)} calls read.
	 */
	public static void setWizardName(String name)
	{
		wizardName = name;
	}

	/**
	 * Returns the current page's text for <code>key</code>, or <code>!key!</code> when there is
	 * none.
	 */
	public static String getString(String key)
	{
		try
		{
			// Wizard name "conn" with key "title" reads "conn.title".
			return RESOURCE_BUNDLE.getString(wizardName + '.' + key);
		}
		catch (MissingResourceException e)
		{
			// A missing key "title" returns "!title!", so missing texts show on screen instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
