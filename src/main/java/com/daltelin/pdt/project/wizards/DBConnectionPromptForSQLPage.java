package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.SQLAliasContentProvider;
import com.daltelin.pdt.project.connection.SQLAliasLabelProvider;
import com.daltelin.pdt.project.connection.SQLAliasModel;
import com.daltelin.pdt.project.connection.SQLAliasProfile;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.dialogs.CreateAliasDlg;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.plugin.views.ConnectionsView;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * This page asks if the user wants to some selected SQL database information. A
 * label and a check button allow the user to decide if they want to proceed to
 * the next page. If the SQL is required, then a table displays the choices for
 * SQL, which the user gets to select.
 * 
 */
public class DBConnectionPromptForSQLPage extends WizardPage implements Listener {
	private static final int COLUMN_WIDTH = 200;
	private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text"; //$NON-NLS-1$
	private static final int BUTTON_WIDTH = 75;
	private static final int VIEWER_WIDTH = 400;

	/**
	 * The wizard object for this object
	 */
	DBConnectionWizard wizard;

	/**
	 * This is the button that lets the user add an SQL alias
	 */
	Button btnAddSQL;

	/**
	 * This is button for editing an SQL alias
	 */
	Button btnEditSQL;

	/**
	 * This is the button for telling the wizard to use existing SQL table
	 */
	Button chkUseSQL;

	/**
	 * This is the TableViewer for the table of SQL options.
	 */
	TableViewer viewer;

	/**
	 * This is the Table object for the table of SQL options
	 */
	Table table;

	/**
	 * This is the button that the user use to edit an SQL connection.
	 */
	Button btnEdit;

	protected DBConnectionPromptForSQLPage() {
		super("DBConnectionPromptForSQLPage"); //$NON-NLS-1$
	}

	private boolean isItemChecked = false;

