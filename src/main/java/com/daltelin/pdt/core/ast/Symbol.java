package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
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
		// The kind is fixed at construction, so a later change of the declaration type is not
		// seen.
		this.kind = kindOf(declaration.getDeclarationType());
	}

	/** The kind of a declaration type, 0 for none of the above. */
	static int kindOf(int declarationType)
	{
		// SymbolTable drops declarations whose kind is 0, so a type left out of this switch never
		// becomes a symbol.
		switch (declarationType)
		{
			case VARIABLE: case PROPERTY: return 1;
			case PROCEDURE: return 3;
			case FUNCTION: case METHOD: return 5;
			case BUFFER: return 6;
			case EVENT: return 7;
			case BUTTON: case FRAME: case BROWSE: case IMAGE: case MENU: case SUB__MENU: case RECTANGLE: case MENU__ITEM: return 9;
			case TEMP__TABLE: case WORKFILE: case WORK__TABLE: return 19;
			case STREAM: return 20;
			case FIELD: return 21;
			case INDEX: return 27;
			case DATASET: return 28;
			case DATA__SOURCE: return 30;
			case QUERY: return 31;
			case CLASS: case INTERFACE: return 36;
			case ENUM__DECLARATION: return 37;
			case ARGUMENT: case PARAMETER: return 73;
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
		// A type with no keyword gives the empty string, never null.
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
			IASTNode inline = declaration.getChildFirstLevel(INLINE__VARIABLE);
			IASTNode holder = inline != null ? inline : declaration;
			// The order of these checks decides the result: buffer wins over table, and table wins
			// over dataset. Only when none apply is the data type used.
			if (((IParameter) declaration).getMode() == BUFFER || holder.getChildFirstLevel(BUFFER) != null)
				return "Buffer";
			if (holder.getChildFirstLevel(TABLE) != null || holder.getChildFirstLevel(TABLE__HANDLE) != null)
				return "Temp Table";
			if (holder.getChildFirstLevel(DATASET) != null || holder.getChildFirstLevel(DATASET__HANDLE) != null)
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
		// SHARED is checked first, so a GLOBAL or NEW child without SHARED still gives 0. GLOBAL
		// then wins over NEW.
		if (declaration.getChildFirstLevel(SHARED) == null)
			return 0;
		if (declaration.getChildFirstLevel(GLOBAL) != null)
			return 3;
		return declaration.getChildFirstLevel(NEW) != null ? 2 : 1;
	}

	/**
	 * The token that names the declaration (the child of its Identifier), so that two parents up
	 * is the declaration; the declaration itself when it has no Identifier.
	 */
	public IASTNode getContainingNode()
	{
		IASTNode name = declaration.getChildFirstLevel(IDENTIFIER);
		// Parameters of a signature keep their Identifier under the inline variable.
		if (name == null && declaration.getChildFirstLevel(INLINE__VARIABLE) != null)
			name = declaration.getChildFirstLevel(INLINE__VARIABLE).getChildFirstLevel(IDENTIFIER);
		if (name == null)
			return declaration;
		// An Identifier with no child token is returned itself.
		return name.getFirstChild1() != null ? name.getFirstChild1() : name;
	}

	/** The block the declaration is made in. */
	public IBlockStatement getContainingBlock()
	{
		// The search starts at the parent, so a declaration that is itself a block is not its own
		// block. The result is null when no block is above it.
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
		// For example, a symbol named x with type name T gives "x : T". Without a type, the
		// signature is the name alone.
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
