package com.daltelin.pdt.project;

/**
 * Thrown when an assembly or toolbox file cannot be read.
 */
public class InvalidContentException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers reading those files must handle or declare it.
	 */
	public InvalidContentException(String message)
	{
		super(message);
	}
}
