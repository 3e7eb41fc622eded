package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A user-defined function of a procedure.
 */
public class FunctionInfo extends MethodInfo implements IFunctionInfo
{
	private static final long serialVersionUID = 1L;

	public FunctionInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setParameterInfos(IParameterInfo[] parameters)
	{
		// Same storage as setParameters, so getParameters returns these.
		setParameters(parameters);
	}

	@Override
	public int getType()
	{
		return 7;
	}
}
