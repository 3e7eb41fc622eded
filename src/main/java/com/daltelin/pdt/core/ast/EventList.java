/*
 * Node holding a list of events, visited with visit and then its children, without pre- or
 * post-visit hooks.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class EventList extends ASTNode {
	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}
}
