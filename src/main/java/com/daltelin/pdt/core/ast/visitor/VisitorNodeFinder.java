package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;

/**
 * Finds the node at a range given as token starts (column = document offset + 1). A token covers
 * {@code offset} when {@code start <= offset <= start + text length}; the token at the range is
 * the result. With {@code searchSubNodes}, a range that no token covers (white space inside a
 * statement or block) gives the innermost node whose tokens span it; without, the walk stops at
 * the first token found. Hidden tokens (white space, comments) are not in the tree, so
 * {@code searchHidden} finds nothing more.
 */
public class VisitorNodeFinder extends ASTVisitor
{
	private final int offset;
	private final int length;
	private final boolean searchSubNodes;
	private IASTToken coveringToken;
	private IASTToken coveringNode;

	public VisitorNodeFinder(int offset, int length, boolean searchHidden, boolean searchSubNodes)
	{
		this.offset = offset;
		this.length = length;
		this.searchSubNodes = searchSubNodes;
	}

	protected boolean visitNode(ASTNode node)
	{
		// A negative end marks a node with no token of its own; such nodes are matched by position
		// in the else branch instead.
		int end = node.getTokenEnd();
		if (end >= 0)
		{
			// A node with an include token is never matched, however its offsets compare.
			if (node.getIncludeToken() == null && node.getTokenStart() <= offset && offset + length <= end)
			{
				coveringToken = node;
				if (!searchSubNodes)
					done = true;
			}
		}
		else if (searchSubNodes && node.getStartPosition() >= 0)
		{
			// Positions are 0-based offsets, while token starts are offset + 1, so position 9 is
			// compared as start 10.
			int start = node.getStartPosition() + 1;
			if (start <= offset && offset + length <= start + node.getLength())
			{
				// nodes are visited outside in, so the last one found is the innermost
				coveringNode = node;
			}
		}
		return true;
	}

	public IASTToken getCoveringNode()
	{
		// A token match always beats a span match, even when the span node lies deeper.
		return coveringToken != null ? coveringToken : coveringNode;
	}
}
