/*
 * Identifier node whose name is the concatenated text of all its direct children. The name is
 * computed on the first getName call and cached in procName.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class ProcedureName extends Identifier
{
	public static final long serialVersionUID = 1L;
	private String procName = null;
	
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
	
	public String getName()
	{
		// The cache is never cleared, so children changed after the first call are not reflected;
		// e.g. children "a", ".", "p" give "a.p".
		if (procName == null) {
			StringBuffer sb = new StringBuffer();
			IASTNode node = this.getFirstChild1();
			
			while (node != null)
			{
				sb.append(node.getText());
				node = node.getNextSibling1();
			}
			procName = sb.toString();
		}
	
		return procName;
	}
}
