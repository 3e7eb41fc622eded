package com.daltelin.core.metadata;

import com.daltelin.core.metadata.impl.DataType;

/**
 * A built-in scalar data type, known by its keyword's token type.
 */
public class ScalarDataType extends DataType
{
	private static final long serialVersionUID = 1L;
	private final int astTokenID;

	/**
	 * Package-private, so only code in this package creates instances, as DataTypes does. That is
	 * what keeps identity comparison of built-ins valid.
	 */
	ScalarDataType(String name, int astTokenID)
	{
		super(name);
		this.astTokenID = astTokenID;
	}

	public int getAstTokenID()
	{
		return astTokenID;
	}

	@Override
	public boolean isScalar()
	{
		return true;
	}
}
