/*
 * Node holding a parameter list; getParameters walks its direct children in order and keeps only
 * the Parameter nodes. Its accept calls neither preVisit nor postVisit.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class ParameterList extends ASTNode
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
	
	public Parameter[] getParameters()
	{
		List parameters = new ArrayList();
		
		IASTNode param = getFirstChild1();
		
		// Non-Parameter children are skipped; with no matches the result is a zero-length array,
		// not null.
		while (param != null)
		{
			if (param instanceof Parameter)
			{
				parameters.add(param);
			}
			param = param.getNextSibling1();
		}
		
		return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
	}
}
