package com.daltelin.core.metadata;

/**
 * An event of a type.
 */
public interface IEventInfo extends IMethodInfo
{
	/**
	 * An event is a method member, so it also has parameters and a return type.
	 */
	boolean isDelegate();
	boolean isSignature();
	IDataType getDelegateDataType();
}
