/*
 * Represents a widget reference: its kind is the token type of its first child, and its name comes
 * from a direct IDENTIFIER child when there is one. Visiting walks children without pre- or
 * post-hooks.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class Widget extends Identifier {

	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;
		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	public int getWidgetType() {
		// Returns whatever token type the first child has, or -1 when there are no children.
		IASTNode widgettype = getFirstChild1();
		if (widgettype != null) {
			return widgettype.getType();
		}
		return -1;
	}

	public Identifier getIdentifier() {
		return (Identifier) getChildFirstLevel(IDENTIFIER);
	}

	@Override
	public String getName() {
		// Falls back to the inherited name when no direct IDENTIFIER child exists.
		Identifier widgetid = getIdentifier();
		if (widgetid != null) {
			return widgetid.getName();
		}
		return super.getName();
	}

}
