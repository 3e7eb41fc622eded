/*
 * Base statement node used by many AST node types. It keeps scopes keyed by scope type and a
 * lazily built annotation list. It answers navigation queries (next and previous statement,
 * enclosing block) by walking from thisNode, which starts as this but can be redirected with
 * setNode. getContainingScope climbs the enclosing IBlockStatement nodes until one has a scope of
 * the requested type. getAnnotations first runs computeBindings on the compilation unit, then
 * scans back over preceding siblings as far as the previous statement.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Statement extends ASTNode implements IStatement
{
  private static final long serialVersionUID = 1L;

  /**
   * The IASTNode representation/reference to "this"
   */
  protected IASTNode thisNode = this;

  /**
   * A list of Annotation annotations
   */
  private List<Annotation> annotations;

  /**
   * A map of IScope objects
   */
  private Map<Integer, IScope> scopes;

  /**
   * @param thisNode sets the IASTNode representation/reference of this
   */
  public void setNode(IASTNode thisNode)
  {
    // All navigation, type and annotation lookups go through thisNode, so this redirects every one
    // of them.
    this.thisNode = thisNode;
  }	
  
  public void accept(ASTVisitor visitor)
  {
    if (visitor.done)
      return;

    boolean visitChildren = visitor.visit(this);

    if (!visitor.done && visitChildren)
    {
      acceptChildren(visitor, this);
    }
  }

  public void addScope(IScope scope)
  {
    // The map is created on the first add; there is one scope per type, and a later scope of the
    // same type replaces the earlier one.
    if (scopes == null)
    {
      scopes = new HashMap();
    }

    scopes.put(new Integer(scope.getScopeType()), scope);
  }

  public IScope getScope(int scopeType)
  {
    // Returns null if no scope was ever added.
    if (scopes == null)
    {
      return null;
    }

    return scopes.get(new Integer(scopeType));
  }

  public IScope getScope()
  {
    // Looks up the variable scope type.
    return getScope(IScope.VARIABLE_SCOPE.intValue());
  }

	public IStatement getNextStatement()
	{
		// Skips siblings that are not statements, such as annotations; returns null when no
		// statement follows.
		IASTNode node = thisNode.getNextSibling1();
		
		while (node != null)
		{
			if (node instanceof IStatement)
			{
				return (IStatement)node;
			}
			
			node = node.getNextSibling1();
		}
		
		return null;
	}
	
	public IBlockStatement getParentBlock()
	{
		// Starts at the parent, so a block statement never returns itself.
		IASTNode parent = thisNode.getParent();
		
		while (parent != null)
		{
			if (parent instanceof IBlockStatement)
			{
				return (IBlockStatement)parent;
			}
			
			parent = parent.getParent();
		}
		
		return null;
	}

	public IStatement getPreviousStatement()
	{
		IASTNode node = thisNode.getPrevSibling();
		
		while (node != null)
		{
			if (node instanceof IStatement)
			{
				return (IStatement)node;
			}
			
			node = node.getPrevSibling();
		}
		
		return null;
	}
	
	public int getStatementType()
	{
		// Declarations report their declaration type, generic ABL__STATEMENT nodes report the type
		// of their first child keyword, and all other nodes keep their own type.
		int stype = thisNode.getType();
		
		if (thisNode instanceof ISymbolDeclaration)
		{
			stype = ((ISymbolDeclaration)thisNode).getDeclarationType();
		}
		else if (stype == ABL__STATEMENT)
		{
			// Statement node?
			IASTNode firstKeyword = thisNode.getFirstChild1();
			
			if (firstKeyword != null)
			{
				stype = firstKeyword.getType();
			}
		}
		
		return stype;
	}
	
	public String getStatementTypeString()
	{ 
		// Uses this node's getType(), not the refined getStatementType value.
		return Keywords.getKeyword(getType());
	}
	
	public List<Annotation> getAnnotations()
	{
		if (annotations == null)
		{
		  // The list is built once; later calls return the cache, so annotations are added after
		  // that only through addAnnotation.
		  annotations = new ArrayList<Annotation>(1);
			// Bindings are computed before the scan, so the annotations' scope types below are
			// read after binding.
			thisNode.getCompilationUnit().computeBindings();
			IASTNode anode = thisNode.getPrevSibling();
			
			// Collect the annotations preceding this statement, up to the previous statement
			while (anode != null)
			{
				if (anode.getType() == ANNOTATION)
				{
					Annotation ann = (Annotation)anode;
					// Only annotations scoped to STATEMENT are kept; the others are skipped but do
					// not end the scan.
					if (ann.getScopeType() == STATEMENT)
					{
						addAnnotation(ann);
					}
				}
				else if (anode.isStatement())
				{
					break;
				}
				
				anode = anode.getPrevSibling();
			}
		}
		
		// Callers get a read-only view or the shared empty list; because the scan runs backwards,
		// the nearest annotation comes first.
		return annotations.isEmpty() ? Collections.EMPTY_LIST : Collections.unmodifiableList(annotations);
	}
	
	public Annotation getAnnotation(String name)
	{
		List<Annotation> annotations = getAnnotations();
		
		for (Annotation annotation : annotations)
		{
			// The name match ignores case, and the nearest matching annotation wins.
			if (annotation.getName().equalsIgnoreCase(name))
			{
				return annotation;
			}
		}
		
		return null;
	}
	
	public void addAnnotation(Annotation ann)
	{
		if (annotations == null)
		{
		  annotations = new ArrayList<Annotation>(1);
		}
		
		// Annotations already in the list, by equals, are not added again.
		if (!annotations.contains(ann))
		{
			annotations.add(ann);
		}
	}
  
	
  public IScope getContainingScope()
  {
    // Calls the superclass version with the variable scope, not this class's own overload.
    return super.getContainingScope(IScope.VARIABLE_SCOPE.intValue());
  }

  /**
   * Identify the containing scope of this node. 
   * This will return the Scope object of the nearest enclosing block that
   * defines one. If no block is found, return null.
   * 
   * @param scopeType the type of scope we are looking for
   * @return the defined Scope association to this node or null if not exists
   */
  public IScope getContainingScope(int scopeType)
  {
    // Starts from the enclosing block, so this statement's own scopes are never checked.
    IStatement parentIterator = getParentBlock();

    while (parentIterator != null)
    {
      IScope nodeScope = parentIterator.getScope(scopeType);
      
      if (nodeScope != null)
      {
        return nodeScope;
      }

      parentIterator = parentIterator.getParentBlock();
    }

    return null;
  }
  
  public String toString()
  {
  	// Generic statements add the statement-type keyword, giving "<text> - <keyword>".
  	if (thisNode.getType() == ABL__STATEMENT)
  	{
	  	return getText() + " - " + getStatementTypeString();
  	}
  	else
  	{
  		return getText(); 
  	}
  }
  
  protected void clearBindings() {
    
    // Only the scopes are cleared; the cached annotation list is kept.
    if (scopes != null)
    {
      scopes.clear();
    }    
  }

}
