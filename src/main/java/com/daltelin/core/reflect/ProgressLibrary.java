package com.daltelin.core.reflect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Plain stand-in for the procedure library (.pl) reader of the ABL runtime. Libraries are written
 * by the runtime's librarian in a format this build does not know, so open reports every library
 * unreadable (LibraryReadException) and callers fall back to the source; list therefore has
 * nothing to give.
 */
public class ProgressLibrary
{
	private final File file;

	public ProgressLibrary(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	public void open() throws IOException, LibraryReadException
	{
		// A missing file gives FileNotFoundException and an existing one gives
		// LibraryReadException, so callers can tell the two apart.
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		throw new LibraryReadException("Cannot read procedure library " + file.getPath());
	}

	/** the entries of an opened library; as none opens, this is never reached */
	public List<LibraryEntry> list()
	{
		throw new IllegalStateException("Library not open: " + file.getPath());
	}

	/**
	 * Nothing is held open, so there is nothing to close.
	 */
	public void close()
	{
	}
}
