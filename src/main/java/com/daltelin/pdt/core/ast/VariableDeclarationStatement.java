/*
 * Makes a variable declaration usable as a statement by forwarding every statement operation to a
 * Statement delegate. The constructor binds the delegate to this node, so navigation to next,
 * previous and parent, the statement type, annotations and scopes are all answered by the delegate
 * against this node's place in the tree. Only visiting is handled here.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.List;

public class VariableDeclarationStatement extends VariableDeclaration implements
		IStatement {

	private static final long serialVersionUID = 1L;

	/**
	 * Delegate that holds statement state; it must be bound with setNode before any forwarded
	 * call.
	 */
	private Statement stmtDelegate = new Statement();

	public VariableDeclarationStatement() {
		stmtDelegate.setNode(this);
	}

	public IStatement getNextStatement() {
		return stmtDelegate.getNextStatement();
	}

	public IBlockStatement getParentBlock() {
		return stmtDelegate.getParentBlock();
	}

	public IStatement getPreviousStatement() {
		return stmtDelegate.getPreviousStatement();
	}

	public int getStatementType() {
		return stmtDelegate.getStatementType();
	}

	public void addAnnotation(Annotation ann) {
		stmtDelegate.addAnnotation(ann);
	}

	public List<Annotation> getAnnotations() {
		return stmtDelegate.getAnnotations();
	}

	/**
	 * Unlike the plain variable declaration, statement visits also call preVisit and postVisit; a
	 * false preVisit skips the visit and postVisit.
	 */
	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;
		if (!visitor.preVisit(this)) {
			return;
		}
		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	public boolean isStatement() {
		return true;
	}

	public void addScope(IScope scope) {
		stmtDelegate.addScope(scope);
	}

	public IScope getScope() {
		return stmtDelegate.getScope();
	}

	public IScope getScope(int scopeType) {
		return stmtDelegate.getScope(scopeType);
	}
}
