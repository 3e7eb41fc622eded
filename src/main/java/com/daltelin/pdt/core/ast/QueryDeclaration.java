/*
 * Declaration statement node for a query. It adds only the full preVisit, visit and postVisit walk
 * and reports QUERY as its declaration type.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class QueryDeclaration extends AbstractDeclarationStatement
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
	
	public int getDeclarationType() {
		return QUERY;
	}
}
