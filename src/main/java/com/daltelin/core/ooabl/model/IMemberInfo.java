package com.daltelin.core.ooabl.model;

/**
 * A member of a type of the runtime's type model.
 */
public interface IMemberInfo extends IElementInfo
{
	/**
	 * A member may answer false to both.
	 */
	boolean isPublic();
	boolean isProtected();
}
