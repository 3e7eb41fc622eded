package com.daltelin.pdt.core.ast.model;

import com.daltelin.core.runtime.IPropath;

/**
 * What a parse needs from its surroundings: the propath include files are searched on.
 */
public interface IASTContext
{
	IPropath getPropath();
}
