/*
 * Function declaration node that takes its name from the PROCEDURE__NAME child and its extent from
 * its own EXTENT child.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class FunctionDeclaration extends CallableDeclaration {
	
	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		if (!visitor.preVisit(this)) 
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}
	
	public String getName() {
		IASTNode idNode = getChildFirstLevel (PROCEDURE__NAME);
		// A missing name child gives a placeholder text instead of null.
		if( idNode == null)
			return "<Non-standard name>"; //$NON-NLS-1$
		else
			return idNode.getName();
	}
	
	public int getDeclarationType()
	{
		return FUNCTION;
	}
	
	// Functions read their extent from their own extent node
	public int getExtent(){
		// Returns 0 when there is no extent, -1 when the extent has no number or the number does
		// not parse, and otherwise the number. Example: an extent of 5 gives 5.
		IASTNode extent = getChildFirstLevel(EXTENT);
		if(extent == null)
			return 0;
		else {
			IASTNode number = extent.getChild(NUMBER__LITERAL);
			if(number == null) 
				return -1; // extent is given as single star "*"
			else {
				// must be a constant
				int i = -1;
				try {
					i = Integer.parseInt(number.getName());
				} catch(NumberFormatException e) { /* ok: return -1 */
				}
				return i;
			}
		}
	}


}
