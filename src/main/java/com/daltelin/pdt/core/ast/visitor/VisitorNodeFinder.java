package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;

/**
 * Finds the innermost node whose own token covers a range. The range is given as token starts
 * (column = document offset + 1), so a node covers {@code offset} when
 * {@code start <= offset <= start + text length}; synthetic nodes are passed through. Without {@code searchSubNodes} the walk stops at the first node found.
 */
public class VisitorNodeFinder extends ASTVisitor
{
	private final int offset;
	private final int length;
	private final boolean searchSubNodes;
	private IASTToken coveringNode;

	public VisitorNodeFinder(int offset, int length, boolean searchHidden, boolean searchSubNodes)
	{
		this.offset = offset;
		this.length = length;
		this.searchSubNodes = searchSubNodes;
	}

	protected boolean visitNode(ASTNode node)
	{
		int start = node.getTokenStart();
		int end = node.getTokenEnd();
		if (end >= 0 && node.getIncludeToken() == null)
		{
			if (start <= offset && offset + length <= end)
			{
				coveringNode = node;
				if (!searchSubNodes)
					done = true;
			}
		}
		return true;
	}

	public IASTToken getCoveringNode()
	{
		return coveringNode;
	}
}
