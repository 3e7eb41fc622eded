package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IParameter;

import java.util.Comparator;

/**
 * Orders parameters by their position in the source.
 */
public class ParameterComparator implements Comparator<Object>
{
	public int compare(Object o1, Object o2)
	{
		return Integer.compare(((IParameter) o1).getPosition(), ((IParameter) o2).getPosition());
	}
}
