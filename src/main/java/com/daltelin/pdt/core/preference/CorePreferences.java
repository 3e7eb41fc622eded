package com.daltelin.pdt.core.preference;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The core plug-in's preferences: parsing options (astOpt, astInc, astSkp) and the configuration
 * path variables. Outside the platform they are kept in memory for the process.
 */
public class CorePreferences {

	private static final String PLUGIN_ID = "com.daltelin.pdt.core";
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	/**
	 * VALUES holds settings only while the platform is not running, and every access locks it.
	 * DEFAULTS is filled once in the static block and afterwards only read.
	 */
	private static final Map<String, String> VALUES = new HashMap<String, String>();

	static {
		DEFAULTS.put("astOpt", "true");
		DEFAULTS.put("astInc", "true");
		DEFAULTS.put("astSkp", "false");
		DEFAULTS.put("configPathVariables", "");
	}

	/**
	 * Registers the defaults with the platform.
	 */
	public static void initDefaults() {
		// Outside the platform, getPreference reads DEFAULTS directly, so there is nothing to
		// register.
		if (!Platform.isRunning())
			return;
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode(PLUGIN_ID);
		for (Map.Entry<String, String> e : DEFAULTS.entrySet())
			node.put(e.getKey(), e.getValue());
	}

	public static String getDefault(String key) {
		return DEFAULTS.get(key);
	}

	/**
	 * @return the value set, else the default, else "" (as a preference store's string)
	 */
	public static String getPreference(String key) {
		String value;
		if (!Platform.isRunning()) {
			synchronized (VALUES) {
				value = VALUES.get(key);
			}
			if (value == null)
				value = getDefault(key);
		} else {
			// This yields the instance value, else the DEFAULTS entry. A key with no default
			// yields null, which is returned as "".
			value = InstanceScope.INSTANCE.getNode(PLUGIN_ID).get(key, getDefault(key));
		}
		return value != null ? value : "";
	}

	public static void setPreference(String key, String value) {
		if (!Platform.isRunning()) {
			synchronized (VALUES) {
				// Unlike the platform branch, a null value is stored as is, and getPreference then
				// falls back to the default.
				VALUES.put(key, value);
			}
			return;
		}
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
		// a null value (e.g. the location of a runtime that is not installed) is no value
		if (value == null)
			node.remove(key);
		else
			node.put(key, value);
		try {
			// Flushing writes the change at once. A failure is only logged, and the in-memory
			// value stays set.
			node.flush();
		} catch (BackingStoreException e) {
			Platform.getLog(CorePreferences.class).error("Cannot store the preference " + key, e);
		}
	}
}
