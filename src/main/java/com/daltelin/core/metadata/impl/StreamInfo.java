package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A stream.
 */
public class StreamInfo extends AbstractMemberInfo implements IStreamInfo
{
	private static final long serialVersionUID = 1L;

	public StreamInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	@Override
	public int getType()
	{
		// Differs from the getType codes of the other element classes here.
		return 18;
	}
}
