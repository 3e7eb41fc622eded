/*
 * Tree node for a cast with no data of its own; its visitor hook visits it, then its children,
 * unless the visitor is done or declines.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class Cast  extends ASTNode
{
	private static final long serialVersionUID = 1L;
	
    /* (non-Javadoc)
     * @see com.daltelin.pdt.core.ast.ASTNode#accept(com.daltelin.pdt.core.ast.visitor.ASTVisitor)
     */
    public void accept(ASTVisitor visitor)
    {
        if (!visitor.done)
        { 
        	boolean visitChildren = visitor.visit(this);
			if (!visitor.done && visitChildren)
			{
			    acceptChildren(visitor, this);
			}
        }
    }
}
