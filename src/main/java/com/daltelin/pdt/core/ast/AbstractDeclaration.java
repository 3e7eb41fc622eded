package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that declares a name: the name is its first Identifier child; the names that refer to it
 * are collected while the bindings are computed.
 */
public abstract class AbstractDeclaration extends ASTNode implements ISymbolDeclaration
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the first reference is added.
	 */
	private List<ISymbol> referencingNodes;

	public abstract int getDeclarationType();

	public String getName()
	{
		IASTNode id = getSymbol();
		// Without an Identifier child the node's own token text is the name.
		return id != null ? id.getName() : getText();
	}

	/** The Identifier that names the declaration, or null. */
	public Identifier getSymbol()
	{
		IASTNode id = getChildFirstLevel(IDENTIFIER);
		return (id instanceof Identifier) ? (Identifier) id : null;
	}

	public void addReferencingNode(ISymbol node)
	{
		if (referencingNodes == null)
		{
			referencingNodes = new ArrayList<ISymbol>(2);
		}
		// A reference already in the list, by equals, is not added again.
		if (!referencingNodes.contains(node))
		{
			referencingNodes.add(node);
		}
	}

	/** PRIVATE (299), PUBLIC (300) or PROTECTED (301) when given, else -1. */
	public int getAccessModifier()
	{
		// If more than one modifier is present, the first in this order wins.
		for (int modifier : new int[] {PRIVATE, PUBLIC, PROTECTED})
		{
			if (getChildFirstLevel(modifier) != null)
				return modifier;
		}
		return -1;
	}

	public boolean isStatic()
	{
		return getChildFirstLevel(STATIC) != null;
	}
}
