package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IMethodInfo;

/**
 * A method in the runtime's type model (served only by the runtime).
 */
public abstract class MethodInfo implements IMethodInfo
{
	/**
	 * Both are beyond IMethodInfo; subclasses such as EventInfo inherit them.
	 */
	public abstract String getReturnValue();
	public abstract int getExtent();
}
