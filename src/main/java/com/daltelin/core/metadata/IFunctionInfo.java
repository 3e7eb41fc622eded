package com.daltelin.core.metadata;

/**
 * A user-defined function of a procedure.
 */
public interface IFunctionInfo extends IMethodInfo
{
}
