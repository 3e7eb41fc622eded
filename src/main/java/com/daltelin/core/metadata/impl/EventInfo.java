package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * An event of a class.
 */
public class EventInfo extends MethodInfo implements IEventInfo
{
	private static final long serialVersionUID = 1L;
	private boolean delegate;
	private boolean signature;
	private IDataType delegateDataType;

	/**
	 * An event is held as a method, so parameters, return type and modifiers come from MethodInfo.
	 */
	public EventInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setDelegate(boolean value)
	{
		this.delegate = value;
	}

	public boolean isDelegate()
	{
		return delegate;
	}

	public void setSignature(boolean value)
	{
		this.signature = value;
	}

	public boolean isSignature()
	{
		return signature;
	}

	public void setDelegateDataType(IDataType value)
	{
		this.delegateDataType = value;
	}

	public IDataType getDelegateDataType()
	{
		return delegateDataType;
	}

	@Override
	public int getType()
	{
		// Constant kind code for events.
		return 29;
	}
}
