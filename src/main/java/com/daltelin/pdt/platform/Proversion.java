package com.daltelin.pdt.platform;

import org.eclipse.core.runtime.IPath;

/**
 * An installed runtime version.
 */
public interface Proversion {

	/**
	 * @return the version, e.g. "11.7"
	 */
	public String getVersion();

	/**
	 * The major number, e.g. 11 for "11.7".
	 */
	public int getMajorVersion();

	/**
	 * The minor number, e.g. 7 for "11.7".
	 */
	public int getMinorVersion();

	/**
	 * @return the installation directory (DLC)
	 */
	public IPath getDLC();

	/**
	 * @return the installation's work directory, null if it names none
	 */
	public IPath getWorkpath();
}
