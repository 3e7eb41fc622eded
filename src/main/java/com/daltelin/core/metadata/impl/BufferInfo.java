package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A buffer; its table is resolved by the code model wrappers.
 */
public class BufferInfo extends AbstractMemberInfo implements IBufferInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as written; resolving it to a table is left to the code model wrappers.
	 */
	private String tableName;
	private boolean forTempTable;
	private boolean tableUpdated;

	public BufferInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setTableName(String value)
	{
		this.tableName = value;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setForTempTable(boolean value)
	{
		this.forTempTable = value;
	}

	public void setTableUpdated(boolean value)
	{
		this.tableUpdated = value;
	}

	public boolean isTableUpdated()
	{
		return tableUpdated;
	}

	@Override
	public int getType()
	{
		// 19 is the buffer code in ICodeElementInfo.
		return 19;
	}
}
