package com.daltelin.pdt.project;

/**
 * A source of PROPATH entries, such as a <code>.propath</code> document.
 */
public interface IPropathContentProvider
{
	/**
	 * Raw entries; IPropathHandler.translateEntriesToPaths turns them into file system paths.
	 */
	public PropathEntry[] getPropathEntries();

	public String getVersion();

	public void dispose();
}
