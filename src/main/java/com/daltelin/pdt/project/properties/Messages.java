package com.daltelin.pdt.project.properties;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the PROPATH editors, from <code>messages.properties</code> beside this class.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.properties.messages"; //$NON-NLS-1$

	/**
	 * Loaded once with the class; a missing bundle makes the class fail to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/**
	 * Returns the text for <code>key</code>, or <code>!key!</code> when there is none.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Shows a missing text visibly, e.g. "!title!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
