package com.daltelin.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A random access file, opened to read a member of a procedure library at its offset.
 */
public class BufferedRandomAccessFile extends RandomAccessFile
{
	/**
	 * mode is as for RandomAccessFile, such as "r". A missing file throws FileNotFoundException.
	 */
	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException
	{
		super(file, mode);
	}
}
