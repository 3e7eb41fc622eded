package com.daltelin.pdt.core.ast;

import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.pdt.core.ast.model.IASTContext;

import java.util.List;

/**
 * Resolves the LIKE tables and fields of the temp-tables of a compilation unit, in declaration
 * order, against the temp-tables declared before. Database tables would come from the parse
 * context, which names no database schema, so LIKE on a database table stays unresolved.
 */
public class TemptableResolver
{
	private final IASTContext context;
	private final List<TemptableDeclaration> tables;

	public TemptableResolver(IASTContext context, List<TemptableDeclaration> tables)
	{
		this.context = context;
		this.tables = tables;
	}

	public void resolve()
	{
		// Tables resolve in list order, and each is handed this resolver to look up the others.
		for (TemptableDeclaration table : tables)
		{
			table.resolve(this);
		}
	}

	/** The temp-table of the name, ignoring case, or null. */
	public TemptableDeclaration getResolvedTable(String name)
	{
		// The first match wins, so with duplicate names the earlier declaration is returned. A
		// null name matches nothing.
		for (TemptableDeclaration table : tables)
		{
			if (table.getName() != null && table.getName().equalsIgnoreCase(name))
				return table;
		}
		return null;
	}

	/** The database table of the name: none, as the context names no schema. */
	public IDatabaseTable getMatchingDBTable(String name)
	{
		return null;
	}

	/** The database field of the unqualified name: none, as the context names no schema. */
	public IDatabaseField getDatabaseField(String name)
	{
		return null;
	}
}
