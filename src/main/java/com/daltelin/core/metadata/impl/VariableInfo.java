package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A variable read from a DEFINE VARIABLE statement.
 */
public class VariableInfo extends AbstractMemberInfo implements IVariableInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Until set, dataType and like are null, extent is 0 and every flag is false. PropertyInfo
	 * inherits all of these.
	 */
	private IDataType dataType;
	private int extent;
	private boolean global;
	private String like;
	private boolean newShared;
	private boolean shared;
	private boolean noUndo;
	private boolean isAbstract;
	private boolean isFinal;

	public VariableInfo(ICodeElementInfo parent)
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

	public void setExtent(int value)
	{
		// Stored as given; no range is checked here.
		this.extent = value;
	}

	public int getExtent()
	{
		return extent;
	}

	public void setGlobal(boolean value)
	{
		this.global = value;
	}

	public boolean isGlobal()
	{
		return global;
	}

	public void setLike(String value)
	{
		this.like = value;
	}

	public String getLike()
	{
		return like;
	}

	public void setNewShared(boolean value)
	{
		this.newShared = value;
	}

	public void setShared(boolean value)
	{
		this.shared = value;
	}

	public void setNoUndo(boolean value)
	{
		this.noUndo = value;
	}

	public void setAbstract(boolean value)
	{
		this.isAbstract = value;
	}

	public boolean isAbstract()
	{
		return isAbstract;
	}

	public void setFinal(boolean value)
	{
		this.isFinal = value;
	}

	public boolean isFinal()
	{
		return isFinal;
	}

	public boolean isNoUndo()
	{
		return noUndo;
	}

	@Override
	public int getType()
	{
		return 10;
	}
}
