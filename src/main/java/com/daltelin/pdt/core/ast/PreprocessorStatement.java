package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class PreprocessorStatement extends ASTNode
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Children are visited only when preVisit accepts the node and visit returns true; postVisit
	 * runs whenever preVisit accepted it.
	 */
	public void accept(ASTVisitor visitor)
	{
		if (visitor.done)
			return;
		
		if (!visitor.preVisit(this))
		{
			return;
		}

		boolean visitChildren = visitor.visit(this);

		if (!visitor.done && visitChildren)
		{
			acceptChildren(visitor, this);
		}
		
		visitor.postVisit(this);
	}
	
    /**
     * @return the type of the first child token.
     */
    public int getPreprocessorType() {
        
        // Assumes a first child exists; a node without children throws a NullPointerException.
        return this.getFirstChild1().getType();
        
    }    
    
	/**
	 * @return the text of the first child token.
	 */
	public String getPreprocessorText() {

		return getFirstChild1().getText();
	}
}
