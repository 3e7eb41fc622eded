package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;

/**
 * Common part of the element holders: a name and the parent the element was read into.
 */
public abstract class AbstractElementInfo implements ICodeElementInfo
{
	private static final long serialVersionUID = 1L;
	protected String name;
	protected ICodeElementInfo parentCodeElementInfo;

	protected AbstractElementInfo(ICodeElementInfo parent)
	{
		this.parentCodeElementInfo = parent;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public ICodeElementInfo getParent()
	{
		return parentCodeElementInfo;
	}

	/**
	 * This element or the nearest parent of the given element type, or null.
	 */
	@Override
	public ICodeElementInfo getAncestor(int type)
	{
		// Starts at this element, so an element of the asked type answers itself. The result is
		// null when no ancestor matches.
		ICodeElementInfo element = this;
		while (element != null && element.getType() != type)
			element = element.getParent();
		return element;
	}

	@Override
	public ICodeContainerInfo getCodeContainer()
	{
		// Starts at the parent, so a container never answers itself here, unlike getAncestor.
		for (ICodeElementInfo element = getParent(); element != null; element = element.getParent())
			if (element instanceof ICodeContainerInfo)
				return (ICodeContainerInfo) element;
		return null;
	}

	@Override
	public ICodeFolderInfo getCodeFolder()
	{
		for (ICodeElementInfo element = getParent(); element != null; element = element.getParent())
			if (element instanceof ICodeFolderInfo)
				return (ICodeFolderInfo) element;
		return null;
	}

	@Override
	public IElementDescriptor getDescription()
	{
		// A new descriptor on each call, built from the name only.
		return new ElementDescriptor(getName());
	}

	@Override
	public void accept(IOpenEdgeElementVisitor visitor)
	{
		// A plain element has no children, so the result of visit does not matter here.
		if (!visitor.isDone())
			visitor.visit(this);
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
