/*
 * Stand-in for SQL Explorer's SessionTreeModel (not on Maven Central): the connections tree and
 * the listeners told when it changes.
 */
package net.sourceforge.sqlexplorer.sessiontree.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.sourceforge.sqlexplorer.AliasModel;

public class SessionTreeModel {

	private final RootConnectionProfileNode root;
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

	public SessionTreeModel(AliasModel aliasModel) {
		root = new RootConnectionProfileNode(aliasModel);
	}

	public RootConnectionProfileNode getRoot2() {
		return root;
	}

	public void addListener(Consumer<Object> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<Object> listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that <code>node</code> (null: the whole tree) changed. */
	public void modelChanged(Object node) {
		for (Consumer<Object> listener : listeners)
			listener.accept(node);
	}
}
