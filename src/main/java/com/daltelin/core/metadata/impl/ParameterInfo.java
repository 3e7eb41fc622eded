package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A parameter.
 */
public class ParameterInfo extends AbstractElementInfo implements IParameterInfo
{
	private static final long serialVersionUID = 1L;
	private IDataType dataType;
	/**
	 * INPUT when no mode is set.
	 */
	private ParameterMode parameterMode = ParameterMode.INPUT;
	private int extent;
	/**
	 * Stored apart from getType, which always returns 11.
	 */
	private int parameterType;

	public ParameterInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setDataType(IDataType value)
	{
		this.dataType = value;
	}

	public IDataType getDataType()
	{
		return dataType;
	}

	public void setParameterMode(ParameterMode value)
	{
		this.parameterMode = value;
	}

	public ParameterMode getMode()
	{
		return parameterMode;
	}

	public void setExtent(int value)
	{
		this.extent = value;
	}

	public int getExtent()
	{
		return extent;
	}

	public void setParameterType(int value)
	{
		this.parameterType = value;
	}

	@Override
	public int getType()
	{
		return 11;
	}
}
