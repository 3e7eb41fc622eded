package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IMemberInfo;

/**
 * Common part of the member holders: access mode (PUBLIC unless set) and static flag.
 */
public abstract class AbstractMemberInfo extends AbstractElementInfo implements IMemberInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * A member whose access mode is never set counts as PUBLIC.
	 */
	private AccessMode accessMode = AccessMode.PUBLIC;
	private boolean isStatic;

	protected AbstractMemberInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setAccessMode(AccessMode accessMode)
	{
		// Null resets the mode to PUBLIC, so getAccessMode never returns null.
		this.accessMode = accessMode == null ? AccessMode.PUBLIC : accessMode;
	}

	@Override
	public AccessMode getAccessMode()
	{
		return accessMode;
	}

	public void setStatic(boolean value)
	{
		this.isStatic = value;
	}

	@Override
	public boolean isStatic()
	{
		return isStatic;
	}
}
