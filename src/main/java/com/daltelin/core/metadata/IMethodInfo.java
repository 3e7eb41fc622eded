package com.daltelin.core.metadata;

/**
 * A method, constructor or function.
 */
public interface IMethodInfo extends IMemberInfo
{
	IParameterInfo[] getParameters();
	IReturnValueInfo getReturnType();
	/**
	 * Constructors, methods and functions share this interface; this flag tells constructors
	 * apart.
	 */
	boolean isConstructor();
	boolean isAbstract();
	boolean isFinal();
	boolean isOverride();
	boolean isOverload();
	boolean isImplicit();
	boolean isGlobal();
	IAnnotationInfo[] getAnnotations();
}
