package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A dataset with its buffers and relations.
 */
public class DatasetInfo extends AbstractMemberInfo implements IDatasetInfo
{
	private static final long serialVersionUID = 1L;
	private String[] bufferNames;
	private IDataRelationInfo[] dataRelations;
	private String serializeName;
	private boolean serializeHidden;
	private boolean fromInclude;
	private String includeFilePath;
	private boolean buffersUpdated;

	public DatasetInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setBufferNames(String[] value)
	{
		// Stored, not copied, and getBufferNames returns this same array, so changes by either
		// side are shared.
		this.bufferNames = value;
	}

	public String[] getBufferNames()
	{
		return bufferNames;
	}

	public void setDataRelations(IDataRelationInfo[] value)
	{
		this.dataRelations = value;
	}

	public void setSerializeName(String value)
	{
		this.serializeName = value;
	}

	public void setSerializeHidden(boolean value)
	{
		this.serializeHidden = value;
	}

	public void setFromInclude(boolean value)
	{
		this.fromInclude = value;
	}

	public void setIncludeFilePath(String value)
	{
		this.includeFilePath = value;
	}

	public void setBuffersUpdated(boolean value)
	{
		this.buffersUpdated = value;
	}

	public boolean isBuffersUpdated()
	{
		return buffersUpdated;
	}

	@Override
	public int getType()
	{
		// Constant kind code for datasets.
		return 20;
	}
}
