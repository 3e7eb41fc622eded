package com.daltelin.pdt.core.ast;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.core.ast.model.IASTContext;

/**
 * An AST context whose include files are searched on a propath (none when it is null).
 */
public class PropathASTContext implements IASTContext
{
	/**
	 * May be null; there are then no include files to search.
	 */
	private final IPropath propath;

	public PropathASTContext(IPropath propath)
	{
		this.propath = propath;
	}

	public IPropath getPropath()
	{
		return propath;
	}
}
