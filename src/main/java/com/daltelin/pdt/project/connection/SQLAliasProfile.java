package com.daltelin.pdt.project.connection;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * An SQL Explorer alias as offered for pairing with a database connection.
 */
public class SQLAliasProfile
{
	private final ISQLAlias alias;

	public SQLAliasProfile(ISQLAlias alias)
	{
		this.alias = alias;
	}

	public ISQLAlias getIsqlAlias()
	{
		return alias;
	}

	public String getIdentifier()
	{
		// Needs an alias with an identifier.
		return alias.getIdentifier().toString();
	}

	public String getName()
	{
		return alias.getName();
	}
}
