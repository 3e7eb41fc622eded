package com.daltelin.pdt.platform;

import org.eclipse.core.runtime.IPath;

/**
 * A runtime version, ordered by its numeric parts ("9.1" comes before "12.2").
 */
public class ProversionImpl implements Proversion, Comparable<ProversionImpl> {

	private String version = "";
	private IPath dlc;
	private IPath workpath;

	public ProversionImpl() {
	}

	/**
	 * PlatformSupport uses this constructor to give an installation its paths. The public
	 * constructor and setVersion leave dlc and workpath null.
	 */
	ProversionImpl(String version, IPath dlc, IPath workpath) {
		this.version = version;
		this.dlc = dlc;
		this.workpath = workpath;
	}

	public void setVersion(String version) {
		// A null version becomes "", so part() always has a string to split.
		this.version = version == null ? "" : version.trim();
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public int getMajorVersion() {
		return part(0);
	}

	@Override
	public int getMinorVersion() {
		return part(1);
	}

	@Override
	public IPath getDLC() {
		return dlc;
	}

	@Override
	public IPath getWorkpath() {
		return workpath;
	}

	/**
	 * @return the leading digits of the index-th dot-separated part, 0 if there are none
	 */
	private int part(int index) {
		// For example, "10.2B" splits into "10" and "2B", giving major 10 and minor 2.
		String[] parts = version.split("\\.");
		if (index >= parts.length)
			return 0;
		int end = 0;
		while (end < parts[index].length() && Character.isDigit(parts[index].charAt(end)))
			end++;
		// An empty part, or one starting with a non-digit, gives 0. A digit run beyond int range
		// makes parseInt throw NumberFormatException.
		return end == 0 ? 0 : Integer.parseInt(parts[index].substring(0, end));
	}

	/**
	 * @return -1, 0 or 1 as this version is lower than, equal to or higher than the other
	 */
	@Override
	public int compareTo(ProversionImpl other) {
		// Only major and minor count: "11.7.1" and "11.7.3" compare as 0.
		int c = Integer.compare(getMajorVersion(), other.getMajorVersion());
		if (c == 0)
			c = Integer.compare(getMinorVersion(), other.getMinorVersion());
		return Integer.signum(c);
	}

	@Override
	public String toString() {
		return version;
	}
}
