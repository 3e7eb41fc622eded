package com.daltelin.core.metadata;

/**
 * Helpers for the object-oriented parts of ABL.
 */
public class OOABLUtil
{
	/** access codes */
	public static final int NONE = 0, PUBLIC = 1, PROTECTED = 2, PRIVATE = 3;

	/**
	 * The access code of an access modifier token: PUBLIC (300) or no modifier (0) is PUBLIC,
	 * PROTECTED (301) is PROTECTED, PRIVATE (299) is PRIVATE; any other token gives NONE.
	 */
	public static int getAccessModifier(int modifierToken)
	{
		switch (modifierToken)
		{
			case 0:
			case 300:
				return PUBLIC;
			case 301:
				return PROTECTED;
			case 299:
				return PRIVATE;
			default:
				return NONE;
		}
	}
}
