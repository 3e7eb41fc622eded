package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * Declaration node for a widget; its kind comes from the first widget-type child, and the field
 * attributes it must report through IField all return empty defaults.
 */
public class UIDeclaration extends AbstractDeclarationStatement implements IField {

	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor v) {
		// A visitor that has already finished stops traversal before preVisit, so postVisit is
		// never called for this node.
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
		// Unrecognized kinds, including -1 when no widget child exists, append nothing, so the
		// result is the bare name.
		switch (getDeclarationType()) {
		case 252:
			sb.append(":BROWSE");
			break;
		case 251:
			sb.append(":FRAME");
			break;
		case 530:
			sb.append(":RECTANGLE");
			break;
		case 223:
			sb.append(":BUTTON");
			break;
		case 278:
			sb.append(":IMAGE");
			break;
		case 591:
			sb.append(":MENU-ITEM");
			break;
		case 523:
			sb.append(":MENU");
			break;
		case 524:
			sb.append(":SUB-MENU");
			break;
		}
		return sb.toString();
	}

	/**
	 * Scans the direct children in order and returns the first matching widget-type token, or -1
	 * if none matches.
	 */
	public int getDeclarationType() {
		IASTNode child = getFirstChild1();
		while (child != null) {
			if (child.getType() == 251 || child.getType() == 223 || child.getType() == 278
					|| child.getType() == 530 || child.getType() == 523
					|| child.getType() == 591 || child.getType() == 524 || child.getType() == 252) {
				return child.getType();
			}
			child = child.getNextSibling1();
		}
		return -1;
	}

	public int getWidgetType() {
		return getDeclarationType();
	}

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
