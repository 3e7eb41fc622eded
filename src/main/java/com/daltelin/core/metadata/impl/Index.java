package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * An index of a temp-table.
 */
public class Index extends AbstractElementInfo implements IIndexInfo
{
	private static final long serialVersionUID = 1L;
	private boolean primary;
	private boolean unique;
	private boolean wordIndex;
	private boolean useIndex;
	private IIndexEntryInfo[] indexEntries;

	public Index(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setPrimary(boolean value)
	{
		this.primary = value;
	}

	public void setUnique(boolean value)
	{
		this.unique = value;
	}

	public void setWordIndex(boolean value)
	{
		this.wordIndex = value;
	}

	public void setUseIndex(boolean value)
	{
		this.useIndex = value;
	}

	public void setIndexEntries(IIndexEntryInfo[] value)
	{
		// The array is stored as given, not copied.
		this.indexEntries = value;
	}

	@Override
	public int getType()
	{
		// Constant kind code for indexes.
		return 15;
	}
}
