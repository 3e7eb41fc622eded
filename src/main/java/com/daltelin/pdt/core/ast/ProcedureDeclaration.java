/*
 * Procedure declaration node: its name comes from a PROCEDURE__NAME child, it never has a return
 * type, and it falls back to PUBLIC access when the inherited lookup finds no modifier.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class ProcedureDeclaration extends CallableDeclaration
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
		// The cast requires any PROCEDURE__NAME child to be a ProcedureName; a missing child gives
		// the placeholder text below.
		ProcedureName node = (ProcedureName) this.getChild(PROCEDURE__NAME);
		
		if (node != null)
		{
			return node.getName();
		}
		
		return "<Non-standard name>";
	}
	
	public String getReturnType()
	{
		// Procedures carry no return type here, so this is always null.
		return null;
	}
	
	public int getAccessModifier()
	{
		// The superclass signals "no modifier found" with -1.
		int accessModifier = super.getAccessModifier();
		
		// Default access when none is declared
		if (accessModifier == -1)
		{
			accessModifier = PUBLIC;
		}
		
		return accessModifier;
	}
	
	public int getDeclarationType() {
		return PROCEDURE;
	}
}
