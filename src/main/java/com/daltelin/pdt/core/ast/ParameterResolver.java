package com.daltelin.pdt.core.ast;

import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.pdt.core.ast.model.IASTContext;

import java.util.List;

/**
 * Resolves the data type of parameters defined LIKE another parameter of the compilation unit.
 * Database fields would come from the parse context, which names no database schema, so LIKE on
 * a database field stays unresolved.
 */
public class ParameterResolver
{
	private final IASTContext context;
	private final List<ParameterDeclaration> params;

	public ParameterResolver(IASTContext context, List<ParameterDeclaration> params)
	{
		this.context = context;
		this.params = params;
	}

	public void resolve()
	{
		for (ParameterDeclaration param : params)
		{
			param.resolve(this);
		}
	}

	/** The parameter of the name, ignoring case, or null. */
	public ParameterDeclaration getResolvedTable(String name)
	{
		for (ParameterDeclaration param : params)
		{
			if (param.getName() != null && param.getName().equalsIgnoreCase(name))
				return param;
		}
		return null;
	}

	/** The database field of the name: none, as the context names no schema. */
	public IDatabaseField getMatchingDBTableField(String name)
	{
		return null;
	}
}
