/*
 * Stand-in for SQL Explorer's AliasModel (not on Maven Central): keeps the SQL aliases, each once
 * by identifier.
 */
package net.sourceforge.sqlexplorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

public class AliasModel {

	private final Map<IIdentifier, ISQLAlias> aliases = new LinkedHashMap<>();

	/** A new alias with this identifier; it is not kept until added. */
	public ISQLAlias createAlias(IIdentifier id) {
		return new SQLAlias(id);
	}

	public synchronized void addAlias(ISQLAlias alias) throws DuplicateObjectException {
		if (aliases.containsKey(alias.getIdentifier()))
			throw new DuplicateObjectException(alias);
		aliases.put(alias.getIdentifier(), alias);
	}

	/** The kept aliases, in the order they were added. */
	public synchronized Iterator<ISQLAlias> getElements() {
		return new ArrayList<>(aliases.values()).iterator();
	}
}
