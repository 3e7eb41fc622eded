/*
 * Identifier node that caches its name from its first child and holds the declaration it was bound
 * to. It narrows the kinds of declaration it may refer to using its subclass, its next sibling and
 * the token type of its previous sibling.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class Identifier extends ASTNode implements ISymbol {

	private static final long serialVersionUID = 1L;
	private ISymbolDeclaration declaringNode = null;
	/**
	 * Filled on the first getName call and not refreshed afterwards.
	 */
	private String name = null;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	public String getName() {
		if (name == null) {
			IASTNode child= getFirstChild1();
			if (child != null) {
				// A nested Identifier gives its own name and any other child its raw text; with no
				// child the name is empty, and that is cached too.
				if (child instanceof Identifier) {
					name= child.getName();
				} else {
					name= child.getText();
				}
			} else {
				name= "";
			}
		}
		return name;
		
	}

	public Expression getIndex() {
		IASTNode index = getChild(ARRAY__INDEX);
		// Null when there is no ARRAY__INDEX child or it has no EXPRESSION child.
		if (index != null)
			return (Expression) index.getChild(EXPRESSION);
		return null;
	}

	public int[] getReferenceType() {
		if(this instanceof TypeName)
		{
			return new int[]{CLASS, INTERFACE};
		}
		else if (this instanceof ProgramName)
		{
			return new int[]{PROCEDURE};
		}
		else
		{
			IASTNode sib = this.getNextSibling1();
			// An identifier followed by a left parenthesis may be a function, a method or a
			// variable; without one, a plain identifier falls through to the qualifier check.
			if(sib != null && sib.getType() == CHR__LPAREN)
			{
				return new int[]{FUNCTION, METHOD, VARIABLE};
			}
		}
		int idQualifier = getReferenceQualifier();
		// Example: an identifier preceded by NEXT may refer to a query, one preceded by RELEASE to
		// a buffer; any other qualifier gives an empty array.
		switch (idQualifier) {
		case NEXT:
		case PREV:
		case FIRST:
		case LAST:
			return new int[] { QUERY };
		case RELEASE:
			return new int[] { BUFFER };
		}
		return new int[]{};
	}

	public int getReferenceQualifier() {
		// Returns -1 when there is no previous sibling.
		IASTNode qnode = getPrevSibling();
		if(qnode == null)
			return -1;
		else
			return qnode.getType();
	}

	public ISymbolDeclaration getDeclaration() {
		return declaringNode;
	}

	public void setDeclaration(ISymbolDeclaration declaration) {
		this.declaringNode = declaration;
	}
	
}
