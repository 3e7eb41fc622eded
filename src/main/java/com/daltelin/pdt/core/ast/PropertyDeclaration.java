/*
 * Property declaration node whose modifiers are read from its direct children. getAccessModifier
 * checks PRIVATE, then PUBLIC, then PROTECTED; with none of these it returns PUBLIC when the
 * parent is a TypeDeclaration and -1 otherwise. getAllModifiers returns an array aligned with
 * IASTKeywordGroups.DECLARATION_MODIFIERS: each slot holds the modifier token if it is present and
 * 0 if not. Class members with no access keyword also get PUBLIC filled in.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class PropertyDeclaration extends VariableDeclarationStatement
{
	private static final long serialVersionUID = 1L;
	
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
		return PROPERTY;
	}
	
	public int getAccessModifier()
	{
		// When several access keywords appear, PRIVATE wins over PUBLIC, and PUBLIC wins over
		// PROTECTED.
		if (this.getChildFirstLevel(PRIVATE) != null)
		{
			return PRIVATE;
		}
		else if (this.getChildFirstLevel(PUBLIC) != null)
		{
			return PUBLIC;
		}
		else if (this.getChildFirstLevel(PROTECTED) != null)
		{
			return PROTECTED;
		}
		else if (getParent() instanceof TypeDeclaration)
		{
			return PUBLIC;
		}
		
		return -1;
	}

	public int[] getAllModifiers()
	{
		// Slots for absent modifiers keep Java's default value of 0.
		int[] mods = new int[IASTKeywordGroups.DECLARATION_MODIFIERS.length];
		boolean hasAccessModifier = false;
		
		// Explicit access keywords are only checked inside a TypeDeclaration; elsewhere
		// hasAccessModifier stays false, but the PUBLIC default below also requires that parent.
		if (getParent() instanceof TypeDeclaration)
		{
			if (this.getChildFirstLevel(PUBLIC) != null)
			{
				hasAccessModifier = true;
			}
			
			if (this.getChildFirstLevel(PROTECTED) != null)
			{
				hasAccessModifier = true;
			}
			
			if (this.getChildFirstLevel(PRIVATE) != null)
			{
				hasAccessModifier = true;
			}
		}
		
		for(int i = 0; i < IASTKeywordGroups.DECLARATION_MODIFIERS.length; i++)
		{
			if (this.getChildFirstLevel(IASTKeywordGroups.DECLARATION_MODIFIERS[i]) != null)
			{
				mods[i] = IASTKeywordGroups.DECLARATION_MODIFIERS[i];
			}
			else
			{
				// Declarations in classes without an explicit access modifier
				// get the default one
				if (!hasAccessModifier && (IASTKeywordGroups.DECLARATION_MODIFIERS[i] == PUBLIC) && getParent() instanceof TypeDeclaration)
				{
					// E.g. a class property with no access keyword gets PUBLIC in the PUBLIC slot;
					// one declared PRIVATE leaves the PUBLIC slot at 0.
					mods[i] = IASTKeywordGroups.DECLARATION_MODIFIERS[i];
				}
			}
		}		
		
		return mods;
	}
	
	public boolean isAbstract()
	{
		if (this.getChildFirstLevel(ABSTRACT) != null)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isOverride()
	{
		if (this.getChildFirstLevel(OVERRIDE) != null)
		{
			return true;
		}
		
		return false;
	}
}
