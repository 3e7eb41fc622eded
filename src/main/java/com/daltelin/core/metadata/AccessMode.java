package com.daltelin.core.metadata;

/**
 * Access modifier of a member.
 */
public enum AccessMode
{
	/**
	 * AbstractMemberInfo defaults to PUBLIC. OOABLUtil's int access codes are not these ordinals.
	 */
	PUBLIC, PROTECTED, PRIVATE
}
