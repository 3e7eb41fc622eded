package com.daltelin.core.reflect;

/**
 * An internal procedure (or the main block) of a signature stored in r-code.
 */
public interface IInternalProcedure
{
	/**
	 * This type also describes the main block returned by ISignature.getMainMethod.
	 */
	String getName();
	IParameter[] getParameters();
}
