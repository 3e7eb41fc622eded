/*
 * Enum declaration node that also acts as a block: its block queries (block type, first and last
 * child statement, nesting level) are forwarded to an internal BlockStatement. The constructor
 * binds that statement to this node. Visiting runs pre-visit, visit, the children and post-visit,
 * and stops early once the visitor is done.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class EnumDeclaration extends AbstractDeclarationStatement implements
		IBlockStatement {

	private static final long serialVersionUID = 1L;
	// block behaviour is delegated to this statement
	private BlockStatement blockDelegate = new BlockStatement();

	public EnumDeclaration() {
		// Points the delegate at this declaration so the forwarded block queries are about this
		// node.
		blockDelegate.setNode(this);
	}

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		// A false preVisit skips the visit, the children and postVisit alike.
		if (!visitor.preVisit(this)) 
			return;
		
		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	public int getDeclarationType() {
		return ENUM__DECLARATION;
	}

	public String getLabel() {
		return null;
	}

	public void clearBindings() {
	}

	public int getBlockType() {
		return blockDelegate.getBlockType();
	}

	public IStatement getFirstChildStatement() {
		return blockDelegate.getFirstChildStatement();
	}

	public IStatement getLastChildStatement() {
		return blockDelegate.getLastChildStatement();
	}

	public int getNestingLevel() {
		return blockDelegate.getNestingLevel();
	}
}
