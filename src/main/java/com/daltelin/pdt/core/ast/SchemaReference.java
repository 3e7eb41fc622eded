/*
 * Identifier node for a schema reference. getName concatenates the names of all direct children in
 * order, while the database, table and field getters return null here.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class SchemaReference extends Identifier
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
	
	public String getDBName()
	{
		return null;
	}
	
    public String getTableName()
    {
        return null;
    }
    
    public String getFieldName()
    {
        return null;
    }
    
	public String getName()
	{
		StringBuffer sb = new StringBuffer();
		IASTNode node = getFirstChild1();
		
		while (node != null)
		{
			// Uses each child's getName rather than its text; an empty child list gives an empty
			// string.
			sb.append(node.getName());
			node = node.getNextSibling1();
		}
		
		return sb.toString();
	}
}
