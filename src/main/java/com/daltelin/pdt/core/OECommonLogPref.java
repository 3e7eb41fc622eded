package com.daltelin.pdt.core;

/**
 * Whether performance logging is on; set from the log level when the core plug-in starts.
 */
public class OECommonLogPref {

	/**
	 * Off until the core plug-in starts and sets it from the log level.
	 */
	public static boolean LOG_PREF = false;
}
