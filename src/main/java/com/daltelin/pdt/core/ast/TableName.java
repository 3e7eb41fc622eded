/*
 * Schema reference for a table name; toString puts "TableName:" before the concatenated child
 * names, e.g. a name "customer" gives "TableName:customer".
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class TableName extends SchemaReference
{
	public final static long serialVersionUID = 1L;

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
	
	public String toString()
	{
		return "TableName:" + getName();
	}
}
