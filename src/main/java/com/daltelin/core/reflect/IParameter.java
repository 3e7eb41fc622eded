package com.daltelin.core.reflect;

/**
 * A parameter of a signature stored in r-code.
 */
public interface IParameter
{
	String getName();
	/** the data type name */
	String getDataType();
	/**
	 * Read together with getDataType, which gives the type's name.
	 */
	boolean isClassDataType();
	int getExtent();
	/** the mode token (250 INPUT, 238 OUTPUT, 527 INPUT-OUTPUT) */
	int getMode();
	/** what is passed: a variable, buffer, table or dataset */
	int getParameterType();
}
