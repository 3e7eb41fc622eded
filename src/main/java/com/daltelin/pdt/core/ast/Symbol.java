package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

/**
 * An entry of a {@link SymbolTable}: a declared name, its kind and type. Kinds: 1 variable or
 * property, 3 procedure, 5 method or function, 6 buffer, 7 event, 9 widget, 19 temp-table,
 * 20 stream, 21 field, 27 index, 28 dataset, 30 data-source, 31 query, 36 class or interface,
 * 37 enum, 73 parameter (type "Buffer", "Temp Table" or "Dataset" for those parameters).
 */
public class Symbol
{
	private final ISymbolDeclaration declaration;
	private final SymbolTable table;
	private final int kind;

	public Symbol(ISymbolDeclaration declaration, SymbolTable table)
	{
		this.declaration = declaration;
		this.table = table;
		this.kind = kindOf(declaration.getDeclarationType());
	}

	/** The kind of a declaration type, 0 for none of the above. */
	static int kindOf(int declarationType)
	{
		switch (declarationType)
		{
			case 519: case 514: return 1;
			case 474: return 3;
			case 582: case 583: return 5;
			case 336: return 6;
			case 510: return 7;
			case 223: case 251: case 252: case 278: case 523: case 524: case 530: case 591: return 9;
			case 337: case 525: case 526: return 19;
			case 520: return 20;
			case 356: return 21;
			case 683: return 27;
			case 522: return 28;
			case 521: return 30;
			case 302: return 31;
			case 363: case 584: return 36;
			case 122: return 37;
			case 93: case 343: return 73;
			default: return 0;
		}
	}

	public ISymbolDeclaration getDeclaration()
	{
		return declaration;
	}

	public String getName()
	{
		return declaration.getName();
	}

	public int getKind()
	{
		return kind;
	}

	public String getKindAsString()
	{
		String kw = Keywords.getKeyword(declaration.getDeclarationType());
		return kw == null ? "" : kw;
	}

	public boolean isVariable()
	{
		return kind == 1;
	}

	/**
	 * The type name: the data type of a variable, property, field or parameter ("Buffer",
	 * "Temp Table" or "Dataset" for those parameters), the table of a buffer, the return type of a
	 * method or function; null if there is none.
	 */
	public String getType()
	{
		if (declaration instanceof IParameter)
		{
			// an argument of a signature holds its kind in its inline variable
			IASTNode inline = declaration.getChildFirstLevel(150);
			IASTNode holder = inline != null ? inline : declaration;
			if (((IParameter) declaration).getMode() == 336 || holder.getChildFirstLevel(336) != null)
				return "Buffer";
			if (holder.getChildFirstLevel(217) != null || holder.getChildFirstLevel(528) != null)
				return "Temp Table";
			if (holder.getChildFirstLevel(522) != null || holder.getChildFirstLevel(529) != null)
				return "Dataset";
			TypeName type = ((IParameter) declaration).getDataType();
			return type == null ? null : type.getName();
		}
		if (declaration instanceof IField)
		{
			TypeName type = ((IField) declaration).getDataType();
			return type == null ? null : type.getName();
		}
		if (declaration instanceof BufferDeclaration)
		{
			TableName t = ((BufferDeclaration) declaration).getTableName();
			return t == null ? null : t.getName();
		}
		if (declaration instanceof CallableDeclaration)
			return ((CallableDeclaration) declaration).getReturnType();
		return null;
	}

	/** 3 NEW GLOBAL SHARED, 2 NEW SHARED, 1 SHARED, 0 not shared. */
	public int getSharedType()
	{
		if (declaration.getChildFirstLevel(298) == null)
			return 0;
		if (declaration.getChildFirstLevel(518) != null)
			return 3;
		return declaration.getChildFirstLevel(218) != null ? 2 : 1;
	}

	/**
	 * The token that names the declaration (the child of its Identifier), so that two parents up
	 * is the declaration; the declaration itself when it has no Identifier.
	 */
	public IASTNode getContainingNode()
	{
		IASTNode name = declaration.getChildFirstLevel(144);
		if (name == null && declaration.getChildFirstLevel(150) != null)
			name = declaration.getChildFirstLevel(150).getChildFirstLevel(144);
		if (name == null)
			return declaration;
		return name.getFirstChild1() != null ? name.getFirstChild1() : name;
	}

	/** The block the declaration is made in. */
	public IBlockStatement getContainingBlock()
	{
		for (IASTNode p = declaration.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof IBlockStatement)
				return (IBlockStatement) p;
		}
		return null;
	}

	public SymbolTable getSymbolTable()
	{
		return table;
	}

	public String getSignature()
	{
		if (declaration instanceof CallableDeclaration)
			return ((CallableDeclaration) declaration).getSignature();
		String type = getType();
		return type == null ? getName() : getName() + " : " + type;
	}

	public String toString()
	{
		return getSignature();
	}
}
