package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * An attribute of an annotation.
 */
public class AnnotationAttributeInfo extends AbstractElementInfo implements IAnnotationAttributeInfo
{
	private static final long serialVersionUID = 1L;
	private String value;

	public AnnotationAttributeInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		// 25 is the annotation attribute code in ICodeElementInfo.
		return 25;
	}
}
