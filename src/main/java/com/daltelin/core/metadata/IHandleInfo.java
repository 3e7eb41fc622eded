package com.daltelin.core.metadata;

/**
 * A handle variable.
 */
public interface IHandleInfo extends IVariableInfo
{
}
