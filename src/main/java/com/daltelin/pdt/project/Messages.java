package com.daltelin.pdt.project;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the project plug-in, from <code>messages.properties</code> beside this class.
 */
public class Messages
{
	/**
	 * Loaded once at class initialisation; if the bundle is missing, the class fails to
	 * initialise.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.daltelin.pdt.project.messages"); //$NON-NLS-1$

	private Messages()
	{
	}

	/**
	 * @return the text of the key, or <code>!key!</code> when there is none
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields !key! instead of throwing, so the gap stays visible.
			return '!' + key + '!';
		}
	}
}
