/*
 * Block label node; its visitor hook calls visit without checking the done flag and never walks
 * children.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class BlockLabel extends ASTNode
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.daltelin.pdt.core.ast.ASTNode#accept(com.daltelin.pdt.core.ast.visitor.ASTVisitor)
	 */
    public void accept(ASTVisitor visitor)
    {
        visitor.visit(this);
    }
}
