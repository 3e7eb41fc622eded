package com.daltelin.pdt.core.ast.analyze;

/**
 * Ends a walk of {@link DCWalker} at the first node past the offset it analyses.
 */
public class ReachedBoundsException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ReachedBoundsException(int offset)
	{
		// Unchecked, so it can unwind a walk through methods that declare no exceptions.
		super("reached offset " + offset);
	}
}
