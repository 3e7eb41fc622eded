package com.daltelin.pdt.core.ast.internal;

import com.daltelin.core.pp.PreprocessorBlock;

/**
 * What a compilation unit knows of the parse that made it.
 */
public interface ICompilationUnitExt
{
	/** The level of detail the unit was parsed with. */
	int getDLevel();

	/** Whether the unit still matches its source. */
	boolean isSynchronized();

	PreprocessorBlock getPPBlock();
}
