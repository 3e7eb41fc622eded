/*
 * Stand-in for SQL Explorer's plug-in class (not on Maven Central): holds the alias and driver
 * models, the driver manager, the connections tree and SQL Explorer's preferences.
 */
package net.sourceforge.sqlexplorer.plugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.SQLDriverManager;
import net.sourceforge.sqlexplorer.sessiontree.model.SessionTreeModel;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class SQLExplorerPlugin {

	public static final String PLUGIN_ID = "net.sourceforge.sqlexplorer";

	private static SQLExplorerPlugin plugin;

	private final AliasModel aliasModel = new AliasModel();
	private final DriverModel driverModel = new DriverModel();
	private final SQLDriverManager driverManager = new SQLDriverManager();
	private IPreferenceStore preferenceStore;

	/** The connections tree. */
	public final SessionTreeModel stm = new SessionTreeModel(aliasModel);

	/**
	 * The instance is made on the first call here, unlike SQL Explorer, where the platform makes
	 * the plug-in when it activates the bundle.
	 */
	public static synchronized SQLExplorerPlugin getDefault() {
		if (plugin == null)
			plugin = new SQLExplorerPlugin();
		return plugin;
	}

	public static void error(String message, Throwable t) {
		Logger.getLogger(PLUGIN_ID).log(Level.SEVERE, message, t);
	}

	public AliasModel getAliasModel() {
		return aliasModel;
	}

	public DriverModel getDriverModel() {
		return driverModel;
	}

	public SQLDriverManager getSQLDriverManager() {
		return driverManager;
	}

	public synchronized IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null)
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
		return preferenceStore;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
}
