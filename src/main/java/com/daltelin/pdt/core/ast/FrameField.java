package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Frame field node that finds its declaration through its IDENTIFIER child and uses it to pick a
 * widget type.
 */
public class FrameField extends ASTNode {
	
	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	public ISymbolDeclaration getDeclaringNode() {
		// Null when there is no IDENTIFIER child or the identifier has not been bound.
		Identifier idnode = (Identifier)this.getChildFirstLevel(IDENTIFIER);
		if(idnode != null)
			return idnode.getDeclaration();
		else
			return null;
	}

	public int getWidgetType() {	
				
		// A bound declaration is cast to IField and gives its view-as setting; without one, a
		// quoted-string first child means TEXT and anything else gives -1.
		IField ad = (IField) getDeclaringNode();
		if(ad != null)
		{
			return ad.getViewAs();
		}
		else
		{
			if(getFirstChild1().getType() == QUOTED__STRING )
			{
				return TEXT;
			}
		}
		return -1;	
	}
}
