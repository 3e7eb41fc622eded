/*
 * Tree node for one enumerator item, typed ENUMERATOR__ITEM and visited like the other
 * declarations.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class EnumeratorItem extends AbstractDeclaration {

	private static final long serialVersionUID = 1L;

	public EnumeratorItem() {
		super();
	}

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

	public int getDeclarationType() {
		return ENUMERATOR__ITEM;
	}

	/**
	 * Shows only the item name, as returned by the inherited getName.
	 */
	public String toString() {
		return getName();
	}
}
