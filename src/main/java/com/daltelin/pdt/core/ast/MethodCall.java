package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Represents OpenEdge builtin METHOD function.
 * 
 */
public class MethodCall extends Expression
{
	
	public final static long serialVersionUID = 1;
	
	/*
	 * @see antlr.BaseAST#accept(ASTVisitor)
	 */
	public void accept(ASTVisitor visitor) {
		// Skips this node entirely once the visitor has finished; children are visited only if
		// visit returns true.
		if(!visitor.done) {
			boolean visitChildren = visitor.visit(this);
			if(!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
		}
	}
	
	/**
	 * Returns the name of the identifier.
	 * 
	 * @return name of the identifier
	 */
	public String getName()
	{
		// The first child holds the called name; an empty string is returned when there is no
		// child.
		IASTNode node = getFirstChild1();
		if (node != null)
			return node.getName();
		else
			return "";
	}

	/**
	 * Returns parameter list of the identifier.
	 * 
	 * @return parameter list, 
	 *         or empty parameter list if there aren't any
	 */
	public Parameter[] getParameters()
	{
		ParameterList plist = (ParameterList)getChild(PARAMETER__LIST);
		// An absent list yields an empty array so callers can iterate without a null check.
		if (plist == null)
			return new Parameter[0];
		
		return plist.getParameters();
	}
	
}
