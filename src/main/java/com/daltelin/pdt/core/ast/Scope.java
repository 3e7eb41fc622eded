package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The declarations a block makes, in declaration order, and the scopes nested in it. Names are
 * matched without regard to case. While the cache is on, lookups by name go through a map.
 */
public class Scope implements IScope
{
	private final IStatement owner;
	private final int scopeType;
	private final IScope parent;
	private final List<ISymbolDeclaration> elements = new ArrayList<ISymbolDeclaration>();
	private final List<IScope> nestedScopes = new ArrayList<IScope>();
	/**
	 * Null while the cache is off. Keys are names upper-cased in Locale.ROOT, so matching does not
	 * follow the default locale.
	 */
	private Map<String, List<ISymbolDeclaration>> cache;

	public Scope(IStatement owner, int scopeType, IScope parent)
	{
		this.owner = owner;
		this.scopeType = scopeType;
		this.parent = parent;
	}

	public int getScopeType()
	{
		return scopeType;
	}

	public IStatement getScopeOwner()
	{
		return owner;
	}

	public IScope getParentScope()
	{
		return parent;
	}

	public void addScopedElement(ISymbolDeclaration declaration)
	{
		elements.add(declaration);
		// Keeps the map in step with elements; each name's list keeps declaration order.
		if (cache != null)
		{
			cacheElement(declaration);
		}
	}

	public void addNestedScope(IScope scope)
	{
		nestedScopes.add(scope);
	}

	public List<IScope> getNestedScopes()
	{
		return Collections.unmodifiableList(nestedScopes);
	}

	public List<ISymbolDeclaration> getScopedElements()
	{
		return Collections.unmodifiableList(elements);
	}

	public Object[] getMatchingElements(Identifier identifier)
	{
		return named(identifier.getName()).toArray();
	}

	public Object[] getMatchingElements(String name, int[] declarationTypes)
	{
		List<ISymbolDeclaration> result = new ArrayList<ISymbolDeclaration>();
		for (ISymbolDeclaration d : named(name))
		{
			if (isOneOf(d, declarationTypes))
				result.add(d);
		}
		return result.toArray();
	}

	public Object[] getScopedElements(int[] declarationTypes)
	{
		List<ISymbolDeclaration> result = new ArrayList<ISymbolDeclaration>();
		for (ISymbolDeclaration d : elements)
		{
			if (isOneOf(d, declarationTypes))
				result.add(d);
		}
		return result.toArray();
	}

	public void enableCache()
	{
		// Rebuilt from every element, replacing any earlier map. After clearCache, lookups fall
		// back to scanning.
		cache = new HashMap<String, List<ISymbolDeclaration>>();
		for (ISymbolDeclaration d : elements)
		{
			cacheElement(d);
		}
	}

	public void clearCache()
	{
		cache = null;
	}

	private void cacheElement(ISymbolDeclaration d)
	{
		cache.computeIfAbsent(key(d.getName()), k -> new ArrayList<ISymbolDeclaration>(1)).add(d);
	}

	private List<ISymbolDeclaration> named(String name)
	{
		// A null name matches nothing, not even declarations whose name is null.
		if (name == null)
			return Collections.emptyList();
		if (cache != null)
		{
			List<ISymbolDeclaration> found = cache.get(key(name));
			// Returns the cached list itself; callers only read it or copy it with toArray.
			return found == null ? Collections.<ISymbolDeclaration>emptyList() : found;
		}
		List<ISymbolDeclaration> result = new ArrayList<ISymbolDeclaration>();
		for (ISymbolDeclaration d : elements)
		{
			if (name.equalsIgnoreCase(d.getName()))
				result.add(d);
		}
		return result;
	}

	private static String key(String name)
	{
		// Null names get a fixed key so that caching them does not throw.
		return name == null ? "" : name.toUpperCase(Locale.ROOT);
	}

	private static boolean isOneOf(ISymbolDeclaration d, int[] types)
	{
		int type = d.getDeclarationType();
		// An empty types array matches nothing.
		for (int t : types)
		{
			if (t == type)
				return true;
		}
		return false;
	}
}
