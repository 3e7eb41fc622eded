package com.daltelin.core.reflect;

import com.daltelin.core.metadata.IDataType;

/**
 * A user-defined function of a signature stored in r-code.
 */
public interface IInternalFunction extends IInternalProcedure
{
	/**
	 * Name and parameters come from IInternalProcedure.
	 */
	boolean isPrivate();
	IDataType getReturnType();
	int getExtent();
}
