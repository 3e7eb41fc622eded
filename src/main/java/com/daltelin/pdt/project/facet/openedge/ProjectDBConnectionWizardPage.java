/*
 * A wizard page that lets the user choose which database connection profiles to assign, either to
 * the new project or to a shared workspace AVM, depending on a boolean in the data model.
 * createControl builds a checkbox table of DatabaseConnectionReference rows, a filter to show only
 * checked rows, select and deselect buttons, and a read-only connection-string box. setVisible
 * swaps between two cached models and keeps a separate saved checked list for each, so switching
 * modes keeps the choices made in each. The two getters compare the current checks against the
 * baseline captured on first load. They return profiles only when the set differs and null
 * otherwise. createControl must run before any method that touches table or viewer, and the
 * data-model constructor must be used, since model is dereferenced throughout.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.connection.DBConnectionProjectContentProvider;
import com.daltelin.pdt.project.connection.DBConnectionProjectModel;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.properties.DBConnectionProjectLabelProvider;
import com.daltelin.pdt.project.properties.DatabaseConnectionViewer;
import com.daltelin.pdt.project.wizards.DBConnectionWizard;
import com.daltelin.pdt.project.wizards.Messages;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;

public class ProjectDBConnectionWizardPage extends WizardPage implements IOEProjectWizardPage {
	/**
	 * Pixel width forced onto the first column after all columns are packed.
	 */
	private static final int COL_WIDTH = 20;
	/**
	 * Key in the SQL Explorer preference store holding the column order as comma-separated
	 * indexes; written on dispose and read back in createControl.
	 */
	private static final String DB_CONNECTION_PROPERTY_COLUMNS = "dbconnectionpropertycolumns";
	/**
	 * Id of the preference page opened from the link; it is passed both as the page to select and
	 * as the only entry in the page filter.
	 */
	private static final String PAGE_ID = "com.daltelin.pdt.text.preferences.DatabaseConnections";

	private DatabaseConnectionViewer viewer;
	private Table table;
	private Button btnShowSelected;
	private Button btnShowAll;
	private Text txtDescription;
	private ViewerFilter filter;

	/**
	 * Snapshot of the workspace-AVM flag taken in setVisible; the getters use it to know which
	 * model is in the viewer, while useWorkspaceAVM reads the live value.
	 */
	private boolean useSharedAVM = false;
	
	/**
	 * Cached models for each mode, null until first displayed or saved; a null model makes its
	 * getter return null.
	 */
	private DBConnectionProjectModel projectConnections = null;
	private DBConnectionProjectModel sharedAVMConnections = null;	

	/**
	 * Baseline of references that were checked when each model was first loaded, compared against
	 * current checks in assignmentChanged.
	 */
	private List<DatabaseConnectionReference> originalAssignedListProject = new ArrayList<DatabaseConnectionReference>();
	private List<DatabaseConnectionReference> originalAssignedListSharedAVM = new ArrayList<DatabaseConnectionReference>();	
	
	/**
	 * Checked rows captured by saveConnections for each mode, restored onto the model when that
	 * mode is displayed again.
	 */
	private List<DatabaseConnectionReference> checkedProjectConnections = new ArrayList<DatabaseConnectionReference>();
	private List<DatabaseConnectionReference> checkedSharedAVMConnections = new ArrayList<DatabaseConnectionReference>();
	
	/**
	 * Result of transferDataToConfig; may be null when neither assignment changed.
	 */
	private List<DatabaseConnectionProfile> connectionProfies = new ArrayList<DatabaseConnectionProfile>();
	private IDataModel model;
	
	/**
	 * Publishes this page in the data model under a string key; the no-argument constructor leaves
	 * model null, which the AVM and project-name lookups would dereference.
	 */
	public ProjectDBConnectionWizardPage(IDataModel dataModel) {
		this();
		this.model = dataModel;
		this.model.setProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE", this);
	}
	
	public ProjectDBConnectionWizardPage() {
		super("openedge.dbconnection.content.page");
		setTitle(Messages.OENewProjectWizardDBConnectionPage_title);
		setDescription(Messages.OENewProjectWizardDBConnectionPage_description);
		setImageDescriptor(SharedImages.getImageDescriptor("icons/connection_wiz.png")); //$NON-NLS-1$
	}
	
	/**
	 * Chosen from the live data-model flag on every call, so the text follows the mode even before
	 * setVisible updates useSharedAVM.
	 */
	public String getDescription()
	{
		if(useWorkspaceAVM() )
			return Messages.OENewProjectWizardDBConnectionPage_sharedavm_description;
		else
			return Messages.OENewProjectWizardDBConnectionPage_description;		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// Two-column grid; the link, radio group, table, label and text box each span or fill it
		// in turn.
		Composite dbComposite = new Composite(parent, SWT.NONE);
		setControl(dbComposite);
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(dbComposite, "com.daltelin.pdt.project.OEWizardNewProjectDBConnectionPage"); //$NON-NLS-1$
		GridLayout dbConnectionLayout = new GridLayout();
		dbConnectionLayout.numColumns = 2;
		dbConnectionLayout.marginHeight = 10;
		dbConnectionLayout.horizontalSpacing = 10;
		dbComposite.setLayout(dbConnectionLayout);
		dbComposite.setLayoutData(new GridData(GridData.BEGINNING));

		final Link link = new Link(dbComposite, SWT.NONE);
		link.setFont(dbComposite.getFont());
		link.setText("<A>Configure database connections</A>"); //$NON-NLS-1$
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalSpan = 2;
		link.setLayoutData(data);
		link.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing				
			}

			public void widgetSelected(SelectionEvent e) {
				// The dialog is modal, so open returns after the user closes it; the page may be
				// disposed by then, so the model is reloaded only while the control still exists,
				// picking up connections added or removed in preferences.
				PreferenceDialog prefDlg = PreferencesUtil.createPreferenceDialogOn(getShell(), PAGE_ID, new String[] { PAGE_ID }, null);
				prefDlg.open();
				if(!getControl().isDisposed())
				{
					refreshModel();
				}
			}
			
		});

		Composite dbRadio = new Composite(dbComposite, SWT.NONE);
		GridLayout dbRadioLayout = new GridLayout();
		dbRadioLayout.marginHeight = 0;
		dbRadioLayout.numColumns = 2;
		dbRadio.setLayout(dbRadioLayout);		
		data = new GridData(GridData.BEGINNING);
		data.verticalIndent = 10;
		dbRadio.setLayoutData(data);

		btnShowSelected = new Button(dbRadio, SWT.RADIO);
		btnShowSelected.setText(Messages.DatabaseConnection_ShowSelected);
		GridData gd = new GridData(GridData.BEGINNING);
		btnShowSelected.setLayoutData(gd);
		// Initial choice only; it is overwritten below depending on whether any row starts
		// checked.
		btnShowSelected.setSelection(true);
		
		btnShowSelected.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent e) {
				filterItems();
			}

			public void widgetSelected(SelectionEvent e) {
			}
			
		});
		
		btnShowAll = new Button(dbRadio, SWT.RADIO);
		btnShowAll.setText(Messages.DatabaseConnection_ShowAll);
		gd = new GridData(GridData.BEGINNING);
		btnShowAll.setLayoutData(gd);
		btnShowAll.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				filterItems();				
			}			
		});			

		// Table rows carry a checkbox because of SWT.CHECK; row data are
		// DatabaseConnectionReference objects from the content provider.
		viewer = new DatabaseConnectionViewer(dbComposite, 
				SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION, 
				true);
		
		table = viewer.getTable();
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		gd.horizontalSpan = 2;
		table.setLayoutData(gd);
		table.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				//do nothing
			}

			public void widgetSelected(SelectionEvent e) {
				refreshConnectionString();
			}

		});
		// On dispose, column order is stored and transferDataToConfig runs while table items still
		// exist, because getCheckedProfilesFromViewer reads the table to build the result.
		table.addDisposeListener(new DisposeListener(){
			
			public void widgetDisposed(DisposeEvent e) {
				// Save the order of columns when closing this wizard dialog
				IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
				int[] tableOrder = table.getColumnOrder();					
				StringBuffer columnList = new StringBuffer();
				// For order {0,2,1} this yields "0,2,1"; a comma is added only once the buffer is
				// non-empty.
				for (int i=0;i< tableOrder.length;i++){
					int j = tableOrder[i];
					columnList.append(columnList.length() > 0 ? "," : ""); //$NON-NLS-1$ //$NON-NLS-2$
					columnList.append(j);
				}
				prefs.setValue(DB_CONNECTION_PROPERTY_COLUMNS, columnList.toString());
				
				transferDataToConfig();
			}
			
		});
		
		table.addMouseListener(new MouseListener(){

			// Toggles only the first selected row and copies the new state onto the reference,
			// since the filter and refreshModel read the reference flag rather than the item.
			public void mouseDoubleClick(MouseEvent e) {
				boolean isChanged =  false;
				TableItem[] items = table.getSelection();
				if (items == null || items.length<=0) return ;
				TableItem item = items[0];
				if (item == null) return ;
				item.setChecked(!item.getChecked());
				if (item.getData() instanceof DatabaseConnectionReference) {
					DatabaseConnectionReference profile = (DatabaseConnectionReference) item.getData();
					profile.setChecked(item.getChecked());
					if (item.getChecked()) isChanged = true;
				}
			}

			public void mouseDown(MouseEvent e) {}

			public void mouseUp(MouseEvent e) {}
			
		});
		
		Label connectionString = new Label(dbComposite, SWT.NONE);
		connectionString.setText(Messages.DatabaseConnection_ConnectionString);
		gd = new GridData(GridData.BEGINNING);
		gd.horizontalSpan = 2;
		connectionString.setLayoutData(gd);
		txtDescription = new Text(dbComposite, SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.LEFT);
 		gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
 		gd.verticalAlignment = SWT.TOP;
 		gd.heightHint = 50;
		gd.horizontalSpan = 2;
		gd.verticalIndent = -3;		
 		txtDescription.setLayoutData(gd);
		txtDescription.addTraverseListener(new TraverseListener() {

			// A multi-line Text normally consumes Tab; setting doit on TAB_NEXT lets Tab move
			// focus out of the box.
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT)
					e.doit = true;
			}		
		});

		// Add Select All and Deselect All button
		Composite btnComposite = new Composite(dbComposite, SWT.NONE);
		GridLayout btnLayout = new GridLayout();
		btnLayout.marginHeight = 0;
		btnLayout.marginWidth = 0;
		btnLayout.numColumns = 3;
		btnLayout.horizontalSpacing = 10;
		btnComposite.setLayout(btnLayout);
		gd = new GridData(GridData.BEGINNING);		
		btnComposite.setLayoutData(gd);
		Button btnSelectAll = new Button(btnComposite, SWT.NONE);
		btnSelectAll.setText(Messages.DatabaseConnection_SelectAll);
		setButtonLayoutData(btnSelectAll);
		btnSelectAll.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setCheckedItems(true);
			}
			
		});

		Button btnDeselectAll = new Button(btnComposite, SWT.NONE);
		btnDeselectAll.setText(Messages.DatabaseConnection_DeselectAll);
		setButtonLayoutData(btnDeselectAll);
		btnDeselectAll.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setCheckedItems(false);
			}			
		});

		// createControl runs before setVisible sets useSharedAVM, so with the flag still false
		// this first input is the project-path model.
		viewer.setContentProvider(new DBConnectionProjectContentProvider()); 
		viewer.setLabelProvider(new DBConnectionProjectLabelProvider());
		viewer.setInput(getDBConnectionModel());

		filter = new ViewerFilter(){
			// Keeps only references whose checked flag is set; any other element type is hidden.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof DatabaseConnectionReference) {
					DatabaseConnectionReference entry = (DatabaseConnectionReference)element;
					return (entry.isChecked());				
				}					
				return false;
			}				
		};
		
		// Copies each reference flag onto its table item and records the checked ones as the
		// project baseline; Show All is chosen when nothing is checked, so the table does not open
		// empty.
		boolean isAtLeastOneConnection = false;
		for (int i=0;i< table.getItemCount();i++) {
			DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
			if (dcp.isChecked()){
				table.getItem(i).setChecked(true);
				// remember at least one connection to select eithe Show Selected or Show All radio button
				// initially.
				isAtLeastOneConnection = true;
				originalAssignedListProject.add(dcp); // creates original project assignment if any
			}
			else
				table.getItem(i).setChecked(false);			
		}
		if (isAtLeastOneConnection){
			btnShowSelected.setSelection(true);
			btnShowAll.setSelection(false);
		}else{
			btnShowSelected.setSelection(false);
			btnShowAll.setSelection(true);
		}
		filterItems();
		
		// Each column is packed to its content; column 0 is then fixed at COL_WIDTH and left
		// immovable, while the others can be dragged.
		for (int i=0;i< table.getColumnCount();i++) {
			table.getColumn(i).pack();
			if (i == 0) 
				table.getColumn(i).setWidth(COL_WIDTH);
			if (i > 0) {
				table.getColumn(i).setMoveable(true);			
			}
		}
		
		// getString returns an empty string when unset; "".split(",") gives one empty entry,
		// parseInt throws, arrayOK becomes false and the default order stays.
		IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
		String tableOrder = prefs.getString(DB_CONNECTION_PROPERTY_COLUMNS);
		if (tableOrder != null)
		{
			String[] tableOrderArray = tableOrder.split(","); //$NON-NLS-1$
			int[] arr = new int[tableOrderArray.length];
			boolean arrayOK = true;
			for (int i=0;i<tableOrderArray.length;i++) {
				try
				{
					arr[i] = Integer.parseInt(tableOrderArray[i]);
				} catch (NumberFormatException e)
				{
					arrayOK = false;
					break;
				}
			}
			if (arrayOK)
				table.setColumnOrder(arr);
		}

	}
	
	/**
	 * Shared mode uses the no-argument model. Otherwise the project path is the project location,
	 * except when that location equals the workspace root: for workspace /ws, location /ws and
	 * project name demo, the path becomes /ws/demo.
	 */
	private DBConnectionProjectModel getDBConnectionModel()
	{
		if(useSharedAVM )
		{
			return new DBConnectionProjectModel();
		} else
		{
			IPath workspacePath = Platform.getLocation();
			IFacetedProjectWorkingCopy workingCopy = OEFacetUtil.getWorkingCopy(model);
			IPath location = workingCopy.getProjectLocation();
			IPath projectPath;
			if(workspacePath.equals(location))
			{
				//Project is in the Eclipse workspace
				projectPath = workspacePath.append(getProjectName());
			} else
			{
				projectPath = location;
			}
			return new DBConnectionProjectModel(projectPath);
		}
	}

	
	/**
	 * After OK, the connection file is rewritten with every profile whose identifier differs
	 * (case-insensitively) from the edited one, plus the edited profile last. If the manager
	 * returns null, the list stays empty and an empty list is written.
	 */
	protected void launchEditWizard(Composite dbComposite)
	{
		DatabaseConnectionProfile dbcp = (DatabaseConnectionProfile) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
		if (dbcp == null)
		{
			return ;
		}					

		DBConnectionWizard dbConnectionWizard = new DBConnectionWizard(dbcp, "Edit");
		WizardDialog dlg = new WizardDialog(dbComposite.getShell(), dbConnectionWizard);
		int rc = dlg.open();
		if (rc == Dialog.OK)
		{
			List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
			DatabaseConnectionProfile[] dbConnectionProfiles = OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
			if (dbConnectionProfiles != null)
			{
				for (int i = 0; i < dbConnectionProfiles.length; i++) {
					DatabaseConnectionProfile profile = dbConnectionProfiles[i];
					if (!profile.getIdentifier().equalsIgnoreCase(dbcp.getIdentifier()))
					{
						profileList.add(profile);
					}
				}
				// A pending alias object is registered with SQL Explorer; a duplicate is logged
				// and processing continues. Only its identifier is then kept on the profile, and
				// the object is cleared.
				ISQLAlias aliasToBeAdded = dbcp.getSqlAliasObject();
				if (aliasToBeAdded != null)
				{
					try {
						AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
						aliasModel.addAlias(aliasToBeAdded);
					} catch (DuplicateObjectException excp) {
						SQLExplorerPlugin.error("Duplicate Exception", excp); //$NON-NLS-1$
					}
					dbcp.setSqlIdentifier(aliasToBeAdded.getIdentifier().toString());
					dbcp.setSqlAliasObject(null);
				}
				profileList.add(dbcp);
			}
			OEProjectPlugin.getDefault().getDatabaseConnectionManager().writeDatabaseConnectionFile(profileList);
			refreshModel();
		}
	}	

	/**
	 * Walks the items currently shown, so with Show Selected only visible rows change; item i and
	 * viewer element i are assumed to match, and both the item and the reference flag are set.
	 */
	protected void setCheckedItems(boolean checked)
	{
		TableItem[] items = table.getItems();
		for (int i=0;i<items.length;i++)
		{
			items[i].setChecked(checked);
			Object obj = viewer.getElementAt(i);
			if (obj instanceof DatabaseConnectionReference) {
				DatabaseConnectionReference dbcp = (DatabaseConnectionReference) obj;
				dbcp.setChecked(checked);
			}
		}		
	}
	
	/**
	 * Shows the connection string of the first selected reference; with no selection the previous
	 * text stays.
	 */
	protected void refreshConnectionString()
	{
		DatabaseConnectionReference dbcp = (DatabaseConnectionReference) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
		if (dbcp != null)
			txtDescription.setText(dbcp.getConnectionProfile().getConnectionStringUI());		
	}
	
	/**
	 * storeCheckedItems and setCheckedItems bracket the filter change. With Show Selected active,
	 * only references flagged as checked remain visible.
	 */
	protected void filterItems()
	{
		viewer.storeCheckedItems();

		if (btnShowSelected.getSelection())
			viewer.addFilter(filter);
		else
			viewer.removeFilter(filter);

		((IStructuredSelection)viewer.getSelection()).getFirstElement();						
		viewer.setCheckedItems();			
	}	
	
	/**
	 * Reloads the model while keeping checks. References visible and flagged as checked are
	 * collected, then each reference of the fresh model is flagged by contains against that list.
	 * saveConnections then caches the new model and its checked rows for the current mode.
	 */
	protected void refreshModel()
	{
		List<DatabaseConnectionReference> selectedList = new ArrayList<DatabaseConnectionReference>();
		for (int i=0;i< table.getItemCount();i++) {
			DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
			if (dcp.isChecked()){
				selectedList.add(dcp);
			}
		}

		DBConnectionProjectModel connectionModel = getDBConnectionModel();

		for (DatabaseConnectionReference ref : connectionModel.getElements())
		{
			boolean wasChecked = selectedList.contains(ref);
			ref.setChecked(wasChecked);
		}

		viewer.setInput(connectionModel);
		
		saveConnections();
		viewer.refresh();
		refreshConnectionString();
	}


	/**
	 * On show, the mode is snapshotted and the matching model displayed, and UPDATE_DB_CONNECTIONS
	 * is set. saveConnections also runs on hide, capturing this mode's checks before a later page
	 * can flip the flag.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			useSharedAVM = useWorkspaceAVM();
			if(useWorkspaceAVM() )
			{
				displaySharedAVMConfiguration();
			} else
			{
				displayProjectConfiguration();
			}
			model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS", true);
		}
		super.setVisible(visible);
		getControl().forceFocus();
		saveConnections();
	}
	
	/**
	 * Stores the viewer input as the model of the mode given by the live flag and refreshes that
	 * mode's checked list from the table.
	 */
	private void saveConnections()
	{
		if (useWorkspaceAVM() )
		{
			sharedAVMConnections = (DBConnectionProjectModel) viewer.getInput();
			saveCheckedItems( checkedSharedAVMConnections );
		} else
		{
			projectConnections= (DBConnectionProjectModel) viewer.getInput();
			saveCheckedItems( checkedProjectConnections );			
		}
	}
	
	/**
	 * Reads item checks, not reference flags, and only from rows the filter currently shows.
	 */
	private void saveCheckedItems(List<DatabaseConnectionReference> checkedList)
	{
		checkedList.clear();
		TableItem[] items = table.getItems();
		for (int i=0;i<items.length;i++)
		{
			if( items[i].getChecked())
			{
				checkedList.add((DatabaseConnectionReference) items[i].getData());				
			}
		}
	}
	
	/**
	 * Sets every reference's flag from membership in the saved list, so references missing from it
	 * are unchecked.
	 */
	private void setCheckedItems(List<DatabaseConnectionReference> checkedList, DBConnectionProjectModel model)
	{
		for(DatabaseConnectionReference profile : model.getElements())
		{
			if(checkedList.contains(profile))
			{
				profile.setChecked(true);
			} else
			{
				profile.setChecked(false);
			}
		}
	}

	/**
	 * First display loads the model and records its baseline while syncing items. Later displays
	 * reapply the saved checks before re-setting input, then only sync items, so passing a null
	 * list is fine.
	 */
	private void displayProjectConfiguration()
	{
		if( projectConnections == null)
		{
			projectConnections =  getDBConnectionModel();
			viewer.setInput(projectConnections);
			updateCheckedState( true, originalAssignedListProject );
		}else{
			setCheckedItems(checkedProjectConnections, projectConnections);
			viewer.setInput(projectConnections);
			
			updateCheckedState( false, null );
		}
	}
	/**
	 * Same sequence as the project case, but for the shared model and its own saved list and
	 * baseline.
	 */
	private void displaySharedAVMConfiguration()
	{
		if(sharedAVMConnections == null)
		{
			sharedAVMConnections = getDBConnectionModel();
			viewer.setInput(sharedAVMConnections);
			updateCheckedState( true, originalAssignedListSharedAVM );
		} else
		{
			setCheckedItems(checkedSharedAVMConnections, sharedAVMConnections);
			viewer.setInput(sharedAVMConnections);
			
			updateCheckedState( false, null );
		}
	}
	
	/**
	 * Visible rows whose reference flag is set, without duplicates; used when the requested mode
	 * is the one shown in the viewer.
	 */
	private List<DatabaseConnectionReference> getCheckedProfilesFromViewer()
	{
		List<DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
		for (int i=0;i< table.getItemCount();i++) {
			DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
			if ( dcp.isChecked() && !list.contains(dcp) ){
				list.add(dcp);
			}
		}
		return list;
	}
	
	/**
	 * Model elements in model order that are present in the saved list, without duplicates.
	 */
	private List<DatabaseConnectionReference> getCheckedProfiles(DBConnectionProjectModel model, List<DatabaseConnectionReference> checkedList)
	{
		List<DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
		for(DatabaseConnectionReference profile : model.getElements())
		{
			if( checkedList.contains(profile) && !list.contains(profile) )
			{
				list.add(profile);
			}
		}
		return list;
	}

	/**
	 * Mirrors reference flags onto table items; when generateOriginalList is true, checked
	 * references are appended to list, which must then be non-null.
	 */
	private void updateCheckedState( boolean generateOriginalList, List<DatabaseConnectionReference> list)
	{
		for (int i=0;i< table.getItemCount();i++) {
			DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
			if (dcp.isChecked()){
				table.getItem(i).setChecked(true);
				if (generateOriginalList)
					list.add( dcp );
			}
			else
				table.getItem(i).setChecked(false);			
		}
	 } // updateCheckedState
	
	/*
	 * returns assignment list to be saved - the list of profiles already checked in this page
	 * if user didn't make any changes in the current page, return null
	 */
	public List<DatabaseConnectionProfile> getSharedAVMConnections() 
	{
		// Null when the shared model was never displayed or saved. Example: baseline [A,B] and
		// current [B,A] count as unchanged, so null is returned; current [A] differs in size, so
		// A's profile is returned.
		if( sharedAVMConnections == null)
			return null;
		
		List<DatabaseConnectionReference> list;
		if(useSharedAVM)
		{
			// The shared model is the one in the viewer, so current checks come from the table
			// instead of the saved list.
			list = getCheckedProfilesFromViewer();  // not yet saved to the model to be checked
		} else
		{
			list = getCheckedProfiles(sharedAVMConnections, checkedSharedAVMConnections);
		}
		
		if(assignmentChanged( originalAssignedListSharedAVM, list))
		{
			List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
			for (DatabaseConnectionReference profileReference : list )
			{
				profileList.add(profileReference.getConnectionProfile());
			}
			return profileList;
		}
		else
		{
			return null;
		}
	}
	
	/*
	 * returns assignment list to be saved - the list of profiles already checked in this page
	 * if user didn't make any changes in the current page, return null
	 */
	public List<DatabaseConnectionProfile> getProjectConnections() 
	{
		// Mirror of the shared getter: null until the project model exists, and null again when
		// the checked set equals the baseline.
		if( projectConnections == null)
			return null;
		
		List<DatabaseConnectionReference> list;
		if(!useSharedAVM)
		{
			list = getCheckedProfilesFromViewer();  // not yet saved to the model to be checked
		} else
		{
			list = getCheckedProfiles(projectConnections, checkedProjectConnections);
		}
		
		if(assignmentChanged( originalAssignedListProject, list))
		{
			List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
			for (DatabaseConnectionReference profileReference : list )
			{
				profileList.add(profileReference.getConnectionProfile());
			}
			return profileList;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Order-insensitive comparison: a size difference is a change, then each list must contain
	 * every element of the other.
	 */
	private boolean assignmentChanged( List<DatabaseConnectionReference> originalAssignedList,
			                           List<DatabaseConnectionReference> newAssignmentList)
	{
		if (  newAssignmentList.size() != originalAssignedList.size() )
			return true;
		
		for (DatabaseConnectionReference dbcp : newAssignmentList)
			if (!originalAssignedList.contains(dbcp))
				return true;
		
		for (DatabaseConnectionReference dbcp : originalAssignedList)
			if (!newAssignmentList.contains(dbcp))
				return true;
					
	    return false;		
	}
	
	/**
	 * Live value from the data model, read on every call, unlike useSharedAVM.
	 */
	private boolean useWorkspaceAVM()
	{
		return model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM");
	}
	
	private String getProjectName()
	{
		return model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME");
	}
	
	/**
	 * May return null after transferDataToConfig finds no change.
	 */
	public List<DatabaseConnectionProfile> getConnectionProfiles() {
		return connectionProfies;
	}
	
	public void setConnectionProfiles(List<DatabaseConnectionProfile> connectionProfilersList) {
		this.connectionProfies = connectionProfilersList;
	}
	
	/**
	 * Inside OENewProjectFacetBasedWizard the default order applies. Otherwise the pages are
	 * scanned from the end for the last whose name starts with "openedge", and the page after it
	 * is returned. For pages [x, openedge.a, openedge.b, y] that is y. Null is returned when that
	 * match is the final page or nothing matches.
	 */
	@Override
	public IWizardPage getNextPage() {
		IWizard wizard = getWizard();
		if( wizard instanceof OENewProjectFacetBasedWizard) {
			return super.getNextPage();
		}else {
			IWizardPage[] wizardPages = wizard.getPages();
			for(int i = wizardPages.length - 1; i >= 0; i--) {
				IWizardPage page = wizardPages[i];
				if(page.getName().startsWith("openedge")) {
					if (i+1 < wizardPages.length) {
						return wizardPages[i+1];
					}else {
						break;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Picks the getter by the live flag, so only the assignment for the active mode is stored.
	 */
	@Override
	public void transferDataToConfig() {
		connectionProfies = useWorkspaceAVM() ? getSharedAVMConnections() : getProjectConnections();
	}
	
}
