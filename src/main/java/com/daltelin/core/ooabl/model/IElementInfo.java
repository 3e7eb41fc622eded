package com.daltelin.core.ooabl.model;

/**
 * An element of the runtime's type model. getElementType: 1 method, 2 variable, 10 property, 11 event; libraries, packages
 * and types have their own kinds.
 */
public interface IElementInfo
{
	/**
	 * ElementInfoComparator sorts by this name, ignoring case.
	 */
	String getName();
	String getFullName();
	int getElementType();
}
