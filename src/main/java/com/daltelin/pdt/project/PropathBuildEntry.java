package com.daltelin.pdt.project;

/**
 * The output folder of a source PROPATH entry (the <code>output</code> attribute).
 */
public class PropathBuildEntry
{
	private final String path;

	/**
	 * The path as written in the output attribute; PropathEntry.equals compares it.
	 */
	public PropathBuildEntry(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}
}
