package com.daltelin.core.runtime;

import com.daltelin.core.reflect.LibraryEntry;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;

/**
 * An ordered list of directories and .pl libraries that ABL source and r-code are searched on.
 * Files found inside a library are named by "library:" paths, resolved again through the propath.
 */
public interface IPropath {

	/**
	 * @return the entries, relative ones expanded against the working directory
	 */
	public IPath[] getPropathEntries();

	/**
	 * @return the full path of the first match of fileName on the propath, null if none
	 */
	public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException;

	/**
	 * @return the path of absolutePath relative to the longest matching entry, null if none
	 */
	public IPath searchRelative(String absolutePath, boolean mustExist) throws IllegalArgumentException;

	/**
	 * @return the entry a "library:" path from search names inside a .pl library, null if none
	 */
	public LibraryEntry resolve(IPath libraryEntry) throws IllegalArgumentException;

	/**
	 * @return the entries joined with commas, in the form the runtime takes
	 */
	public String toRuntimeString();

	/**
	 * @return a stream on the file search finds for fileName, null if none
	 */
	public InputStream getResourceAsStream(String fileName);
}
