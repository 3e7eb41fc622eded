package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IElementDescriptor;

/**
 * Label and description of an element; the description defaults to the label.
 */
public class ElementDescriptor implements IElementDescriptor
{
	private final String label;
	private final String fullDescription;

	public ElementDescriptor(String label)
	{
		this(label, label);
	}

	public ElementDescriptor(String label, String fullDescription)
	{
		this.label = label == null ? "" : label;
		// Falls back to the already null-checked label, so neither getter ever returns null.
		this.fullDescription = fullDescription == null ? this.label : fullDescription;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String getFullDescription()
	{
		return fullDescription;
	}
}
