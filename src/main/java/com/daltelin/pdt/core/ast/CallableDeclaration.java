package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure, function, method, constructor, destructor or event: a block with parameters, a
 * return type and a signature {@code name(arguments)returnType}.
 */
public abstract class CallableDeclaration extends AbstractDeclarationStatement implements IBlockStatement
{
	private static final long serialVersionUID = 1L;

	/**
	 * Scope calls go to this block delegate, not the statement delegate, so scopes added here are
	 * found only through the overrides below.
	 */
	private final BlockStatement blockDelegate = new BlockStatement();
	private int methodType;

	public CallableDeclaration()
	{
		blockDelegate.setNode(this);
	}

	/**
	 * Also runs {@link #initialize(int, String)}, where the subclasses set their method type.
	 */
	public void initialize(Token tok)
	{
		super.initialize(tok);
		// tok must not be null.
		initialize(tok.getType(), tok.getText());
	}

	/** 5 method, 74 constructor, 75 destructor, 0 otherwise. */
	public void setMethodType(int methodType)
	{
		this.methodType = methodType;
	}

	/**
	 * The name of the TypeName child, "VOID" for a VOID method; a constructor, which has neither,
	 * gives the name it is declared with.
	 */
	public String getReturnType()
	{
		IASTNode type = getChildFirstLevel(TYPE__NAME);
		if (type != null)
			return type.getName();
		if (getChildFirstLevel(VOID) != null)
			return "VOID";
		// Any callable without a TypeName or VOID, not only a constructor, returns its own name
		// here.
		IASTNode id = getChildFirstLevel(IDENTIFIER);
		return id != null ? id.getName() : null;
	}

	/**
	 * The arguments of the signature list (ARGUMENT nodes) and the parameters defined in the body,
	 * in their order.
	 */
	public List<IParameter> getParameters()
	{
		List<IParameter> params = new ArrayList<IParameter>();
		IASTNode argList = getChildFirstLevel(ARGUMENT__LIST);
		if (argList != null)
		{
			for (IASTNode n = argList.getFirstChild1(); n != null; n = n.getNextSibling1())
			{
				if (n instanceof IParameter)
					params.add((IParameter) n);
			}
		}
		// Signature arguments come first, then the body's parameters; a callable with both gets
		// both lists joined.
		for (IASTNode n = getFirstChild1(); n != null; n = n.getNextSibling1())
		{
			if (n instanceof IParameter)
				params.add((IParameter) n);
		}
		return params;
	}

	/** Mode and type of each parameter, comma separated: "INPUT CHARACTER,OUTPUT INTEGER". */
	public String getArguments()
	{
		StringBuilder sb = new StringBuilder();
		for (IParameter p : getParameters())
		{
			if (sb.length() > 0)
				sb.append(',');
			String mode = Keywords.getKeyword(p.getMode());
			// An unknown mode adds nothing, and a parameter without a type adds only its mode, so
			// an entry can be empty, e.g. ",OUTPUT INTEGER".
			sb.append(mode == null ? "" : mode);
			TypeName type = p.getDataType();
			if (type != null)
				sb.append(' ').append(type.getName());
		}
		return sb.toString();
	}

	public String getSignature()
	{
		String returnType = getReturnType();
		// E.g. "calc(INPUT INTEGER)DECIMAL": no separator before the return type, and nothing
		// after ")" when it is null.
		return getName() + '(' + getArguments() + ')' + (returnType == null ? "" : returnType);
	}

	/** 0 without EXTENT, -1 for an EXTENT without size, else the size. */
	public int getExtent()
	{
		IASTNode extent = getChildFirstLevel(EXTENT);
		if (extent == null)
			return 0;
		// The whole EXTENT subtree is searched for the first number; a number that does not parse
		// as an int counts as no size.
		IASTNode number = extent.getChild(NUMBER__LITERAL);
		try
		{
			return number == null ? -1 : Integer.parseInt(number.getName());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public boolean isOverride()
	{
		return getChildFirstLevel(OVERRIDE) != null;
	}

	/** FORWARD or IN (a super procedure or a library) declares no body here. */
	public boolean isPrototype()
	{
		// Either keyword alone is enough.
		return getChildFirstLevel(FORWARD) != null || getChildFirstLevel(IN) != null;
	}

	public String toString()
	{
		return getSignature();
	}

	public IStatement getFirstChildStatement()
	{
		return blockDelegate.getFirstChildStatement();
	}

	public IStatement getLastChildStatement()
	{
		return blockDelegate.getLastChildStatement();
	}

	public int getNestingLevel()
	{
		return blockDelegate.getNestingLevel();
	}

	public int getBlockType()
	{
		return getType();
	}

	public String getLabel()
	{
		return null;
	}

	public void addScope(IScope scope)
	{
		blockDelegate.addScope(scope);
	}

	public IScope getScope()
	{
		return blockDelegate.getScope();
	}

	public IScope getScope(int scopeType)
	{
		return blockDelegate.getScope(scopeType);
	}

	public void clearBindings()
	{
		blockDelegate.clearBindings();
	}
}
