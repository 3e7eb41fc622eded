package com.daltelin.core.reflect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A member of a procedure library: its name and where its bytes lie in the library file.
 */
public class LibraryEntry
{
	private final ProgressLibrary library;
	private final String name;
	private final long offset;
	private final long length;

	public LibraryEntry(ProgressLibrary library, String name, long offset, long length)
	{
		this.library = library;
		this.name = name;
		this.offset = offset;
		this.length = length;
	}

	public ProgressLibrary getLibrary()
	{
		return library;
	}

	public String getName()
	{
		return name;
	}

	public IPath getPath()
	{
		// The member name is taken as a path as it stands.
		return new Path(name);
	}

	public long getOffset()
	{
		return offset;
	}

	public long getLength()
	{
		return length;
	}

	/** the member's bytes, or null when the library file cannot be read */
	public InputStream getResourceAsStream()
	{
		// The library file is opened on each call and closed before returning, and the whole
		// member is read into memory.
		try (RandomAccessFile file = new RandomAccessFile(library.getFile(), "r"))
		{
			byte[] bytes = new byte[(int) length];
			file.seek(offset);
			// A file shorter than offset plus length fails here and also gives null.
			file.readFully(bytes);
			return new ByteArrayInputStream(bytes);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
