package com.daltelin.core.metadata;

/**
 * A member of a code container.
 */
public interface IMemberInfo extends ICodeElementInfo
{
	String getName();
	/**
	 * AbstractMemberInfo answers PUBLIC when this was never set or was set to null.
	 */
	AccessMode getAccessMode();
	boolean isStatic();
}
