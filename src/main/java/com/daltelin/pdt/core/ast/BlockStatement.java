/*
 * Statement node for a block that reports its block type, label, nesting level and first and last
 * child statements. Visiting runs preVisit, visit, the children and then postVisit. The first
 * statement is found by scanning the direct children, and the last is reached by following the
 * statements' own next links from there.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

/**
 * A BlockStatement node represents a block structure in an ABL program.
 */
public class BlockStatement extends Statement implements IBlockStatement
{
	private static final long serialVersionUID = 1L;
	 
	@Override
  public void accept(ASTVisitor visitor)
	{
	    if (!visitor.done)
	    { 
	    	// When preVisit returns false, the node, its children and postVisit are all skipped.
	    	// postVisit still runs if the visitor became done during the children.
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

  /**
   * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getBlockType()
   */
  public int getBlockType()
  {
    return getType();
  }

  /**
   * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getFirstChildStatement()
   */
  public IStatement getFirstChildStatement()
  {
    // Non-statement children before the first statement, such as a label, are skipped. Null means
    // the block has no statement child.
    for (IASTNode node = thisNode.getFirstChild1(); node != null; node = node.getNextSibling1())
    {
      if (node instanceof IStatement)
      {
        return (IStatement)node;
      }
    }
    return null;
  }
  
  /**
   * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getLastChildStatement()
   */
  public IStatement getLastChildStatement()
  {
    // Follows the next-statement chain from the first statement. The result is null exactly when
    // getFirstChildStatement is null.
    IStatement stmt = getFirstChildStatement();
    while (stmt != null && stmt.getNextStatement() != null)
    {
      stmt = stmt.getNextStatement();
    }
    return stmt;
  }

  /**
   * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getNestingLevel()
   */
  public int getNestingLevel()
  {
    // The level is one more than that of the enclosing block, found recursively through the parent
    // blocks.
    return getParentBlock().getNestingLevel() + 1;
  }

  /**
   * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getLabel()
   */
  public String getLabel()
  {
    // the label, if any, is the first child of the block
    IASTNode blabel = thisNode.getFirstChild1();
    // Only a label that is the first child counts; any other position yields null.
    if (blabel != null && blabel.getType() == BLOCK__LABEL)
    {
      IASTNode name = blabel.getChild(IDENTIFIER);
      if (name != null) return name.getName();
    }
    return null;
  }
  
  /**
   * Clears the bindings of this node.
   */
  public void clearBindings()
  {
    super.clearBindings();
  }
}
