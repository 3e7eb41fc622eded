package com.daltelin.pdt.core.ast;

import antlr.CommonAST;
import antlr.Token;
import antlr.collections.AST;

import com.daltelin.pdt.core.ast.analyze.DCWalker;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all AST nodes. Besides ANTLR's child and sibling links a node knows its parent and its
 * previous sibling, kept up to date by every way ANTLR links nodes, and the token it was made
 * from. Positions are token starts (column = document offset + 1); a node made without a source
 * token (a synthetic node) takes its position from its first real token below.
 */
public abstract class ASTNode extends CommonAST implements IASTNode
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not kept by CommonAST: the setFirstChild and setNextSibling overrides below update these
	 * links, so every way ANTLR links nodes keeps them current.
	 */
	private ASTNode parent;
	private ASTNode prevSibling;
	private Token token;
	private boolean ppInactive;

	public static String[] getTokenNames()
	{
		return DCWalker._tokenNames;
	}

	public void initialize(Token tok)
	{
		super.initialize(tok);
		token = tok;
	}

	public void initialize(AST t)
	{
		super.initialize(t);
		// Only an ASTNode source hands over its token; copying from another AST kind leaves token
		// null, so line and column read 0 and token start -1.
		if (t instanceof ASTNode)
		{
			token = ((ASTNode) t).token;
		}
	}


	public int getLine()
	{
		return token != null ? token.getLine() : 0;
	}

	public int getColumn()
	{
		return token != null ? token.getColumn() : 0;
	}

	// ---- links -------------------------------------------------------------------------------

	public void addChild(AST node)
	{
		// A null child is ignored. Appending goes through setFirstChild or setNextSibling rather
		// than the raw fields so parent and prevSibling stay right; it walks the whole sibling
		// chain, so each append costs the number of children.
		if (node == null)
			return;
		if (down == null)
		{
			setFirstChild(node);
			return;
		}
		AST last = down;
		while (last.getNextSibling() != null)
		{
			last = last.getNextSibling();
		}
		last.setNextSibling(node);
	}

	public void setFirstChild(AST c)
	{
		// The new first child and every sibling chained after it take this node as parent; the
		// first child has no previous sibling.
		super.setFirstChild(c);
		if (c instanceof ASTNode)
		{
			((ASTNode) c).prevSibling = null;
		}
		for (AST n = c; n != null; n = n.getNextSibling())
		{
			if (n instanceof ASTNode)
			{
				((ASTNode) n).parent = this;
			}
		}
	}

	public void setNextSibling(AST n)
	{
		// The new sibling and everything after it share this node's parent.
		super.setNextSibling(n);
		if (n instanceof ASTNode)
		{
			((ASTNode) n).prevSibling = this;
		}
		for (AST s = n; s != null; s = s.getNextSibling())
		{
			if (s instanceof ASTNode)
			{
				((ASTNode) s).parent = parent;
			}
		}
	}

	/** Sets the parent of a node kept outside the tree (a database column or index). */
	public void setParent(IASTNode parent)
	{
		// The parent must be an ASTNode; any other IASTNode fails this cast.
		this.parent = (ASTNode) parent;
	}

	public void setPrevSibling(ASTNode prevSibling)
	{
		this.prevSibling = prevSibling;
	}

	/** Whether the node (an include reference) lies in an inactive preprocessor branch. */
	public boolean isPPInactive()
	{
		return ppInactive;
	}

	public void setPPInactive(boolean ppInactive)
	{
		this.ppInactive = ppInactive;
	}

	public IASTNode getParent()
	{
		return parent;
	}

	public IASTNode getPrevSibling()
	{
		return prevSibling;
	}

	public IASTNode getFirstChild1()
	{
		return (IASTNode) getFirstChild();
	}

	public IASTNode getNextSibling1()
	{
		return (IASTNode) getNextSibling();
	}

	public IASTNode getChild(int type)
	{
		// Depth first: a child's own subtree is searched before its next sibling, and this node
		// itself is never matched.
		for (IASTNode c = getFirstChild1(); c != null; c = c.getNextSibling1())
		{
			if (c.getType() == type)
				return c;
			IASTNode found = c.getChild(type);
			if (found != null)
				return found;
		}
		return null;
	}

	public IASTNode getChildFirstLevel(int type)
	{
		// Direct children only, unlike getChild.
		for (IASTNode c = getFirstChild1(); c != null; c = c.getNextSibling1())
		{
			if (c.getType() == type)
				return c;
		}
		return null;
	}

	public List<IASTNode> getChildren()
	{
		// A fresh list on each call; changing it does not change the tree.
		List<IASTNode> children = new ArrayList<IASTNode>();
		for (IASTNode c = getFirstChild1(); c != null; c = c.getNextSibling1())
		{
			children.add(c);
		}
		return children;
	}

	public String getName()
	{
		return getText();
	}

	public String toCode()
	{
		StringBuilder sb = new StringBuilder();
		appendCode(sb);
		return sb.toString();
	}

	private void appendCode(StringBuilder sb)
	{
		// Only nodes with text of their own add a token; synthetic nodes are skipped but their
		// children are still visited.
		if (getTokenEnd() >= 0 && getText() != null)
		{
			// Tokens are joined by one space whatever the source spacing, e.g. "a", "=", "1" give
			// "a = 1".
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(getText());
		}
		for (AST c = getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c instanceof ASTNode)
				((ASTNode) c).appendCode(sb);
		}
	}

	// ---- positions ---------------------------------------------------------------------------

	/**
	 * The column of the node's own token, or -1 for a node made without a source token.
	 */
	public int getTokenStart()
	{
		// A column of 0 or less counts as no position.
		return (token != null && token.getColumn() > 0) ? token.getColumn() : -1;
	}

	public IASTNode getFirstChildRealToken()
	{
		for (IASTNode c = getFirstChild1(); c != null; c = c.getNextSibling1())
		{
			// A node with a position but no text does not count; the search goes on below it.
			if (((ASTNode) c).getTokenEnd() >= 0)
				return c;
			IASTNode found = c.getFirstChildRealToken();
			if (found != null)
				return found;
		}
		return null;
	}

	private int startColumn()
	{
		int start = getTokenStart();
		if (start < 0)
		{
			IASTNode real = getFirstChildRealToken();
			if (real != null)
				start = real.getTokenStart();
		}
		return start;
	}

	/**
	 * The column just after the node's own source text, or -1 if it has none: a node the parser
	 * makes for a construct carries a position but no text.
	 */
	public int getTokenEnd()
	{
		String text = getText();
		if (getTokenStart() < 0 || text == null || text.isEmpty())
			return -1;
		// E.g. "DISPLAY" at column 5 ends at column 12.
		return getTokenStart() + text.length();
	}

	/** The column just after the last token of the subtree, or -1. */
	private int endColumn()
	{
		// The maximum over the whole subtree, not the last child's end, because synthetic nodes
		// give -1.
		int end = getTokenEnd();
		for (AST c = getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c instanceof ASTNode)
				end = Math.max(end, ((ASTNode) c).endColumn());
		}
		return end;
	}

	public int getStartPosition()
	{
		int start = startColumn();
		// Columns start at 1, offsets at 0: column 1 is offset 0.
		return start < 0 ? -1 : start - 1;
	}

	public int getLength()
	{
		int start = startColumn();
		// E.g. start column 5, end column 12 gives length 7; a node with a position but no text
		// anywhere below gives 0.
		return start < 0 ? 0 : Math.max(0, endColumn() - start);
	}

	/** The include reference the node's first real token came from; null in the main file. */
	public IASTToken getIncludeToken()
	{
		ASTNode real = this;
		// A node without text of its own takes its include from its first real token below.
		if (getTokenEnd() < 0)
		{
			real = (ASTNode) getFirstChildRealToken();
		}
		Token tok = real == null ? null : real.token;
		// Only IASTToken tokens carry an include; any other token counts as main file.
		return (tok instanceof IASTToken) ? ((IASTToken) tok).getIncludeToken() : null;
	}

	public boolean isTokenInMainFile()
	{
		return getIncludeToken() == null;
	}

	/** The include file the node comes from, or null in the main file. */
	public String getFileName()
	{
		IASTToken include = getIncludeToken();
		return include == null ? null : include.getFileName();
	}

	// ---- context -----------------------------------------------------------------------------

	public ICompilationUnit getCompilationUnit()
	{
		IASTNode node = this;
		while (node.getParent() != null)
		{
			node = node.getParent();
		}
		// Null when the root is not a compilation unit, e.g. a detached subtree.
		return (node instanceof ICompilationUnit) ? (ICompilationUnit) node : null;
	}

	public IScope getContainingScope()
	{
		return getContainingScope(IScope.VARIABLE_SCOPE.intValue());
	}

	public IScope getContainingScope(int scopeType)
	{
		// Starts at the parent, so a statement never finds its own scope here; statements without
		// a scope of the type are passed over.
		for (IASTNode p = getParent(); p != null; p = p.getParent())
		{
			if (p instanceof IStatement)
			{
				IScope scope = ((IStatement) p).getScope(scopeType);
				if (scope != null)
					return scope;
			}
		}
		return null;
	}

	public IStatement getContainingStatement()
	{
		for (IASTNode p = getParent(); p != null; p = p.getParent())
		{
			if (p instanceof IStatement)
				return (IStatement) p;
		}
		return null;
	}

	public boolean isStatement()
	{
		return this instanceof IStatement;
	}

	// ---- visitors ----------------------------------------------------------------------------

	public void accept(ASTVisitor visitor)
	{
		// The base class never calls visitor.visit for this node, only for its children; a node
		// that is to be visited overrides accept, as Annotation does.
		if (!visitor.done)
			acceptChildren(visitor, this);
	}

	protected void acceptChildren(ASTVisitor visitor, IASTNode node)
	{
		// Stops between children as soon as the visitor sets done.
		for (IASTNode c = node.getFirstChild1(); c != null && !visitor.done; c = c.getNextSibling1())
		{
			c.accept(visitor);
		}
	}
}
