/*
 * Stand-in for SQL Explorer's RootConnectionProfileNode (not on Maven Central): the root of the
 * connections tree, one child per alias of the alias model.
 */
package net.sourceforge.sqlexplorer.sessiontree.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

public class RootConnectionProfileNode {

	private final AliasModel aliasModel;
	private final List<ISQLAlias> children = new ArrayList<>();

	public RootConnectionProfileNode(AliasModel aliasModel) {
		this.aliasModel = aliasModel;
		refresh();
	}

	/** Reads the aliases again. */
	public synchronized void refresh() {
		children.clear();
		for (Iterator<ISQLAlias> it = aliasModel.getElements(); it.hasNext();)
			children.add(it.next());
	}

	public synchronized Object[] getChildren() {
		return children.toArray();
	}
}
