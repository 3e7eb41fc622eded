/*
 * File-name node for a program reference. getName returns the name of a FILE__NAME__NODE child
 * when one exists, otherwise the inherited FileName name.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class ProgramName extends FileName
{
	public static final long serialVersionUID = 1L;
	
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
	
	public String getName() {
		
		// The cast requires such a child to be a FileName.
		FileName fname = (FileName) this.getChild(FILE__NAME__NODE);
		
		if (fname != null) {
			return fname.getName();
		}
		
		return super.getName();
	}
}
