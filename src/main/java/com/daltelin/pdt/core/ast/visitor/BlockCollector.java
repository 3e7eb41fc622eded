package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the blocks of a tree (the foldable regions), outer blocks before inner ones; the
 * compilation unit itself is left out.
 */
public class BlockCollector extends ASTVisitor
{
	private final List<IBlockStatement> blocks = new ArrayList<IBlockStatement>();

	protected boolean visitNode(ASTNode node)
	{
		// The root unit is left out even when it is a block; only the blocks inside it are
		// collected.
		if (node instanceof IBlockStatement && !(node instanceof ICompilationUnit))
			blocks.add((IBlockStatement) node);
		return true;
	}

	public List<IBlockStatement> getBlockNodes()
	{
		// This returns the live list, not a copy. Walking a second tree with the same visitor
		// appends to it.
		return blocks;
	}
}
