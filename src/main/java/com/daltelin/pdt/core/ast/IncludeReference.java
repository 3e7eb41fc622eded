/*
 * Include reference node that keeps the relative name carried by a ProgressHiddenStreamToken and
 * uses it as its name and display text, falling back to the inherited behaviour for other tokens.
 */
package com.daltelin.pdt.core.ast;

import antlr.Token;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class IncludeReference extends ASTNode {

	private static final long serialVersionUID = 1L;
	
	private String relativePath = null;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	public void initialize(Token token) {
		super.initialize(token);
		// Other token types leave relativePath null, so getName and toString defer to the
		// superclass.
		if(token instanceof ProgressHiddenStreamToken)
			relativePath = ((ProgressHiddenStreamToken)token).getRelativeName();
	}

	public String getName() {
		if(relativePath != null)
			return relativePath;
		else
			return super.getName();
	}
	
	public String toString()
	{
		if (relativePath == null)
			return super.toString();
		// employ curly braces only if they are missing in the token data
		return (relativePath.charAt(0) == '{') ? relativePath : ("{" + relativePath + '}');
	}
	
}
