package com.daltelin.core.ooabl.model;

import java.util.Comparator;

/**
 * Orders elements by name, ignoring case.
 */
public class ElementInfoComparator implements Comparator<IElementInfo>
{
	@Override
	public int compare(IElementInfo e1, IElementInfo e2)
	{
		// Both names must be non-null; CASE_INSENSITIVE_ORDER throws NullPointerException on null.
		return String.CASE_INSENSITIVE_ORDER.compare(e1.getName(), e2.getName());
	}
}
