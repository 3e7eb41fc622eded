package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.List;

/**
 * A declaration that is a statement of its own; statement behaviour is forwarded to a Statement
 * bound to this node.
 */
public abstract class AbstractDeclarationStatement extends AbstractDeclaration implements IStatement
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created before the constructor body runs, so the constructor can bind it to this node.
	 */
	private final Statement stmtDelegate = new Statement();

	public AbstractDeclarationStatement()
	{
		stmtDelegate.setNode(this);
	}

	public IStatement getNextStatement()
	{
		return stmtDelegate.getNextStatement();
	}

	public IStatement getPreviousStatement()
	{
		return stmtDelegate.getPreviousStatement();
	}

	public IBlockStatement getParentBlock()
	{
		return stmtDelegate.getParentBlock();
	}

	public int getStatementType()
	{
		return stmtDelegate.getStatementType();
	}

	public void addAnnotation(Annotation ann)
	{
		stmtDelegate.addAnnotation(ann);
	}

	public List<Annotation> getAnnotations()
	{
		return stmtDelegate.getAnnotations();
	}

	public void addScope(IScope scope)
	{
		// CallableDeclaration overrides the scope methods to use its block delegate instead.
		stmtDelegate.addScope(scope);
	}

	public IScope getScope()
	{
		return stmtDelegate.getScope();
	}

	public IScope getScope(int scopeType)
	{
		return stmtDelegate.getScope(scopeType);
	}

	/**
	 * Replaces ASTNode's parent walk; the no-argument getContainingScope reaches this override
	 * too.
	 */
	public IScope getContainingScope(int scopeType)
	{
		return stmtDelegate.getContainingScope(scopeType);
	}

	protected void clearStatementBindings()
	{
		stmtDelegate.clearBindings();
	}
}
