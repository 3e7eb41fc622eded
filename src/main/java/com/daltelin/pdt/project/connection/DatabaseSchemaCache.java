package com.daltelin.pdt.project.connection;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseSchemaReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schema of one connected database (logical name) and its aliases, read from the schema
 * description the runtime gives: one line per table (<code>T&lt;tab&gt;table</code>), field
 * (<code>F table field datatype extent label initial mandatory order</code>), index
 * (<code>I table index unique primary field:asc,field:desc...</code>) and foreign key
 * (<code>K table constraint field,... reftable reffield,...</code>), fields separated by tabs.
 */
public class DatabaseSchemaCache implements IDatabaseSchemaReference
{
	private final DatabaseKeyword root;
	private final List<DatabaseAliasKeyword> aliases = new ArrayList<DatabaseAliasKeyword>();

	public DatabaseSchemaCache(String database, String description)
	{
		root = new DatabaseKeyword(database);
		Map<String, DatabaseTableKeyword> tables = new HashMap<String, DatabaseTableKeyword>();
		// Lines may end in LF or CRLF.
		for (String line : description.split("\r?\n")) //$NON-NLS-1$
		{
			// Limit -1 keeps trailing empty fields, so the field counts below see them.
			String[] f = line.split("\t", -1); //$NON-NLS-1$
			if (f.length < 2)
			{
				continue;
			}
			// A second T line with the same name makes a new table; later lines go to it, earlier
			// ones stay with the first.
			DatabaseTableKeyword table = tables.get(f[1]);
			if ("T".equals(f[0])) //$NON-NLS-1$
			{
				tables.put(f[1], new DatabaseTableKeyword(root, f[1]));
			}
			else if (table == null)
			{
				// Lines of a table not yet seen are skipped, so its T line must come first; other
				// kinds or short lines are ignored too.
				continue;
			}
			else if ("F".equals(f[0]) && f.length >= 9) //$NON-NLS-1$
			{
				// The label f[5] is passed before the extent f[4].
				new DatabaseFieldKeyword(table, f[2], DataTypes.getDataType(f[3]), f[5], toInt(f[4]), f[6],
						Boolean.parseBoolean(f[7]), toInt(f[8]));
			}
			else if ("I".equals(f[0]) && f.length >= 6) //$NON-NLS-1$
			{
				List<IDatabaseIndexField> fields = new ArrayList<IDatabaseIndexField>();
				for (String field : f[5].split(",")) //$NON-NLS-1$
				{
					String[] p = field.split(":"); //$NON-NLS-1$
					// Ascending unless the part after ":" is "desc" in any case: "id:desc" is
					// descending, "id" ascending.
					fields.add(new DatabaseIndexFieldKeyword(table, f[2], p[0], p.length < 2 || !"desc".equalsIgnoreCase(p[1]))); //$NON-NLS-1$
				}
				new DatabaseIndexKeyword(table, f[2], fields.toArray(new IDatabaseIndexField[fields.size()]),
						Boolean.parseBoolean(f[3]), Boolean.parseBoolean(f[4]));
			}
			else if ("K".equals(f[0]) && f.length >= 6) //$NON-NLS-1$
			{
				// The table name f[1] is passed after the constraint name.
				new DatabaseForeignKeyReference(table, f[2], f[1], Arrays.asList(f[3].split(",")), f[4], //$NON-NLS-1$
						Arrays.asList(f[5].split(","))); //$NON-NLS-1$
			}
		}
	}

	public void addAlias(DatabaseAliasKeyword alias)
	{
		aliases.add(alias);
	}

	public List<DatabaseAliasKeyword> getAliases()
	{
		return aliases;
	}

	public IDatabaseSchema getSchemaRoot()
	{
		return root;
	}

	private static int toInt(String s)
	{
		try
		{
			// A value that is not a number reads as 0.
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
