package com.daltelin.core.metadata;

/**
 * Direction of a parameter.
 */
public enum ParameterMode
{
	INPUT, OUTPUT, INPUT_OUTPUT;

	/** the keyword: INPUT, OUTPUT or INPUT-OUTPUT */
	public String getName()
	{
		return name().replace('_', '-');
	}

	/**
	 * Maps a parameter mode token (238 OUTPUT, 527 INPUT-OUTPUT, anything else INPUT).
	 */
	public static ParameterMode getParameterMode(int mode)
	{
		switch (mode)
		{
			case 238:
				return OUTPUT;
			case 527:
				return INPUT_OUTPUT;
			default:
				return INPUT;
		}
	}
}
