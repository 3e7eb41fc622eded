/*
 * Statement node for a run: its name comes from a PROGRAM__RUN__NAME child, and its label joins
 * the node text with that name.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class RunStatement extends Statement
{
	private static final long serialVersionUID = 1L;
	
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
	
	public String getName()
	{
		// Returns null when there is no PROGRAM__RUN__NAME child.
		IASTNode pname = getChild(PROGRAM__RUN__NAME);
		
		if (pname != null)
		{
			return pname.getName();
		}
		
		return null;
	}
	
	public String getLabel()
	{
		StringBuffer sb = new StringBuffer();
		
		// With no name child the label ends in "null"; e.g. text RUN gives "RUN - null".
		sb.append(getText() + " - " + getName());
		
		return sb.toString();
	}
}
