/*
 * Callable declaration for a constructor. It fixes its method type during initialization and
 * reports a static or instance constructor declaration type. It uses its return-type string as its
 * name and builds a signature from the enclosing type's class name and its arguments.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * <p>
 * A ConstructorDeclaration node represents a constructor declaration in the tree.
 * </p>
 */
public class ConstructorDeclaration extends CallableDeclaration
{
	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.CallableDeclaration#initialize(int, java.lang.String)
	 */
	public void initialize(int methodModifiers, String returnType)
  {
    super.initialize(methodModifiers, returnType);
    // Sets method type code 74 after the base initialization, so this is the value kept even if
    // the base call set one.
    setMethodType(74);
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
    return isStatic() ? STATIC__CONSTRUCTOR : CONSTRUCTOR;
  }

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.CallableDeclaration#getName()
	 */
	public String getName()
	{
		// No separate name is stored; the return-type string serves as the constructor's name.
		return getReturnType();
	}

	  /* (non-Javadoc)
	   * @see com.daltelin.pdt.core.ast.CallableDeclaration#getSignature()
	   */
	  public String getSignature()
	  {
	    StringBuffer sb = new StringBuffer();
	    // Gives the class name followed by the arguments in parentheses, e.g. Order(...). Without
	    // a type declaration the class name is left out, but the parentheses remain.
	    TypeDeclaration dType = getCompilationUnit().getTypeDeclaration();
	    if (dType != null)
	      sb.append(dType.getClassName());
	    sb.append('(');
	    sb.append(getArguments());
	    sb.append(')');
	    return sb.toString();
	  }
}
