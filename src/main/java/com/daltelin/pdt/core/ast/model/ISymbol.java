package com.daltelin.pdt.core.ast.model;

/**
 * A name that refers to a declaration.
 */
public interface ISymbol extends IASTNode
{
	/**
	 * The declaration's addReferencingNode records the link in the other direction.
	 */
	ISymbolDeclaration getDeclaration();
}
