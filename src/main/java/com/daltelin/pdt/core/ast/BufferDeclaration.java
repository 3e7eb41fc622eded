/*
 * Declaration node for a buffer bound to a table. It reports the BUFFER declaration type, finds
 * its table-name child and prints itself as name FOR table.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class BufferDeclaration extends AbstractDeclarationStatement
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
		  // A false preVisit skips visit, the children and postVisit together.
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
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.AbstractDeclaration#getDeclarationType()
	*/
	public int getDeclarationType()
	{
		return BUFFER;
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
		// Prints, for example, b FOR customer. A missing table-name child appears as the text
		// null.
		return getName() +" FOR "+getTableName();
	}
}
