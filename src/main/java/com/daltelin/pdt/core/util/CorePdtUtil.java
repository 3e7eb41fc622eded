package com.daltelin.pdt.core.util;

import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

/**
 * Helpers shared by the IDE plug-ins.
 */
public class CorePdtUtil {

	/**
	 * @return the version of the runtime installed in the runtime home, "" when none is installed
	 */
	public static String getDefaultProgressVersion() {
		// Only the runtime home is scanned, so there is at most one installation, and its version
		// is the default. An empty string rather than null lets callers use the result without a
		// null check.
		Proversion[] installed = PlatformPlugin.getDefault().getPlatformSupport().getProversions();
		return installed.length > 0 ? installed[0].getVersion() : "";
	}

	/**
	 * @return the runtime home directory
	 */
	public static String getDefaultProgressDLC() {
		return PlatformUtil.getRuntimeHome().getAbsolutePath();
	}

	/**
	 * @return the plug-in's preference value for key, null when unset or outside the platform
	 */
	public static String getPluginProperty(String pluginId, String key) {
		if (!Platform.isRunning())
			return null;
		// The null default is what makes an unset key come back as null, so callers can tell unset
		// from empty.
		return Platform.getPreferencesService().getString(pluginId, key, null, null);
	}

	/**
	 * @return the plug-in's directory for temporary files, inside its state location
	 */
	public static IPath getPluginTemporaryDirectory(Plugin plugin) {
		return plugin.getStateLocation().append("temp");
	}

	/**
	 * Shows a message to the user on the IDE's output; kinds naming a warning or a critical
	 * message ("consoleWarningMsg", "consoleCriticalMsg") go to the error stream.
	 */
	public static void console(String message, String kind) {
		// The match is on a substring and is case-sensitive: "consoleWarningMsg" goes to the error
		// stream, a lower-case "warning" does not. A null kind goes to standard output.
		if (kind != null && (kind.contains("Warning") || kind.contains("Critical")))
			System.err.println(message);
		else
			System.out.println(message);
	}

	public static void console(String message) {
		console(message, null);
	}

	/**
	 * ABL names ignore case.
	 */
	public static boolean equivalentABLIdentifier(String name1, String name2) {
		// equalsIgnoreCase is false for a null argument, so a null name matches only another null.
		return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
	}

	public static boolean safeEquals(Object o1, Object o2) {
		return Objects.equals(o1, o2);
	}

	public static boolean isNotEmptyOrNull(String s) {
		return s != null && !s.isEmpty();
	}

	public static boolean isNotEmptyOrNull(Object[] array) {
		return array != null && array.length > 0;
	}

	/**
	 * The copy is shallow: both arrays share the same elements.
	 */
	public static <T> T[] cloneArray(T[] array) {
		return array == null ? null : array.clone();
	}
}
