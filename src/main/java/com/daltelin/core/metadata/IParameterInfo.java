package com.daltelin.core.metadata;

/**
 * A parameter of a procedure, function, method or event.
 */
public interface IParameterInfo extends ICodeElementInfo
{
	/**
	 * Never blank when built by OOABLUtil: an unnamed parameter becomes "p" followed by its
	 * number.
	 */
	String getName();
	IDataType getDataType();
	ParameterMode getMode();
	int getExtent();
}
