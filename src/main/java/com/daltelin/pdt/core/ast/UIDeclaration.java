/*
 * Represents a UI widget declaration (browse, frame, rectangle, button, image, menu, menu item or
 * sub-menu) as a declaration statement that also satisfies the field interface. The widget kind is
 * not stored; it is found by scanning the node's direct children for the first child whose token
 * type is one of those kinds. Most field attributes return fixed empty values.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class UIDeclaration extends AbstractDeclarationStatement implements IField {

	private static final long serialVersionUID = 1L;

	/**
	 * Visitor entry with pre- and post-hooks: a false preVisit skips both visit and postVisit, and
	 * children are walked only if visit returns true and the visitor has not been marked done.
	 */
	public void accept(ASTVisitor v) {
		if (v.done)
			return;
		if (!v.preVisit(this)) {
			return;
		}
		boolean visitChildren = v.visit(this);
		if (!v.done && visitChildren) {
			acceptChildren(v, this);
		}
		v.postVisit(this);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		// An unknown kind (-1) matches no case, so only the name is returned, e.g. "b1" rather
		// than "b1:BUTTON".
		switch (getDeclarationType()) {
		case BROWSE:
			sb.append(":BROWSE");
			break;
		case FRAME:
			sb.append(":FRAME");
			break;
		case RECTANGLE:
			sb.append(":RECTANGLE");
			break;
		case BUTTON:
			sb.append(":BUTTON");
			break;
		case IMAGE:
			sb.append(":IMAGE");
			break;
		case MENU__ITEM:
			sb.append(":MENU-ITEM");
			break;
		case MENU:
			sb.append(":MENU");
			break;
		case SUB__MENU:
			sb.append(":SUB-MENU");
			break;
		}
		return sb.toString();
	}

	public int getDeclarationType() {
		// Only direct children are checked, in order, so the first matching child decides the
		// kind; -1 means none was found.
		IASTNode child = getFirstChild1();
		while (child != null) {
			if (child.getType() == FRAME || child.getType() == BUTTON || child.getType() == IMAGE
					|| child.getType() == RECTANGLE || child.getType() == MENU
					|| child.getType() == MENU__ITEM || child.getType() == SUB__MENU || child.getType() == BROWSE) {
				return child.getType();
			}
			child = child.getNextSibling1();
		}
		return -1;
	}

	public int getWidgetType() {
		return getDeclarationType();
	}

	/**
	 * From here on the field getters return constants, so callers get null, 0 or false rather than
	 * attribute values from the tree.
	 */
	public TypeName getDataType() {
		return null;
	}

	public int getExtent() {
		return 0;
	}

	public String getColumnLabel() {
		return null;
	}

	public String getDecimals() {
		return null;
	}

	public boolean isCaseSensitive() {
		// NA.
		return false;
	}

	public IASTNode getFieldOptionsNode() {
		return null;
	}

	public String getFormat() {
		return null;
	}

	public String getHelp() {
		return null;
	}

	public String getInitial() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public int getViewAs() {
		return 0;
	}

	public String getViewAsString() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public boolean isMandatory() {
		return false;
	}
}
