package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Represents OpenEdge builtin NEW function.
 * 
 */
public class NewInstance extends MethodCall
{
	
	public final static long serialVersionUID = 1;
	
	/*
	 * @see antlr.BaseAST#accept(ASTVisitor)
	 */
	public void accept(ASTVisitor visitor) {
		if(!visitor.done) {
			boolean visitChildren = visitor.visit(this);
			if(!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
		}
	}
	
	/**
	 * Returns the type name object.
	 * 
	 * @return TypeName object
	 */
	public TypeName getTypeName()
	{
		// Returns null when there is no direct child of that type; getName then throws.
		return (TypeName)getChildFirstLevel(TYPE__NAME);
	}	

	@Override
	public String getName()
	{
		return getTypeName().getName();
	}
}
