package com.daltelin.core.reflect;

/**
 * The debug segment of an r-code file: the source and include files it was compiled from.
 */
public interface DebugBlock
{
	/** the files as the compiler found them */
	String[] getIncludeFiles();
	/** the files as named in the source, the compiled file first */
	String[] getRelativeIncludeFiles();
}
