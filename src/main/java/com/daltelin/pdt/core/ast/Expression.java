/*
 * Generic expression node with visitor support and simple shape tests based on its first child and
 * its parent; at this level getExpressionType and getValue return null.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class Expression extends ASTNode {
	
	private static final long serialVersionUID = 1L;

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

	public String getExpressionType() {
		return null;
	}

	public Object getValue() {
		return null;
	}

	public boolean isAssignment() {
		// Needs a first child; an assignment is recognised by a CHR__EQUAL first child.
		if(getFirstChild1().getType() == CHR__EQUAL)
			return true;
		else
			return false;
	}

	/* True when the parent is a negative-sign node and exactly one of
	 * its children has children of its own.
	 */
	public boolean isNegative() {
		IASTNode par = getParent();
		if(par != null && par.getType() == CHR__MINUS)
		{
			// Counts the children of the minus node, this one included, that have children of
			// their own. Example: one operand subtree and one leaf give 1 and true; two subtrees
			// give 2 and false.
			int expnodes = 0;
			for(IASTNode child = par.getFirstChild1(); child != null; child = child.getNextSibling1())
			{
				if(child.getNumberOfChildren() > 0)
					expnodes++;
			}
			if(expnodes == 1)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public boolean isLiteral() {
		IASTNode pnodeType = getFirstChild1();
		// A childless expression is not a literal.
		if ((pnodeType != null) && (pnodeType.getType() == SYSTEM__VALUE))
			return true;
		return false;
	}
	
}
