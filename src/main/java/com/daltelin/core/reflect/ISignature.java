package com.daltelin.core.reflect;

/**
 * The signatures stored in an r-code file.
 */
public interface ISignature
{
	IInternalProcedure getMainMethod();
	IInternalProcedure[] getInternalProcedures();
	/**
	 * The array type is IInternalProcedure, so reaching a function's return type takes a cast to
	 * IInternalFunction.
	 */
	IInternalProcedure[] getInternalFunctions();
}
