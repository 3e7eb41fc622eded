package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * An ArgumentDeclaration node represents an argument declaration in the tree.
 */
public class ArgumentDeclaration extends VariableDeclaration implements IParameter
{
	private static final long serialVersionUID = 1L;
	/**
	 * position of this argument
	 */
	private int position;

	/**
	 * @see com.daltelin.pdt.core.ast.ASTNode#accept(com.daltelin.pdt.core.ast.visitor.ASTVisitor)
	 */
	public void accept(ASTVisitor visitor)
	{
		if (!visitor.done)
		{
			boolean visitChildren = visitor.visit(this);
			if (!visitor.done && visitChildren)
			{
				acceptChildren(visitor, this);
			}
		}
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
	 */
	public int getDeclarationType()
	{
		return ARGUMENT;
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IParameter#getDataType()
	 */
	public TypeName getDataType()
	{
		IField param = getFieldNode();
		if (param != null)
			return param.getDataType();

		return null;
	}
	
	/**
	 * @return The data type of the parameter, or <code>null</code> if none.
	 */
	public String getTypeName()
	{
		TypeName tName = getDataType();
		if (tName != null)
			return tName.getName();
		else
			return null;
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IParameter#getMode()
	 */
	public int getMode()
	{
		// An explicit mode child is looked for in this order, 250, then 238, then 527; the first
		// one found decides the mode.
		IASTNode node = getChildFirstLevel(INPUT);
		if (node == null)
		{
			node = getChildFirstLevel(OUTPUT);
			if (node == null)
				node = getChildFirstLevel(INPUT__OUTPUT);
		}
		if (node != null)
			return node.getType();

		// no explicit mode node: derive the mode from the field node
		IASTNode astNode = getChildFirstLevel(INLINE__VARIABLE);
		// With no explicit mode node, a field node carrying child 336 gives mode 527, and anything
		// else, including a missing field node, gives 250.
		if (astNode != null && astNode.getChild(BUFFER) != null)
			return INPUT__OUTPUT;

		return INPUT;
	}

	/**
	 * @return the same value as {@link #getMode()}
	 */
	public int getKind()
	{
		return getMode();
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IParameter#getName()
	 */
	public String getName()
	{
		// A missing field node yields a fixed placeholder name instead of null, so toString never
		// prints "null".
		IField param = getFieldNode();
		if (param == null)
			return "<Non-standard name>";

		return param.getName();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.getName());
	    String type = getTypeName();
	    // The type part is left out when there is no field node or it has no data type, giving
	    // just the name.
	    if (type != null) 
	    {
	      sb.append(" : "); //$NON-NLS-1$
	      sb.append(type);
	    }
	    return sb.toString();
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IParameter#getPosition()
	 */
	public int getPosition()
	{
		return this.position;
	}

	/*
	 * (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.IParameter#setPosition(int)
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	private IField getFieldNode(){
		
		// This is the same child 150 that getMode inspects; the cast assumes that child implements
		// IField.
		return (IField)getChildFirstLevel(INLINE__VARIABLE);
	}

}
