package com.daltelin.pdt.project;

import java.io.File;

/**
 * The operating system a PROPATH entry applies to: "Windows", "Unix" or "All".
 */
public class PropathPlatformEntry
{
	public static final String ALL = "All"; //$NON-NLS-1$

	private final String platform;

	public PropathPlatformEntry(String platform)
	{
		// A null or empty platform becomes "All", so getPlatform never returns null. The writer
		// then writes platform="All" explicitly.
		this.platform = platform == null || platform.length() == 0 ? ALL : platform;
	}

	public String getPlatform()
	{
		return platform;
	}

	/**
	 * @return whether the entry applies to the operating system this runs on
	 */
	public boolean isCurrentPlatform()
	{
		// The match ignores case, so "all", "WINDOWS" and "unix" all count. Any other value
		// applies on no system.
		if (ALL.equalsIgnoreCase(platform))
		{
			return true;
		}
		// A backslash separator is taken to mean Windows, and every other system counts as Unix.
		boolean windows = File.separatorChar == '\\';
		return windows ? "Windows".equalsIgnoreCase(platform) : "Unix".equalsIgnoreCase(platform); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
