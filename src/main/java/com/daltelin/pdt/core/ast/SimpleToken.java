package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.collections.AST;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Token node whose text is its own token text, except for NUMBER__LITERAL nodes, whose text is
 * built from their children.
 */
public class SimpleToken extends ASTNode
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
	
	public String getText()
	{
		// Tokens of type 155 take their text from the concatenated children
		if (this.getType() == NUMBER__LITERAL)
		{
			// Joins the child texts with no separator, e.g. "3", ".", "14" give "3.14"; no
			// children give an empty string.
			StringBuffer sb = new StringBuffer();
			AST node = getFirstChild();
			
			while (node != null)
			{
				sb.append(node.getText());
				node = node.getNextSibling();
			} 
			
			return sb.toString();
		}
		
		return super.getText();
	}
}
