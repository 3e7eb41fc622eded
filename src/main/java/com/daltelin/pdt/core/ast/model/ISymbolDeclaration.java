package com.daltelin.pdt.core.ast.model;

/**
 * A node that declares a name, and the names that refer to it.
 */
public interface ISymbolDeclaration extends IASTNode
{
	int getDeclarationType();

	/**
	 * This is the reverse of ISymbol.getDeclaration; each name that refers to this declaration is
	 * added here.
	 */
	void addReferencingNode(ISymbol node);
}
