/*
 * AST node for a method declaration that reads its name and its FINAL and ABSTRACT modifiers from
 * its direct children and reports METHOD as its declaration type.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class MethodDeclaration extends FunctionDeclaration {

	private static final long serialVersionUID = 1L;

	@Override
	public void initialize(int type, String text)
	{
		super.initialize(type, text);
		// Runs after the base initialization so the method type is set on top of whatever that
		// call sets.
		setMethodType(5);	
	}

	@Override
	public void accept(ASTVisitor visitor)
	{
		// Visit order is preVisit, visit, children, postVisit; a false preVisit skips the whole
		// subtree, postVisit included.
		if (visitor.done)
			return;
		
		if (!visitor.preVisit(this))
			return;

		boolean visitChildren = visitor.visit(this);
		
		if (!visitor.done && visitChildren)
			acceptChildren(visitor, this);
					
		// Runs even if the visitor became done during visit or the children, so pre and post calls
		// stay paired once preVisit has accepted.
		visitor.postVisit(this);
	}

	@Override
	public String getName()
	{
		// Only a direct IDENTIFIER child counts; without one a fixed placeholder name is returned
		// rather than null.
		IASTNode idNode = getChildFirstLevel(IDENTIFIER);
		if (idNode == null)
			return "<Non-standard name>";
		else
			return ((Identifier)idNode).getName();			
	}

	@Override
	public int getDeclarationType()
	{
		return METHOD;
	}
	
	public boolean isFinal()
	{
		// True when a FINAL token is a direct child; isAbstract checks ABSTRACT the same way.
		if (getChildFirstLevel(FINAL) != null)
			return true;
		else
			return false;
	}
	
	public boolean isAbstract()
	{
		if (getChildFirstLevel(ABSTRACT) != null)
			return true;
		else
			return false;
	}
}
