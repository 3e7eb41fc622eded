/*
 * Declaration node for a DATA-SOURCE that reports the DATA__SOURCE declaration type. Its visitor
 * hook visits the node and its children, but unlike the data-set and buffer declarations it calls
 * neither preVisit nor postVisit.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * A DatasourceDeclaration node represents a DATA-SOURCE declaration within the tree.
 */
public class DatasourceDeclaration extends AbstractDeclarationStatement
{
	private static final long serialVersionUID = 1L;
	
	/*
	* (non-Javadoc)
	*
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
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
	*/
	public int getDeclarationType()
	{
		return DATA__SOURCE;
	}
	
}
