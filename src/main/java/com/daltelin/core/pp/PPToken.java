package com.daltelin.core.pp;

/**
 * A preprocessor name defined by &amp;GLOBAL-DEFINE or &amp;SCOPED-DEFINE, with the offsets of the
 * main file it is active between.
 */
public class PPToken
{
	final String name;
	final String value;
	final boolean global;
	final int start;
	/**
	 * MAX_VALUE means still in force; an &UNDEFINE or the end of the defining include sets the
	 * end.
	 */
	int end = Integer.MAX_VALUE;

	PPToken(String name, String value, boolean global, int start)
	{
		this.name = name;
		this.value = value;
		this.global = global;
		this.start = start;
	}

	public String getName()
	{
		return name;
	}

	boolean isActiveAt(int offset)
	{
		return start <= offset && offset < end;
	}
}
