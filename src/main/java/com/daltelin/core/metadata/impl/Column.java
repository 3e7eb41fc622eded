package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A field of a temp-table.
 */
public class Column extends AbstractElementInfo implements IColumnInfo
{
	/**
	 * Keep this value while the field layout stays compatible, so stored forms still read back.
	 */
	private static final long serialVersionUID = 1L;
	private IDataType dataType;
	private int extent;
	private String initialValue;
	private boolean unknownInitialValue;
	private String likeFieldName;
	private String label;
	private String columnLabel;
	private String serializeName;
	private boolean serializeHidden;

	public Column(ICodeElementInfo parent)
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
		this.extent = value;
	}

	public void setInitialValue(String value)
	{
		this.initialValue = value;
	}

	public void setUnknownInitialValue(boolean value)
	{
		this.unknownInitialValue = value;
	}

	public void setLikeFieldName(String value)
	{
		this.likeFieldName = value;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	public void setColumnLabel(String value)
	{
		this.columnLabel = value;
	}

	public void setSerializeName(String value)
	{
		this.serializeName = value;
	}

	public void setSerializeHidden(boolean value)
	{
		this.serializeHidden = value;
	}

	@Override
	public int getType()
	{
		// Constant kind code; every column returns the same value.
		return 14;
	}
}
