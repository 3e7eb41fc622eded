/*
 * Method declaration node for a property accessor. After the base initialize it sets the method
 * type to 5, and it reports PROPERTY__METHOD as its declaration type.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class PropertyMethod extends MethodDeclaration
{
	private static final long serialVersionUID = 1L;

	public PropertyMethod()
	{
		super();
	}
	
	public void initialize(int type, String text)
	{
		super.initialize(type, text);
		this.setMethodType(5);
	}
	
	/**
	 * A false preVisit skips both the children and postVisit.
	 */
	public void accept(ASTVisitor visitor)
	{
		if (visitor.done)
			return;
		
		if (!visitor.preVisit(this))
		{
			return;
		}

		boolean visitChildren = visitor.visit(this);

		if (!visitor.done && visitChildren)
		{
			acceptChildren(visitor, this);
		}
		
		visitor.postVisit(this);
	}
	
	public int getDeclarationType() {
		return PROPERTY__METHOD;
	}
}