	public void createControl(Composite parent) {
		wizard = (DBConnectionWizard) getWizard();

		WizardMessages.setWizardName("DBConnectionPrompt"); //$NON-NLS-1$
		setTitle(WizardMessages.getString("Title")); //$NON-NLS-1$
		// Set up the layout manager
		Composite sqlComposite = new Composite(parent, SWT.NONE);
		sqlComposite.setLayout(new GridLayout());
		sqlComposite.setLayoutData(new GridData(GridData.FILL));

		setControl(sqlComposite);

		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(sqlComposite,
						OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardSQLPrompt"); //$NON-NLS-1$

		Composite checkComposite = new Composite(sqlComposite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.horizontalSpacing = 10;
		checkComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		checkComposite.setLayoutData(data);

		chkUseSQL = new Button(checkComposite, SWT.CHECK);
		chkUseSQL.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
				false, false, 2, 1));
		chkUseSQL.setText(WizardMessages.getString("DefineSQL")); //$NON-NLS-1$
		chkUseSQL.setSelection(true);
		chkUseSQL.addListener(SWT.FocusIn, this);
		chkUseSQL.addListener(SWT.Selection, this);

		btnAddSQL = new Button(checkComposite, SWT.RADIO);
		btnAddSQL.setText(WizardMessages.getString("AddSQL")); //$NON-NLS-1$
		data = new GridData(GridData.BEGINNING);
		data.horizontalIndent = 10;
		btnAddSQL.setLayoutData(data);
		btnAddSQL.setSelection(true);
		btnAddSQL.addListener(SWT.FocusIn, this);
		btnAddSQL.addListener(SWT.Selection, this);

		btnEditSQL = new Button(checkComposite, SWT.RADIO);
		btnEditSQL.setText(WizardMessages.getString("UseSQL")); //$NON-NLS-1$
		btnEditSQL.setLayoutData(new GridData(GridData.BEGINNING));
		btnEditSQL.addListener(SWT.FocusIn, this);
		btnEditSQL.addListener(SWT.Selection, this);

		Group viewerGroup = new Group(sqlComposite, SWT.NONE);
		viewerGroup.setText("Existing SQL connections"); //$NON-NLS-1$
		viewerGroup.setLayout(new GridLayout());
		data = new GridData(GridData.FILL, GridData.FILL, true, true);
		viewerGroup.setLayoutData(data);

		viewer = new TableViewer(viewerGroup, SWT.CHECK | SWT.FULL_SELECTION
				| SWT.BORDER);

		viewer.getControl().setLayoutData(
				new GridData(GridData.FILL_BOTH));

		table = viewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = VIEWER_WIDTH;

		table.setLayoutData(gd);
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The CHECK-style table sends a Selection event with detail CHECK when a box is
				// toggled; only those events run this single-check logic.
				if (event.detail == SWT.CHECK) {
					TableItem tableItem = null;
					if (event.item instanceof TableItem) {
						tableItem = (TableItem) event.item;
					}
					TableItem[] items = table.getItems();
					isItemChecked = false;
					// Keeps at most one row checked: every other checked row is cleared, and the
					// toggled row is also selected so getSQLAliasIdentifier and the Edit button
					// act on it.
					for (int i = 0; i < items.length; i++) {
						if (items[i].equals(tableItem)) {
							if (items[i].getChecked()) {
								isItemChecked = true;
							} else {
								isItemChecked = false;
							}
							table.setSelection(i);

						} else {
							if (items[i].getChecked()) {
								items[i].setChecked(false);
							}
						}

					}
					viewer.refresh();
					// The page is complete only while the toggled row stays checked; unchecking
					// the only checked row blocks Next.
					setPageComplete(isItemChecked);
				}
			}
		});
		setTableColumns();

		// Add in the Edit... button.
		btnEdit = new Button(viewerGroup, SWT.NONE);
		btnEdit.setText("Edit..."); //$NON-NLS-1$
		btnEdit.setToolTipText("Edit SQL connection"); //$NON-NLS-1$
		gd = new GridData(GridData.BEGINNING);
		btnEdit.setLayoutData(gd);
		gd.widthHint = BUTTON_WIDTH;
		btnEdit.setEnabled(false);

		btnEdit.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editSQLAlias();
			}
		});

		viewer.setContentProvider(new SQLAliasContentProvider());
		SQLAliasModel sam = new SQLAliasModel();
		SQLAliasLabelProvider salp = new SQLAliasLabelProvider(sam);
		viewer.setLabelProvider(salp);
		viewer.setInput(sam);

		table.addSelectionListener(new SelectionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected
			 * (org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) { // enable the Edit...
				// button
				btnEdit.setEnabled(true);
			}
		});

		// adjust the column widths
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).pack();
			if (i == 1) {
				table.getColumn(i).setWidth(200);
			}
		}

		// Mode is compared case-sensitively here but case-insensitively for "Edit" below; "Add"
		// must match exactly to reach this branch.
		if (wizard.getMode().equals("Add")) {
			btnAddSQL.setSelection(true);
			btnEditSQL.setSelection(false);
			setViewerEnabled(false);
		} else {
			DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
			String sqlAliasName = dbcp.getSqlName();
			// An empty or null alias name in Edit or Copy mode clears the checkbox and disables
			// both radios, so getNextPage goes straight to the startup page.
			if (sqlAliasName == null || sqlAliasName.equals("")) {
				// No sql connection name....might have to disable the sql
				chkUseSQL.setSelection(false);
				btnAddSQL.setEnabled(false);
				btnEditSQL.setEnabled(false);
				btnAddSQL.setSelection(true);
				btnEditSQL.setSelection(false);
				setViewerEnabled(false);
			} else {
				btnAddSQL.setSelection(false);
				btnEditSQL.setSelection(true);
				setViewerEnabled(true);
			}
		}

		// Use SQL selected by default -- user must explicitly select alias.
		if (this.btnEditSQL.getSelection()) {
			this.setPageComplete(false);
		}

		// Runs after the completion check above and overrides it: in Edit or Copy mode the stored
		// alias is checked and the page is marked complete even if no row matched.
		if (wizard.getMode().equalsIgnoreCase("Edit")
				|| wizard.getMode().equals("Copy")) { //$NON-NLS-1$
			selectSQLAlias();
			this.setPageComplete(true);
		}

		// A null widget leaves the message empty, clearing any previous page message.
		handleFocusEvent(null);
	}

	/**
	 * This method tells the wizard what page is complete and what page is not.
	 */

	public void checkPageComplete() {
		// is the table enabled?
		if (table.getEnabled()) {
			boolean isChecked = false;
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getChecked()) {
					isChecked = true;
					break;
				}
			}
			setPageComplete(isChecked);
		} else {
			// set the page to complete so that the user can go to other pages.
			setPageComplete(true);
		}
	}

	/**
	 * Handle any events for this page, such as a FocusIn or Selection
	 * 
	 * @param event -
	 *            the event to handle
	 */
	public void handleEvent(Event event) {
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event.widget);
		} else if (event.type == SWT.Selection) {
			// After any selection change the enabled state is updated first, because
			// checkPageComplete depends on whether the table is enabled.
			if (event.widget != null && event.widget.equals(chkUseSQL)) {
				if (chkUseSQL.getSelection()) {
					btnAddSQL.setEnabled(true);
					btnEditSQL.setEnabled(true);
					if (btnEditSQL.getSelection()) {
						/*
						 * if the check box was selected, then the whole table
						 * viewer is necessary.
						 */
						setViewerEnabled(true);
					}
				} else {
					btnAddSQL.setEnabled(false);
					btnEditSQL.setEnabled(false);
					setViewerEnabled(false);
				}
			} else if (event.widget != null && event.widget.equals(btnAddSQL)) {
				// Radio buttons also fire Selection when deselected, so both branches can run in
				// turn; the final enabled state follows the last event.
				setViewerEnabled(false);
			} else if (event.widget != null && event.widget.equals(btnEditSQL)) {
				setViewerEnabled(true);
			}
			checkPageComplete();
		}
	}

	/**
	 * Enable or disable the table and the edit button, depending on the
	 * parameter.
	 * 
	 * @param enabled -
	 *            a boolean value determining whether the table should be enabled
	 *            or disabled
	 */
	private void setViewerEnabled(boolean enabled) {
		// Just in case this is executed before the wizards are made.
		if (table != null && btnEdit != null) {
			// Enable or disable the table
			table.setEnabled(enabled);

			// Enable or disable the Edit... button, but only if the something
			// has been selected.
			if (enabled) {
				// Edit acts on the selected row, so it is enabled only when a row is selected, not
				// merely checked.
				TableItem[] items = table.getSelection();
				if (items != null && items.length > 0) {
					btnEdit.setEnabled(true);
				} else {
					btnEdit.setEnabled(false);
				}
			} else {
				btnEdit.setEnabled(false);
			}
		}
	}

	/**
	 * helper method that handles Focus Events.
	 * 
	 * @param widget -
	 *            The Widget which has gained Focus.
	 */
	private void handleFocusEvent(Widget widget) {
		String msg = "";
		WizardMessages.setWizardName("DBConnectionPrompt"); //$NON-NLS-1$
		if (widget != null) {
			// The widget == null test here can never be true inside the enclosing null check.
			if (widget.equals(chkUseSQL) || widget == null) {
				msg = WizardMessages.getString("SelectSQL"); //$NON-NLS-1$
			} else if (widget.equals(btnAddSQL)) {
				msg = WizardMessages.getString("SelectAdd"); //$NON-NLS-1$
			} else if (widget.equals(btnEditSQL)) {
				msg = WizardMessages.getString("SelectUse"); //$NON-NLS-1$
			}
		}
		setMessage(msg);
	}

	/**
	 * Sets the columns properly for the TableViewer
	 */

	private void setTableColumns() {
		TableColumn tc = new TableColumn(table, SWT.NONE);
		tc.setText("Name"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("URL"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("Driver"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("Database"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("Host"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("Service/Port"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("User"); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.NONE);
		tc.setText("SQL Parameters"); //$NON-NLS-1$
	}

	/**
	 * Selects and checks the table row of the SQL alias whose identifier
	 * matches the one stored in the connection profile.
	 */

	private void selectSQLAlias() {
		DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
		String sqlIdentifier = dbcp.getSqlIdentifier();
		SQLAliasModel sam = (SQLAliasModel) viewer.getInput();
		// Row i of the table is assumed to match element i of the model, so the model order must
		// equal the display order.
		for (int i = 0; i < sam.getElements().length; i++) {
			SQLAliasProfile sap = sam.getElements()[i];
			if (sap.getIdentifier() != null
					&& sap.getIdentifier().equalsIgnoreCase(sqlIdentifier)) {
				table.select(i);
				table.getItem(i).setChecked(true);
				table.forceFocus();
				table.showSelection();
				this.isItemChecked = true;
				// Enable the Edit SQL connection button.
				btnEdit.setEnabled(true);
				return;
			}
		}
	}

	/**
	 * Displays a CreateAliasDlg and allows the user to edit the given SQL alias
	 * information for a connection.
	 */

	private void editSQLAlias() {
		// Assumes a row is selected; the button is only enabled after a selection, so the first
		// element should be an alias profile.
		StructuredSelection sel = (StructuredSelection) viewer.getSelection();
		SQLAliasProfile sap = (SQLAliasProfile) sel.getFirstElement();
		ISQLAlias alias = null;
		alias = sap.getIsqlAlias();
		if (alias != null) {
			DriverModel driverModel = SQLExplorerPlugin.getDefault()
					.getDriverModel();
			AliasModel aliasModel = SQLExplorerPlugin.getDefault()
					.getAliasModel();
			// 2 opens the dialog in modify mode
			CreateAliasDlg dlg = new CreateAliasDlg(null, driverModel,
					2, alias, aliasModel);
			dlg.open();

			// Save information about what alias was selected.
			int currentIndex = table.getSelectionIndex();
			TableItem[] items = table.getItems();
			TableItem checkedItem = null;
			for (TableItem item : items) {
				if (item.getChecked()) {
					checkedItem = item;
					break;
				}
			}

			// "Refresh" the viewer by creating a new SQLAliasModel.
			SQLAliasModel sam = new SQLAliasModel();
			viewer.setInput(sam);
			viewer.refresh();

			// refresh the ConnectionsView, if it's open.
			ConnectionsView connView = (ConnectionsView) SQLExplorerPlugin
					.getDefault().getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().findView(
							SQLExplorerPlugin.PLUGIN_ID
									+ ".plugin.views.ConnectionsView"); //$NON-NLS-1$
			if (connView != null) {
				connView.getTreeViewer().refresh();
			}

			// Reselect the item that was selected before edit was called.
			if (currentIndex >= 0) {
				table.setSelection(currentIndex);
			}
			// This TableItem was captured before setInput; it is only re-checked if the viewer
			// kept the same item object.
			if (checkedItem != null) {
				checkedItem.setChecked(true);
			}
		}
	}

	/**
	 * 
	 * @return The identifier of the alias checked by the user, or an empty
	 *         string if no alias is checked.
	 */
	public String getSQLAliasIdentifier() {
		// Changes the table selection to the checked row as a side effect so the viewer selection
		// yields its profile.
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				table.setSelection(i);
				StructuredSelection sel = (StructuredSelection) viewer.getSelection();
				SQLAliasProfile sap = (SQLAliasProfile) sel.getFirstElement();
				ISQLAlias isqlAlias = sap.getIsqlAlias();
				// Assumes every alias is an SQLAlias with a non-null identifier; any other type
				// would fail the cast.
				SQLAlias sqlAlias = (SQLAlias) isqlAlias;
				return sqlAlias.getIdentifier().toString();
			}
		}
		return "";
	}

	/**
	 * This method gets the name of the sql alias selected. Returns
	 * null if no alias was selected.
	 * 
	 * @see com.daltelin.pdt.project.wizards.DBConnectionPromptForSQLPage#getSQLAliasIdentifier()
	 */
	public String getSQLAliasName() {
		// Uses the selected row, not the checked one, so the result may differ from the row
		// getSQLAliasIdentifier returns.
		StructuredSelection sel = (StructuredSelection) viewer.getSelection();
		SQLAliasProfile sap = (SQLAliasProfile) sel.getFirstElement();
		if(sap != null) {
			return sap.getName();
		}
		return null;
	}

	/**
	 * Returns either a DBConnectionSQLAddPage or a
	 * DBConnectionStartupPage---depending on whether or not the
	 * DBConnectionSQLAddPage needs to be used.
	 * 
	 * @return Returns the
	 *         DBConnectionSQLAddPage|DBConnectionStartpPage, which is the
	 *         next page in the wizard.
	 * @see DBConnectionPromptForSQLPage#getNextPage()
	 */

	public IWizardPage getNextPage() {
		// The SQL add page follows only when SQL is on and Add is chosen; every other combination
		// goes to the startup page.
		if (chkUseSQL.getSelection()) {
			if (btnAddSQL.getSelection()) {
				return wizard.getDbConnectionSQLAddPage();
			}
			return wizard.getDbConnectionStartupPage();
		} else {
			return wizard.getDbConnectionStartupPage();
		}
	}

	/**
	 * Get the add SQL button
	 */
	public boolean getAddSQL() {
		return btnAddSQL.getSelection();
	}

	/**
	 * Get the edit SQL button
	 */
	public boolean getEditSQL() {
		return btnEditSQL.getSelection();
	}

	/**
	 * Get the use SQL button
	 */
	public boolean getUseSQL() {
		return chkUseSQL.getSelection();
	}

	/**
	 * Checks to see that you can finish the wizard
	 */

	public boolean canFinish() {
		// True when SQL is off, or when SQL is on and a row has been checked. isItemChecked only
		// changes on check toggles and selectSQLAlias, not after editing.
		return (chkUseSQL.getSelection() && this.isItemChecked)
				|| !chkUseSQL.getSelection() ? true : false;
	}

}
