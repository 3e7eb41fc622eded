package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A property of a class.
 */
public class PropertyInfo extends VariableInfo implements IPropertyInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Fields not set stay false or null. Data type, extent and the other variable settings come
	 * from VariableInfo.
	 */
	private boolean indexed;
	private boolean override;
	private boolean canRead;
	private boolean canWrite;
	private AccessMode getAccessMode;
	private AccessMode setAccessMode;
	private IAnnotationInfo[] annotationInfos;

	public PropertyInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setOverride(boolean value)
	{
		this.override = value;
	}

	public boolean isOverride()
	{
		return override;
	}

	public void setCanRead(boolean value)
	{
		this.canRead = value;
	}

	public void setCanWrite(boolean value)
	{
		this.canWrite = value;
	}

	public void setGetAccessMode(AccessMode value)
	{
		this.getAccessMode = value;
	}

	public void setSetAccessMode(AccessMode value)
	{
		this.setAccessMode = value;
	}

	/**
	 * The array is kept as given, not copied, so later changes to it show here.
	 */
	public void setAnnotationInfos(IAnnotationInfo[] value)
	{
		this.annotationInfos = value;
	}

	/** Only .NET properties are indexed. */
	public void setIndexed(boolean value)
	{
		this.indexed = value;
	}

	public boolean isIndexed()
	{
		return indexed;
	}

	@Override
	public int getType()
	{
		return 9;
	}
}
