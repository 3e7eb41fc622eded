/*
 * AST node for a numeric literal whose text is built by joining the texts of its child tokens.
 * isNegative decides the sign from the node's grandparent.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Represents a numeric Literal value.
 */
public class Number extends ASTNode {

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

	public boolean isNegative() {
		// Looks two levels up, past the direct parent; a CHR__MINUS grandparent makes the number
		// negative, and an Expression grandparent decides the answer itself.
		IASTNode par = getParent().getParent();
		if (par != null)
		{
			if (par.getType() == CHR__MINUS)
				return true;
			else if (par instanceof Expression)
				return ((Expression)par).isNegative();
		}
		// Reached when there is no grandparent or it is neither a minus nor an Expression.
		return false;	
	}
	
	@Override
	public String getName()
	{
		// The name of a number is its literal text.
		return getText();
	}
	
	public String getText()
	{
		StringBuffer sb = new StringBuffer();
		// Joins the child tokens' texts with no separator; children with texts "12" and "5" give
		// "125".
		for (IASTNode child = getFirstChild1(); child != null ; child = child.getNextSibling1())
		{
			sb.append(child.getText());
		}
		return sb.toString();
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Number:");
		sb.append(getText());
		return sb.toString();
	}	
}
