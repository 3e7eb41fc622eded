package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * The return value of a function or method.
 */
public class ReturnValueInfo extends AbstractElementInfo implements IReturnValueInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Until set, dataType is null and extent is 0.
	 */
	private IDataType dataType;
	private int extent;

	public ReturnValueInfo(ICodeElementInfo parent)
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

	/**
	 * Stored as given; no range is checked here.
	 */
	public void setExtent(int value)
	{
		this.extent = value;
	}

	public int getExtent()
	{
		return extent;
	}

	@Override
	public int getType()
	{
		return 12;
	}
}
