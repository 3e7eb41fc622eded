package com.daltelin.pdt.project.preferences;

import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The workspace preferences of the project plug-in, with their defaults.
 */
public class OEProjectPreferences
{
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static
	{
		DEFAULTS.put("portMinPreference", "3333"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("portMaxPreference", "3999"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("trackIncludes", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("build.cache.size", "40"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("buildableext", "p,w,cls,pgen,html,htm"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("includeext", "i"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("sourceext", "p,w,cls,i"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("speedscript", "html,htm"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("visualext", "w"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("defaultStartup", ""); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("propathscope", "@{ALL}"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.put("cachedlcproceduresstartup", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private OEProjectPreferences()
	{
	}

	/**
	 * @return the preference's value, its default while the plug-in is not running
	 */
	public static String getPreference(String key)
	{
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		// Without a running plug-in the built-in default is returned, or null for a key that has
		// none.
		if (plugin == null)
		{
			return DEFAULTS.get(key);
		}
		IPreferenceStore store = plugin.getPreferenceStore();
		// The default is registered on each lookup so the store falls back to it; a key without
		// one falls back to the store's empty string.
		if (DEFAULTS.containsKey(key))
		{
			store.setDefault(key, DEFAULTS.get(key));
		}
		return store.getString(key);
	}

	public static boolean getBoolean(String key)
	{
		// True only for "true" in any case; a null value gives false.
		return Boolean.parseBoolean(getPreference(key));
	}
}
