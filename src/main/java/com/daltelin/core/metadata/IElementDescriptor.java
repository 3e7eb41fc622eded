package com.daltelin.core.metadata;

/**
 * The label and description shown for an element.
 */
public interface IElementDescriptor
{
	/**
	 * AbstractElementInfo builds its descriptor from the element's name alone.
	 */
	String getLabel();
	String getFullDescription();
}
