/*
 * Tree node for an enumerator definition, reporting ENUMERATOR__DEFINITION as its declaration type
 * and walked in the usual pre-visit, visit, children, post-visit order.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class EnumeratorDeclaration extends AbstractDeclarationStatement {

	private static final long serialVersionUID = 1L;

	public EnumeratorDeclaration() {
		super();
	}

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		if (!visitor.preVisit(this)) 
			return;
		
		boolean visitChildren = visitor.visit(this);
		// The done flag is checked again because visit itself may have ended the walk.
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	public int getDeclarationType() {
		return ENUMERATOR__DEFINITION;
	}
}
