package com.daltelin.pdt.project;

/**
 * Thrown when an assembly or toolbox file cannot be read for a malformed assembly version.
 */
public class InvalidVersionException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * AssemblyInfo passes it on from the Version part of a full name.
	 */
	public InvalidVersionException(String message)
	{
		super(message);
	}
}
