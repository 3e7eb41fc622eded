/*
 * AST node that points to a BlockLabel; the label is set from outside through setLabel.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Represents a reference to a {@link BlockLabel}.
 */
public class LabelReference extends ASTNode {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setLabel is called.
	 */
	private BlockLabel label = null;
	
	public BlockLabel getLabel() {
		return label;
	}
	
	public void setLabel(BlockLabel label) {
		this.label = label;
	}
	
	/*
	 * @see antlr.BaseAST#accept()
	 */
	public void accept(ASTVisitor visitor) {
		// Only this node is visited; no children are passed to the visitor.
		visitor.visit(this);
	}	
}
