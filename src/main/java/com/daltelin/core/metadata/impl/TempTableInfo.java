package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A temp-table with its fields and indexes.
 */
public class TempTableInfo extends AbstractMemberInfo implements ITempTableInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Columns and indexes start as empty arrays, so reading them before any set gives an empty
	 * array, not null.
	 */
	private IColumnInfo[] columns = new IColumnInfo[0];
	private IIndexInfo[] indexs = new IIndexInfo[0];
	private String likeTableName;
	private String beforeTableName;
	private String serializeName;
	private boolean fromInclude;
	private String includeFilePath;
	private IAnnotationInfo[] annotationInfos;
	private boolean likeTableUpdate;
	private boolean indexUpdated;

	public TempTableInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setColumns(IColumnInfo[] value)
	{
		// Stores the caller's array itself, not a copy, so changes made to it later show through
		// getColumns.
		this.columns = value;
	}

	public IColumnInfo[] getColumns()
	{
		return columns;
	}

	public void setIndexs(IIndexInfo[] value)
	{
		// The indexes are kept the same way and are returned by getIndexes.
		this.indexs = value;
	}

	public IIndexInfo[] getIndexes()
	{
		return indexs;
	}

	public void setLikeTableName(String value)
	{
		this.likeTableName = value;
	}

	public String getLikeTableName()
	{
		return likeTableName;
	}

	public void setBeforeTableName(String value)
	{
		this.beforeTableName = value;
	}

	public void setSerializeName(String value)
	{
		this.serializeName = value;
	}

	public void setFromInclude(boolean value)
	{
		this.fromInclude = value;
	}

	public void setIncludeFilePath(String value)
	{
		this.includeFilePath = value;
	}

	public void setAnnotationInfos(IAnnotationInfo[] value)
	{
		this.annotationInfos = value;
	}

	public void setLikeTableUpdate(boolean value)
	{
		this.likeTableUpdate = value;
	}

	public boolean isLikeTableUpdate()
	{
		return likeTableUpdate;
	}

	public void setIndexUpdated(boolean value)
	{
		this.indexUpdated = value;
	}

	public boolean isIndexUpdated()
	{
		return indexUpdated;
	}

	@Override
	public int getType()
	{
		return 13;
	}
}
