package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * Keeps the PROPATH entries of a project (or of the shared AVM) and the PROPATH resolved from them.
 */
public interface IPropathHandler
{
	/**
	 * The resolved PROPATH, as opposed to the raw entries below.
	 */
	public IPropath getPropath();

	public PropathEntry[] getPropathEntries();

	/**
	 * The kind is one of src, dir, lib, con, proj or var, as in PropathEntry.
	 */
	public PropathEntry[] getPropathEntriesByKind(String kind);

	/**
	 * Resolve entries to the file system paths they stand for (variables substituted, entries of
	 * other environments and platforms left out).
	 */
	public IPath[] translateEntriesToPaths(PropathEntry[] entries);
}
