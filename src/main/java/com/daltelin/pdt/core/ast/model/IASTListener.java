package com.daltelin.pdt.core.ast.model;

/**
 * Told when the AST of a source has been created and before it is disposed.
 */
public interface IASTListener
{
	void astCreated(IASTNode root);

	void aboutToDispose();
}
