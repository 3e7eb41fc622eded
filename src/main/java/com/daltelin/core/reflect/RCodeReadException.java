package com.daltelin.core.reflect;

/**
 * An r-code file could not be read.
 */
public class RCodeReadException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by every RCodeObject constructor for a file that exists.
	 */
	public RCodeReadException(String message)
	{
		super(message);
	}
}
