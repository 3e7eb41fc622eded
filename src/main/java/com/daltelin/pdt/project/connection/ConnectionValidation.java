package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.Iterator;

import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * Checks the names a database connection is given.
 */
public class ConnectionValidation
{
	/**
	 * For example "sports2000" and "my-db#1" pass; "2db" and "a b" fail.
	 */
	private static final String NAME = "[A-Za-z][A-Za-z0-9_#$%&-]*"; //$NON-NLS-1$

	/**
	 * @return why the logical database name is not valid, <code>null</code> when it is (an empty name is)
	 */
	public String validateName(String name)
	{
		// Surrounding blanks are ignored, and null counts as empty.
		String n = name == null ? "" : name.trim(); //$NON-NLS-1$
		if (n.length() == 0 || n.matches(NAME))
		{
			return null;
		}
		return " must begin with a letter and hold only letters, digits and _#$%&-."; //$NON-NLS-1$
	}

	/**
	 * @return why the comma-separated aliases are not valid, <code>null</code> when they are
	 */
	public String validateAliases(String aliases)
	{
		if (aliases == null || aliases.trim().length() == 0)
		{
			return null;
		}
		for (String alias : aliases.split(",")) //$NON-NLS-1$
		{
			String message = validateName(alias);
			// validateName accepts an empty name, so "a,,b" fails here. "a,b," passes, since split
			// drops trailing empty strings.
			if (message != null || alias.trim().length() == 0)
			{
				return message != null ? message : " must not be empty."; //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * @return whether no other workspace connection than <code>originalName</code> has the name
	 */
	public boolean isUnique(String originalName, String name)
	{
		// Names compare ignoring case, so "Sports" and "sports" clash. Keeping one's own name in
		// another case is accepted.
		if (name.equalsIgnoreCase(originalName))
		{
			return true;
		}
		for (DatabaseConnectionProfile profile : OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles())
		{
			if (name.equalsIgnoreCase(profile.getName()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether no other SQL Explorer alias than <code>originalName</code> has the name
	 */
	public boolean isSQLUnique(String originalName, String name)
	{
		if (name.equalsIgnoreCase(originalName))
		{
			return true;
		}
		for (Iterator<ISQLAlias> it = SQLExplorerPlugin.getDefault().getAliasModel().getElements(); it.hasNext();)
		{
			if (name.equalsIgnoreCase(it.next().getName()))
			{
				return false;
			}
		}
		return true;
	}
}
