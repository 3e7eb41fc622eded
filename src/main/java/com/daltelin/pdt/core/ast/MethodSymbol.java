package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IBlockStatement;

/**
 * The symbol of a method or function; its block is the declaration itself.
 */
public class MethodSymbol extends Symbol
{
	public MethodSymbol(CallableDeclaration declaration, SymbolTable table)
	{
		super(declaration, table);
	}

	public IBlockStatement getContainingBlock()
	{
		return (CallableDeclaration) getDeclaration();
	}
}
