package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A data-relation of a dataset.
 */
public class DataRelation extends AbstractElementInfo implements IDataRelationInfo
{
	private static final long serialVersionUID = 1L;
	private String parentBufferName;
	private String parentBufferSerName;
	private String childBufferName;
	private String childBufferSerName;
	private boolean recursive;
	private boolean nested;
	private IFieldPairInfo[] fieldPairInfos;

	public DataRelation(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setParentBufferName(String value)
	{
		this.parentBufferName = value;
	}

	public void setParentBufferSerName(String value)
	{
		this.parentBufferSerName = value;
	}

	public void setChildBufferName(String value)
	{
		this.childBufferName = value;
	}

	public void setChildBufferSerName(String value)
	{
		this.childBufferSerName = value;
	}

	public void setRecursive(boolean value)
	{
		this.recursive = value;
	}

	public void setNested(boolean value)
	{
		this.nested = value;
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller show through.
	 */
	public void setFieldPairInfos(IFieldPairInfo[] value)
	{
		this.fieldPairInfos = value;
	}

	@Override
	public int getType()
	{
		// Constant kind code for data-relations.
		return 22;
	}
}
