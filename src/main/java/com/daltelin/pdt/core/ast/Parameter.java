/*
 * AST node for a single parameter, whose value is the first child of its first child.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class Parameter extends ASTNode {

	private static final long serialVersionUID = 1L;

	/*
	 * @see antlr.BaseAST#accept()
	 */
	public void accept(ASTVisitor visitor) {
		if(!visitor.done) {
			boolean visitChildren = visitor.visit(this);
			if(!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
		}
	}
	
	public IASTNode getValueNode()
	{
		// Assumes the node has a first child; the value is that child's own first child.
		return getFirstChild1().getFirstChild1();
	}
}
