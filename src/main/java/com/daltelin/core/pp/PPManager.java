package com.daltelin.core.pp;

/**
 * Tells whether sources are preprocessed before they are parsed.
 */
public class PPManager
{
	/**
	 * @return true: every AST is built from preprocessed tokens (OELexer.preprocess).
	 */
	public static boolean enabled()
	{
		// This is fixed, so every caller always takes the preprocessing path.
		return true;
	}
}
