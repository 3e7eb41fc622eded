/*
 * Statement wrapping an expression; visiting calls visit and then the children, with no pre- or
 * post-visit hooks.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class ExpressionStatement extends Statement {
	
	private static final long serialVersionUID = 1L;

	public ExpressionStatement() {
		super();
	}

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}
}
