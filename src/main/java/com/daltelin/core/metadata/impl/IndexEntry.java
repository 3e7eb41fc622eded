package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A field of an index.
 */
public class IndexEntry extends AbstractElementInfo implements IIndexEntryInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * False until setAscending(true) is called.
	 */
	private boolean ascending;

	public IndexEntry(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setAscending(boolean value)
	{
		this.ascending = value;
	}

	@Override
	public int getType()
	{
		// Constant kind code for index entries.
		return 16;
	}
}
