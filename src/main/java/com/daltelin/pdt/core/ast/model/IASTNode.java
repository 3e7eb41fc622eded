package com.daltelin.pdt.core.ast.model;

import antlr.collections.AST;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.List;

/**
 * A node of the AST: navigation over parent, children and siblings, positions and the scope and
 * statement around it.
 */
public interface IASTNode extends IASTToken
{
	IASTNode getFirstChild1();

	void setFirstChild(AST child);

	IASTNode getNextSibling1();

	IASTNode getPrevSibling();

	/**
	 * Symbol.getContainingBlock walks this upward until it returns null.
	 */
	IASTNode getParent();

	/** The first node of the type below this one, depth first; null if none. */
	IASTNode getChild(int type);

	/** The first direct child of the type; null if none. */
	IASTNode getChildFirstLevel(int type);

	List<IASTNode> getChildren();

	int getNumberOfChildren();

	String getName();

	/** The source text of the node and its subtree, tokens separated by blanks. */
	String toCode();

	/** The document offset of the node, or -1 if it holds no token. */
	int getStartPosition();

	/** From the start of the node to the end of its last token. */
	int getLength();

	IASTNode getFirstChildRealToken();

	ICompilationUnit getCompilationUnit();

	IScope getContainingScope();

	IStatement getContainingStatement();

	boolean isStatement();

	void accept(ASTVisitor visitor);
}
