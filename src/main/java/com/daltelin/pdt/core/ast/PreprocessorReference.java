/*
 * Node for a preprocessor reference with no data of its own; accept calls visit and walks the
 * children only when visit returns true and the visitor is not done.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class PreprocessorReference extends ASTNode
{
	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor)
	{
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);

		if (!visitor.done && visitChildren)
		{
			acceptChildren(visitor, this);
		}
	}
}
