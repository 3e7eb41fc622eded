package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * The symbols of a compilation unit, one table per variable scope (the unit, each procedure,
 * function, method, constructor, destructor, property accessor and CATCH block) nested as the
 * scopes are. Offsets are document offsets.
 */
public class SymbolTable
{
	private final IASTNode containingNode;
	private final SymbolTable parent;
	private final List<Symbol> symbols = new ArrayList<Symbol>();
	private final List<SymbolTable> nestedTables = new ArrayList<SymbolTable>();

	public SymbolTable(ICompilationUnit cu)
	{
		// The root table has no parent and its node is the unit itself. Bindings are computed
		// before the scope is read.
		this(cu, null, scopeOf(cu));
	}

	private static IScope scopeOf(ICompilationUnit cu)
	{
		cu.computeBindings();
		return cu.getScope();
	}

	private SymbolTable(IASTNode containingNode, SymbolTable parent, IScope scope)
	{
		this.containingNode = containingNode;
		this.parent = parent;
		// A scope of any other implementation yields an empty table with no nested tables.
		if (scope instanceof Scope)
		{
			for (ISymbolDeclaration d : ((Scope) scope).getScopedElements())
			{
				if (Symbol.kindOf(d.getDeclarationType()) == 0)
					continue;
				// Callables become MethodSymbols; every other kind becomes a plain Symbol.
				symbols.add(d instanceof CallableDeclaration
					? new MethodSymbol((CallableDeclaration) d, this) : new Symbol(d, this));
			}
			for (IScope nested : ((Scope) scope).getNestedScopes())
			{
				// Recursion mirrors the scope tree. Each nested table is keyed to the owner of its
				// scope, which contains() measures.
				nestedTables.add(new SymbolTable(nested.getScopeOwner(), this, nested));
			}
		}
	}

	public IASTNode getContainingNode()
	{
		return containingNode;
	}

	public SymbolTable getParent()
	{
		return parent;
	}

	/** The name of the class or interface the table belongs to, or null. */
	public String getContainingType()
	{
		ICompilationUnit cu = containingNode instanceof ICompilationUnit
			? (ICompilationUnit) containingNode : containingNode.getCompilationUnit();
		TypeDeclaration type = cu == null ? null : cu.getTypeDeclaration();
		return type == null ? null : type.getName();
	}

	public List<Symbol> getSymbols()
	{
		return symbols;
	}

	public List<SymbolTable> getNestedTables()
	{
		return nestedTables;
	}

	/** Whether the block of the table covers the range; the unit's table covers everything. */
	public boolean contains(int offset, int length)
	{
		// The root covers every range, even one outside its node.
		if (parent == null)
			return true;
		int start = containingNode.getStartPosition();
		// A node holding no token (start -1) covers nothing. For example, start 100 and length 50
		// cover offset 120 with length 10 (130 <= 150), but not offset 145 with length 10 (155 >
		// 150).
		return start >= 0 && start <= offset && offset + length <= start + containingNode.getLength();
	}

	/** The innermost table below and including {@code table} that covers the range, or null. */
	public SymbolTable findSymbolTable(SymbolTable table, int offset, int length)
	{
		// Depth first. When nested tables overlap, the first that covers the range wins.
		if (table == null || !table.contains(offset, length))
			return null;
		for (SymbolTable nested : table.nestedTables)
		{
			SymbolTable found = findSymbolTable(nested, offset, length);
			if (found != null)
				return found;
		}
		return table;
	}

	/** The symbols of the innermost table at the offset, then those of the tables around it. */
	public List<Symbol> getVisibleSymbolsAt(int offset)
	{
		List<Symbol> visible = new ArrayList<Symbol>();
		// The innermost table's symbols come first, so a front-to-back search finds an inner name
		// before a name it shadows.
		for (SymbolTable t = findSymbolTable(this, offset, 0); t != null; t = t.parent)
		{
			visible.addAll(t.symbols);
		}
		return visible;
	}

	/** The first symbol of the name, ignoring case, in this table or a nested one. */
	public Symbol findSymbol(String name)
	{
		// This table is searched before its nested ones, depth first. A symbol with a null name
		// matches nothing.
		for (Symbol s : symbols)
		{
			if (s.getName() != null && s.getName().equalsIgnoreCase(name))
				return s;
		}
		for (SymbolTable nested : nestedTables)
		{
			Symbol s = nested.findSymbol(name);
			if (s != null)
				return s;
		}
		return null;
	}

	/**
	 * Clears this table and every nested table. The parent link and the node are kept.
	 */
	public void dispose()
	{
		symbols.clear();
		for (SymbolTable nested : nestedTables)
		{
			nested.dispose();
		}
		nestedTables.clear();
	}
}
