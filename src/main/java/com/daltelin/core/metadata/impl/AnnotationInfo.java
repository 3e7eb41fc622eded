package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

/**
 * An annotation ("@Name(attr='value')") with its scope, policy and attributes.
 */
public class AnnotationInfo extends AbstractElementInfo implements IAnnotationInfo
{
	private static final long serialVersionUID = 1L;
	private AnnotationScope scope;
	private AnnotationPolicy policy;
	/**
	 * Starts as an empty array, so an annotation read without attributes has none rather than
	 * null.
	 */
	private IAnnotationAttributeInfo[] properties = CodeInfoUtil.EMPTY_ANNOTATIONATTRIBUTEINFOS;

	public AnnotationInfo(String name, ICodeElementInfo parent)
	{
		super(parent);
		setName(name);
	}

	public void setScope(AnnotationScope scope)
	{
		this.scope = scope;
	}

	public void setPolicy(AnnotationPolicy policy)
	{
		this.policy = policy;
	}

	public void setProperties(IAnnotationAttributeInfo[] properties)
	{
		this.properties = properties;
	}

	@Override
	public int getType()
	{
		// 24 is the annotation code in ICodeElementInfo.
		return 24;
	}
}
