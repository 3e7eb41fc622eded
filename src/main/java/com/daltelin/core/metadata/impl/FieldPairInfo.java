package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IFieldPairInfo;

/**
 * A parent field and child field joined by a data-relation.
 */
public class FieldPairInfo extends AbstractElementInfo implements IFieldPairInfo
{
	private static final long serialVersionUID = 1L;
	private final String parentField;
	private final String childField;
	private String parentFieldSerName;
	private String childFieldSerName;

	public FieldPairInfo(ICodeElementInfo parent, String parentField, String childField)
	{
		super(parent);
		this.parentField = parentField;
		this.childField = childField;
		// The name joins both fields: "OrderNum" and "Num" give "OrderNum,Num"; a null field
		// appears as "null".
		setName(parentField + "," + childField);
	}

	public void setParentFieldSerName(String value)
	{
		this.parentFieldSerName = value;
	}

	public void setChildFieldSerName(String value)
	{
		this.childFieldSerName = value;
	}

	@Override
	public int getType()
	{
		// Constant kind code for field pairs.
		return 23;
	}
}
