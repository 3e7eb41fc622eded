package com.daltelin.pdt.project.connection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * The SQL Explorer aliases, read when the model is made.
 */
public class SQLAliasModel
{
	private final SQLAliasProfile[] elements;

	/**
	 * A snapshot: aliases added to SQL Explorer later show only in a new model.
	 */
	public SQLAliasModel()
	{
		List<SQLAliasProfile> profiles = new ArrayList<SQLAliasProfile>();
		for (Iterator<ISQLAlias> it = SQLExplorerPlugin.getDefault().getAliasModel().getElements(); it.hasNext();)
		{
			profiles.add(new SQLAliasProfile(it.next()));
		}
		elements = profiles.toArray(new SQLAliasProfile[profiles.size()]);
	}

	public SQLAliasProfile[] getElements()
	{
		// The array itself is returned; changing it changes the model.
		return elements;
	}
}
