package com.daltelin.core.reflect;

import com.daltelin.core.util.BufferedRandomAccessFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;

/**
 * Plain stand-in for the r-code reader of the ABL runtime. R-code is written by the runtime's
 * compiler in a format this build does not know, so every r-code file is reported unreadable
 * (RCodeReadException) and callers fall back to the source. A missing file gives an IOException.
 * As no instance can be made, the accessors are never reached.
 */
public class RCodeObject
{
	public RCodeObject(File file) throws IOException, RCodeReadException
	{
		// A missing file gives FileNotFoundException before the read failure.
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		throw new RCodeReadException("Cannot read r-code " + file.getPath());
	}

	public RCodeObject(IPath path) throws IOException, RCodeReadException
	{
		this(path.toFile());
	}

	/** a member of a procedure library, at its offset */
	public RCodeObject(BufferedRandomAccessFile file, long offset) throws IOException, RCodeReadException
	{
		// The given file is closed before the exception is thrown, so the caller must not read
		// from it afterwards.
		file.close();
		throw new RCodeReadException("Cannot read r-code at offset " + offset);
	}

	/**
	 * Accessors throw this unchecked exception rather than return defaults.
	 */
	private static UnsupportedOperationException unreadable()
	{
		return new UnsupportedOperationException("r-code is not read");
	}

	public boolean isClass()
	{
		throw unreadable();
	}

	public boolean isInterface()
	{
		throw unreadable();
	}

	public ISignature getSignature()
	{
		throw unreadable();
	}

	public DebugBlock getDebug()
	{
		throw unreadable();
	}

	public DebugBlock getDebug(boolean load)
	{
		throw unreadable();
	}

	public void setUseAbsolutePath()
	{
		throw unreadable();
	}

	/**
	 * Nothing is held, so there is nothing to release.
	 */
	public void dispose()
	{
	}
}
