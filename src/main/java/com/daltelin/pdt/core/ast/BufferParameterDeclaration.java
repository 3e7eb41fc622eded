/*
 * Parameter declaration for a buffer that reads its table from the table-name child and prints
 * itself as name FOR table. Its visitor hook runs preVisit, visit, the children and then
 * postVisit.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * A BufferParameterDeclaration node represents a buffer parameter.
 */
public class BufferParameterDeclaration extends ParameterDeclaration
{
	private static final long serialVersionUID = 1;

	/*
	* (non-Javadoc)
	*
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
	
	public TableName getTableName()
	{
		return (TableName)getChildFirstLevel(TABLE__NAME);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getName() +" FOR "+getTableName();
	}
	
  /**
   * Replaces the inherited mode, so a buffer parameter reports the BUFFER token rather than an
   * input or output mode.
   */
  @Override
  public int getMode()
  {
    return BUFFER;
  }
  
}
