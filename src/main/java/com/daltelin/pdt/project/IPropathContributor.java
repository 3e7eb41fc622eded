package com.daltelin.pdt.project;

/**
 * A PROPATH container: a named group of entries that a PROPATH entry of kind "con" stands for,
 * its path being the container id.
 */
public interface IPropathContributor
{
	/**
	 * Must match exactly the path of a con entry, as getContainerbyId compares with equals.
	 */
	public String getId();

	public PropathEntry[] getPropathEntries();
}
