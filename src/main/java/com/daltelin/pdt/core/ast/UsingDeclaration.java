/*
 * Represents a USING declaration, building its name from the children of the IMPORT__PACKAGE child
 * and optionally adding the FROM clause. toString and getFullName both build on getName.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class UsingDeclaration extends AbstractDeclarationStatement {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike statement nodes, this visit has no pre- or post-hook; children are walked only when
	 * visit returns true and the visitor is not done.
	 */
	@Override
	public void accept(ASTVisitor v) {
		if (v.done)
			return;
		boolean visitChildren = v.visit(this);
		if (!v.done && visitChildren) {
			acceptChildren(v, this);
		}
	}

	public int getDeclarationType() {
		return USING;
	}

	@Override
	public String getName() {
		// Child names are joined with no separator, so every piece of the dotted name must be its
		// own child node.
		StringBuffer sb = new StringBuffer();
		IASTNode using = getChild(IMPORT__PACKAGE);
		if (using != null) {
			IASTNode n = using.getFirstChild1();
			while (n != null) {
				sb.append(n.getName());
				n = n.getNextSibling1();
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Returns the type name followed by the FROM clause, if present.
	 */
	public String getFullName() {
		String name = getName();
		IASTNode using = getChild(IMPORT__PACKAGE);
		if (using != null) {
			// The FROM clause is expected as the sibling right after the package node, followed by
			// one more node whose name is appended.
			IASTNode n = using.getNextSibling1();
			if (n != null && n.getType() == FROM) {
				IASTNode from = n;
				name += " " + from.getName();
				from = from.getNextSibling1();
				name += " " + from.getName();
			}
		}
		return name;
	}
}
