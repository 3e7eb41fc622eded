/*
 * Stand-in for SQL Explorer's connections view (not on Maven Central): a tree of the SQL aliases,
 * refreshed when the connections tree changes.
 */
package net.sourceforge.sqlexplorer.plugin.views;

import java.util.function.Consumer;

import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.RootConnectionProfileNode;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class ConnectionsView extends ViewPart {

	private TreeViewer treeViewer;

	private final Consumer<Object> refresher = node -> {
		if (treeViewer != null && !treeViewer.getControl().isDisposed())
			treeViewer.getControl().getDisplay().asyncExec(() -> {
				if (!treeViewer.getControl().isDisposed())
					treeViewer.refresh();
			});
	};

	@Override
	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent);
		treeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((RootConnectionProfileNode) input).getChildren();
			}

			public Object[] getChildren(Object parentElement) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}
		});
		treeViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof ISQLAlias ? ((ISQLAlias) element).getName() : super.getText(element);
			}
		});
		treeViewer.setInput(SQLExplorerPlugin.getDefault().stm.getRoot2());
		SQLExplorerPlugin.getDefault().stm.addListener(refresher);
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		SQLExplorerPlugin.getDefault().stm.removeListener(refresher);
		super.dispose();
	}
}
