package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A query.
 */
public class QueryInfo extends AbstractMemberInfo implements IQueryInfo
{
	private static final long serialVersionUID = 1L;

	public QueryInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	@Override
	public int getType()
	{
		// Differs from the getType codes of the other element classes here.
		return 17;
	}
}
