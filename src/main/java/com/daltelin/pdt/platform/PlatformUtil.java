package com.daltelin.pdt.platform;

import java.io.File;

/**
 * Facts about the machine the IDE runs on.
 */
public class PlatformUtil {

	/**
	 * This is read once, when the class loads. Lower-casing lets "Windows 10" match; a missing
	 * property gives "", which matches no platform.
	 */
	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static boolean isWindowsPlatform() {
		return OS.startsWith("windows");
	}

	public static boolean isLinuxPlatform() {
		return OS.startsWith("linux");
	}

	/**
	 * @return the configured runtime home: system property DLC, else environment variable DLC,
	 * else /usr/dlc
	 */
	public static File getRuntimeHome() {
		String dlc = System.getProperty("DLC");
		// An empty system property counts as unset, so the environment variable is tried next.
		if (dlc == null || dlc.isEmpty())
			dlc = System.getenv("DLC");
		return new File(dlc == null || dlc.isEmpty() ? "/usr/dlc" : dlc);
	}
}
