/*
 * Event declaration node whose shape is read from its direct children: marker children flag it as
 * abstract, a signature or a delegate. For a delegate event the delegate's type name is looked up
 * and cached. toString uses that name to show delegate events as "name - delegate".
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class EventDeclaration extends CallableDeclaration {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty until getDelegateName finds a type name, so the empty string also means "not looked up
	 * yet".
	 */
	private String delegateName = ""; //$NON-NLS-1$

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
	
	public int getDeclarationType()
	{
		return EVENT;
	}
	
	public String toString()
	{
		// Example: an event E whose delegate node holds the type name D prints as "E - D".
		if(isDelegate())
		{
			StringBuilder sb= new StringBuilder();
			sb.append(getName());
			sb.append(" - "); //$NON-NLS-1$
			sb.append(getDelegateName());
			return sb.toString();
		}
		else
		return super.toString();
	}

	public boolean isAbstract()
	{
		if( getChildFirstLevel(ABSTRACT) == null)
			return false;
		else 
			return true;
	}
	
	public boolean isSignature()
	{
		if( getChildFirstLevel(EVENT__SIGNATURE) == null)
			return false;
		else 
			return true;
	}
	
	public boolean isDelegate()
	{
		if( getChildFirstLevel(EVENT__DELEGATE) == null)
			return false;
		else 
			return true;
	}
	
	public String getDelegateName()
	{
		IASTNode eventDelegateNode = getChildFirstLevel(EVENT__DELEGATE);
		// The search repeats on every call while no type name has been found, because the cache
		// stays empty.
		if(eventDelegateNode != null && delegateName.equals("")) //$NON-NLS-1$
		{
			for(IASTNode arg = eventDelegateNode.getFirstChild1(); arg != null; arg = arg.getNextSibling1())
			{	
				// If several TypeName children exist the last one wins, since the loop does not
				// stop at the first.
				if (arg instanceof TypeName)
				{
					delegateName = ((TypeName)arg).getName();
				}
			}
		}
	
		return delegateName;
	}
}
