package com.daltelin.core.ooabl.model;

import com.daltelin.core.reflect.IParameter;

/**
 * A method of a type of the runtime's type model.
 */
public interface IMethodInfo extends IMemberInfo
{
	String getShortName();
	/**
	 * otm.EventInfo extends MethodInfo, so events implement this interface too.
	 */
	boolean isConstructor();
	boolean isStatic();
	boolean isAbstract();
	boolean isFinal();
	IParameter[] getParameters();
}
