package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A data-source.
 */
public class DataSourceInfo extends AbstractMemberInfo implements IDataSourceInfo
{
	private static final long serialVersionUID = 1L;

	public DataSourceInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	@Override
	public int getType()
	{
		// Constant kind code; the class adds nothing else to AbstractMemberInfo.
		return 21;
	}
}
