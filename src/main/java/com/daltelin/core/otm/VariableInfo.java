package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IMemberInfo;

/**
 * A variable in the runtime's type model (served only by the runtime).
 */
public abstract class VariableInfo implements IMemberInfo
{
	/**
	 * Every accessor is left to the runtime's implementation of this model.
	 */
	public abstract String getShortName();
	public abstract ABLDataType getABLDataType();
	public abstract int getExtent();
	public abstract boolean isStatic();
	public abstract boolean isAbstract();
	public abstract boolean isFinal();
}
