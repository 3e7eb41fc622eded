/*
 * Field statement node with standard visitor handling and a test for whether it is an assignment.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class FieldStatement extends Statement {
	
	private static final long serialVersionUID = 1L;

	public FieldStatement() {
		super();
	}

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		if (!visitor.preVisit(this)) 
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	public boolean isAssignment() {
		IASTNode node = getFirstChild1();
		// A statement with no children is not an assignment; otherwise a CHR__EQUAL first child
		// marks one.
		if(node != null && node.getType() == CHR__EQUAL)
			return true;
		else
			return false;
	}
}
