package com.daltelin.pdt.project.properties;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the project property pages and PROPATH editors, from <code>messages.properties</code>
 * beside this class: as fields, or by key through {@link #getString(String)}.
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.properties.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String OpenEdgeModulePropertyPage_update_modules_job_name;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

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
			return '!' + key + '!';
		}
	}
}
