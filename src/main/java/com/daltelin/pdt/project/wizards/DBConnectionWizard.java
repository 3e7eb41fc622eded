/*
 * Drives adding, editing or copying a database connection profile through four pages added in
 * fixed order: DBConnectionABLPage, the SQL prompt page, the SQL alias add page and
 * DBConnectionStartupPage. The mode string chooses the window title, whether finishing assigns a
 * new identifier, whether the startup page loads stored values, and which pages may finish.
 * performFinish copies every page's values into the profile object passed to the constructor,
 * mutating it in place, and may create a new SQL Explorer alias. canFinish also has side effects:
 * it runs the SQL add page's enterPage on the first visit, records visits to the SQL add and
 * startup pages, and moves focus on the startup page.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.connection.ConnectionValidation;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.io.File;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.plugin.views.ConnectionsView;
import net.sourceforge.sqlexplorer.sessiontree.model.RootConnectionProfileNode;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class DBConnectionWizard extends Wizard implements IWorkbenchWizard {

	/**
	 * Compared case-sensitively everywhere except addPages, which ignores case when choosing the
	 * title.
	 */
	private String mode;
	private DatabaseConnectionProfile dbcp;
	private DBConnectionSQLAddPage dbConnectionSQLAddPage;
	private DBConnectionABLPage dbConnectionABLPage;
	private DBConnectionPromptForSQLPage dbPromptForSQL;
	private DBConnectionStartupPage dbConnectionStartupPage;
	private ConnectionValidation validator = new ConnectionValidation();
	/**
	 * Both visited flags are only ever set to true, by canFinish.
	 */
	private boolean visitedSQLPage = false;
	private boolean visitedStartupPage = false;
	/**
	 * Passed to the startup page, which disables its auto-start checkbox when true.
	 */
	private boolean sqlConnectionOnly = false;

	/**
	 * Defaults sqlConnectionOnly to false.
	 */
	public DBConnectionWizard(DatabaseConnectionProfile dbcp, String mode) {
		this(dbcp, mode, false);
	}

	public DBConnectionWizard(DatabaseConnectionProfile dbcp, String mode, boolean sqlConnectionOnly) {
		this.mode = mode;
		setDBConnectionProfile(dbcp);
		setNeedsProgressMonitor(true);
		this.sqlConnectionOnly = sqlConnectionOnly;
	}

	public boolean performFinish() {
		// Add and Copy derive a new identifier from the name with spaces replaced, e.g. "My DB
		// Conn" becomes My_DB_Conn; Edit keeps the existing identifier.
		if(!mode.equals("Edit")){ //$NON-NLS-1$
			dbcp.setIdentifier(dbConnectionABLPage.getConnectionName().replace(' ', '_'));		}
		
		dbcp.setName(dbConnectionABLPage.getConnectionName());
		dbcp.setDescription(dbConnectionABLPage.getDescription());
		dbcp.setPhysicalName(dbConnectionABLPage.getPhysicalName());
		dbcp.setLogicalName(dbConnectionABLPage.getLogicalName());
		dbcp.setGroup(dbConnectionABLPage.getGroup());
		dbcp.setAliases(getAliases());

		dbcp.setHost(dbConnectionABLPage.getHostName());
		dbcp.setService(dbConnectionABLPage.getService());
		dbcp.setUser(dbConnectionABLPage.getUserID());
		dbcp.setPassword(dbConnectionABLPage.getPassword());
		dbcp.setParameters(dbConnectionABLPage.getParameters());
		dbcp.setProVersion(CorePdtUtil.getDefaultProgressVersion());
		
		// Three cases: reuse an existing alias (identifier and name copied), create a new alias
		// (false keeps the wizard open), or no SQL alias at all (both cleared).
		if (dbPromptForSQL.getUseSQL()) {
			if (dbPromptForSQL.getEditSQL()) {
				dbcp.setSqlIdentifier(dbPromptForSQL.getSQLAliasIdentifier());
				dbcp.setSqlName(dbPromptForSQL.getSQLAliasName());
			} else {
				if (!addSQLAlias()) {
					return false;
				}
				// For a new alias only the name is set here; the alias object itself was attached
				// to the profile in addSQLAlias.
				dbcp.setSqlName(dbConnectionSQLAddPage.getSQLName());
			}
		} else {
			dbcp.setSqlIdentifier(null);
			dbcp.setSqlName(null);
		}

		dbcp.setAutoStartServer(dbConnectionStartupPage.getAutoStart());
		
		// With auto-start off, parameters are stored as an empty string rather than the null
		// getServerParameters would return, and auto-shutdown is forced off.
		if(dbConnectionStartupPage.getAutoStart()){
			dbcp.setServerParameters(dbConnectionStartupPage.getServerParameters());
			dbcp.setAutoShutdownServer(dbConnectionStartupPage.getAutoShutdown());
		}else{
			dbcp.setServerParameters("");
			dbcp.setAutoShutdownServer(false);
		}
		return true;
	}
	
	/**
	 * Splits on commas without trimming entries: "a, b" gives "a" and " b", "a,,b" keeps an empty
	 * entry, and null or blank text gives an empty array.
	 */
	private String[] getAliases() {
		String[] aliases = new String[0];
		String aliasesString = dbConnectionABLPage.getAliases();
		if (aliasesString != null && !"".equals(aliasesString.trim())) { //$NON-NLS-1$
			aliases = aliasesString.split(","); //$NON-NLS-1$
		}
		return aliases;
	}

	private boolean addSQLAlias() {

		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		IdentifierFactory factory = IdentifierFactory.getInstance();
		// The alias gets a fresh identifier. If validation fails the error is logged, the profile
		// gets no alias object, and false keeps the wizard open.
		ISQLAlias alias = aliasModel.createAlias(factory.createIdentifier());

		try {
			alias.setName(dbConnectionSQLAddPage.getSQLName());
			alias.setDriverIdentifier(dbConnectionSQLAddPage.getDriver());
			alias.setUrl(dbConnectionSQLAddPage.getURL());
			alias.setUserName(dbConnectionSQLAddPage.getUserID());
			alias.setConnectAtStartup(dbConnectionSQLAddPage.getConnectionAtStartup());
			// The password is stored encrypted via SecurityCipher, keyed by a string from the SQL
			// Explorer messages bundle.
			alias.setPassword(SecurityCipher.Encrypt(dbConnectionSQLAddPage.getPassword(),
					net.sourceforge.sqlexplorer.Messages.getString("SQLExplorer.Data"))); //$NON-NLS-1$
			alias.setAutoLogon(dbConnectionSQLAddPage.isAutoLogon());

			// Attached only after every setter succeeded.
			dbcp.setSqlAliasObject(alias);

		} catch (ValidationException excp) {
			SQLExplorerPlugin.error("Validation Exception", excp); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Refreshes the session tree model and notifies its listeners, then refreshes the Connections
	 * view tree only if that view is open, since findView returns null otherwise.
	 */
	public void refreshConnectionsView() {
		SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();

		RootConnectionProfileNode rootConn = plugin.stm.getRoot2();
		rootConn.refresh();
		plugin.stm.modelChanged(null);

		ConnectionsView connView = (ConnectionsView) SQLExplorerPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(
						SQLExplorerPlugin.PLUGIN_ID + ".plugin.views.ConnectionsView"); //$NON-NLS-1$
		if (connView != null) {
			TreeViewer treeview = connView.getTreeViewer();
			treeview.refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	/**
	 * The addPage order fixes the page order in the wizard.
	 */
	public void addPages() {
		try {
			setDbConnectionABLPage(new DBConnectionABLPage());
			addPage(getDbConnectionABLPage());

			setDbPromptForSQL(new DBConnectionPromptForSQLPage());
			addPage(getDbPromptForSQL());

			setDbConnectionSQLAddPage(new DBConnectionSQLAddPage());
			addPage(getDbConnectionSQLAddPage());

			setDbConnectionStartupPage(new DBConnectionStartupPage());
			addPage(getDbConnectionStartupPage());

			// A mode other than Add, Edit or Copy leaves the window title unset.
			if (mode.equalsIgnoreCase("Add")) { //$NON-NLS-1$
				setWindowTitle("Add Connection Profile"); //$NON-NLS-1$
			} else if (mode.equalsIgnoreCase("Edit")) { //$NON-NLS-1$
				setWindowTitle("Edit Connection Profile"); //$NON-NLS-1$
			} else if (mode.equalsIgnoreCase("Copy")) { //$NON-NLS-1$
				setWindowTitle("Copy Connection Profile"); //$NON-NLS-1$
			}

		} catch (RuntimeException e) {
			// A runtime failure while adding pages is logged and not rethrown.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
	}

	/**
	 * On the startup page finishing is always allowed in every mode; elsewhere, Add and Copy
	 * return false, so they can finish only from the startup page, while Edit checks the current
	 * page's own validity.
	 */
	public boolean canFinish() {
		if (getContainer().getCurrentPage() != null) {
			if (getContainer().getCurrentPage().equals(getDbConnectionSQLAddPage())) {
				// enterPage runs only the first time the SQL add page becomes current.
				if (!visitedSQLPage) {
					getDbConnectionSQLAddPage().enterPage();
					visitedSQLPage = true;
				}
			}else if (getContainer().getCurrentPage().equals(getDbConnectionStartupPage())) {
				visitedStartupPage = true;
				// Set the focus to the first available text field
				if(getDbConnectionStartupPage().txtPhysicalName.getEditable()){
					getDbConnectionStartupPage().txtPhysicalName.setFocus();
				}else{
					getDbConnectionStartupPage().txtService.setFocus();
				}
				return true;
			}

			if (mode.equals("Edit")) { //$NON-NLS-1$
				if (getContainer().getCurrentPage().equals(getDbConnectionABLPage())) {
					return getDbConnectionABLPage().getErrorMessage() == null;
				} else if (getContainer().getCurrentPage().equals(getDbPromptForSQL())) {
					return getDbPromptForSQL().canFinish();
				} else if (getContainer().getCurrentPage().equals(getDbConnectionSQLAddPage())) {
					return getDbConnectionSQLAddPage().getErrorMessage() == null;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Set the visible tooltip of the Physical Name field.
	 */
	public void setPhysicalNameTooltip(Text widget){
		File file = new File(widget.getText());
		
		if(file.isFile()){
			widget.setToolTipText(null);
			return;
		}
		
		File relFile = new File(getWorkspaceRoot().toString() + File.separator + widget.getText());
		if(!relFile.isFile() && !relFile.isDirectory()) {
			File parentFile = relFile.getParentFile();
			if (parentFile == null || parentFile.equals(new File(getWorkspaceRoot().toString()))) {
				widget.setToolTipText(null);
			}
		} else {
			widget.setToolTipText(getWorkspaceRoot() + File.separator + widget.getText());
		}
	}
	
	/**
	 * Return the path to the root of current workspace
	 */
	public IPath getWorkspaceRoot(){
		// Returns the workspace root's location on the local file system.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IPath path = root.getLocation();
		return path;
	}
	
	/* 
	 * GETTERS AND SETTERS
	 */
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public ConnectionValidation getValidator() {
		return validator;
	}
	
	public boolean isVisitedStartupPage(){
		return visitedStartupPage;
	}
	
	public boolean isVisitedSQLPage(){
		return visitedSQLPage;
	}

	/**
	 * Replaces the profile that performFinish writes into and the startup page loads from.
	 */
	public void setDBConnectionProfile(DatabaseConnectionProfile dbcp) {
		this.dbcp = dbcp;
	}

	public DatabaseConnectionProfile getDBConnectionProfile() {
		return dbcp;
	}

	public void setDbConnectionSQLAddPage(DBConnectionSQLAddPage dbConnectionSQLAddPage) {
		this.dbConnectionSQLAddPage = dbConnectionSQLAddPage;
	}

	public DBConnectionSQLAddPage getDbConnectionSQLAddPage() {
		return dbConnectionSQLAddPage;
	}

	public void setDbConnectionABLPage(DBConnectionABLPage dbConnectionABLPage) {
		this.dbConnectionABLPage = dbConnectionABLPage;
	}

	public DBConnectionABLPage getDbConnectionABLPage() {
		return dbConnectionABLPage;
	}

	public void setDbPromptForSQL(DBConnectionPromptForSQLPage dbPromptForSQL) {
		this.dbPromptForSQL = dbPromptForSQL;
	}

	public DBConnectionPromptForSQLPage getDbPromptForSQL() {
		return dbPromptForSQL;
	}

	public void setDbConnectionStartupPage(DBConnectionStartupPage dbConnectionStartupPage) {
		this.dbConnectionStartupPage = dbConnectionStartupPage;
	}

	public DBConnectionStartupPage getDbConnectionStartupPage() {
		return dbConnectionStartupPage;
	}
	
	public boolean isSqlConnectionOnly() {
		return sqlConnectionOnly;
	}
	
}
