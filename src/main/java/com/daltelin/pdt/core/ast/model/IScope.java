package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.Identifier;

/**
 * The declarations a block statement makes visible, nested as the blocks are.
 */
public interface IScope
{
	/**
	 * This is boxed, while getScopeType() returns int, so comparing the two with == unboxes and
	 * compares values.
	 */
	Integer VARIABLE_SCOPE = Integer.valueOf(1);

	int getScopeType();

	IStatement getScopeOwner();

	IScope getParentScope();

	void addScopedElement(ISymbolDeclaration declaration);

	void addNestedScope(IScope scope);

	/** The declarations of this scope and the ones around it whose name is the identifier's. */
	Object[] getMatchingElements(Identifier identifier);

	/** The declarations of this scope and the ones around it with the name and one of the types. */
	Object[] getMatchingElements(String name, int[] declarationTypes);

	/** The declarations of this scope of one of the types, in declaration order. */
	Object[] getScopedElements(int[] declarationTypes);
}
