/*
 * Callable declaration for a destructor. It sets its method type during initialization, reports
 * the DESTRUCTOR declaration type and has an empty name. Its signature is built from the enclosing
 * type's class name and the arguments.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * A DestructorDeclaration node represents a destructor declaration in the tree.
 */
public class DestructorDeclaration extends CallableDeclaration
{
	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.CallableDeclaration#initialize(int, java.lang.String)
	 */
	public void initialize(int methodModifiers, String returnType)
  {
    super.initialize(methodModifiers, returnType);
    // Sets method type code 75 after the base initialization, so this is the value kept even if
    // the base call set one.
    setMethodType(75);
  }
	
	/**
	 * @see com.daltelin.pdt.core.ast.ASTNode#accept(com.daltelin.pdt.core.ast.visitor.ASTVisitor)
	 */
	public void accept(ASTVisitor visitor)
	{
	    if (!visitor.done)
	    {
	    	if (visitor.preVisit(this))
	    	{
		    	boolean visitChildren = visitor.visit(this);
				if (!visitor.done && visitChildren)
				{
				    acceptChildren(visitor, this);
				}
				visitor.postVisit(this);
	    	}
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.AbstractDeclaration#getDeclarationType()
	 */
	public int getDeclarationType()
	{
		return DESTRUCTOR;
	}

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.CallableDeclaration#getName()
	 */
	public String getName()
	{
		// Always the empty string, never null, whatever was passed to initialize.
		return ""; 
	}

	 /* (non-Javadoc)
	   * @see com.daltelin.pdt.core.ast.CallableDeclaration#getSignature()
	   */
	  @Override
	public String getSignature()
	  {
		StringBuffer sb = new StringBuffer();
	    TypeDeclaration td = getCompilationUnit().getTypeDeclaration();
	    // Unlike the constructor, the whole signature depends on the type declaration. With one it
	    // is the class name followed by the arguments in parentheses, e.g. Order(), and without
	    // one it is the empty string.
	    if (td != null)
	    {
	      String dType = td.getClassName();
	      sb.append(dType);
	      sb.append('(');
	      sb.append(getArguments());
	      sb.append(')');
	    }
	    return sb.toString();
	  }
}
