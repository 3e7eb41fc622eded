package com.daltelin.core.metadata;

import com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes;

/**
 * Direction of a parameter.
 */
public enum ParameterMode
{
	INPUT, OUTPUT, INPUT_OUTPUT;

	/** the keyword: INPUT, OUTPUT or INPUT-OUTPUT */
	public String getName()
	{
		// A Java constant cannot hold '-', so INPUT_OUTPUT gives "INPUT-OUTPUT".
		return name().replace('_', '-');
	}

	/**
	 * Maps a parameter mode token (238 OUTPUT, 527 INPUT-OUTPUT, anything else INPUT).
	 */
	public static ParameterMode getParameterMode(int mode)
	{
		switch (mode)
		{
			case DCWalkerTokenTypes.OUTPUT:
				return OUTPUT;
			case DCWalkerTokenTypes.INPUT__OUTPUT:
				return INPUT_OUTPUT;
			// Every other token, INPUT itself included, maps to INPUT.
			default:
				return INPUT;
		}
	}
}
