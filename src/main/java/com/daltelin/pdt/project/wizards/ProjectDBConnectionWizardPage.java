/*
 * Builds the new-project wizard page where the user checks which database connections the project
 * should use. It shows either a project-specific connection model or a shared workspace model,
 * chosen by the wizard data's useWorkspaceAVM flag. createControl builds the check table and loads
 * an initial model. Each time the page is shown, setVisible swaps the viewer input to the model
 * for the current mode, and each time it is hidden, saveConnections records that model and its
 * checked rows in the matching fields. The wizard reads the result through getProjectConnections
 * and getSharedAVMConnections, which compare the checked references with those checked when each
 * model was first loaded; table check marks and the references' own checked flags are kept in step
 * by hand, often by pairing table row i with viewer element i.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.connection.DBConnectionProjectContentProvider;
import com.daltelin.pdt.project.connection.DBConnectionProjectModel;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.properties.DBConnectionProjectLabelProvider;
import com.daltelin.pdt.project.properties.DatabaseConnectionViewer;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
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

public class ProjectDBConnectionWizardPage extends WizardPage {

	/**
	 * Width in pixels given to the first column after packing, so the check box column stays
	 * narrow.
	 */
	private static final int COL_WIDTH = 20; 
	/**
	 * Preference key, in the SQL Explorer plug-in's store, under which the table's column order is
	 * kept as comma-separated column indexes between sessions.
	 */
	private static final String DB_CONNECTION_PROPERTY_COLUMNS = "dbconnectionpropertycolumns";   
  /**
   * Identifier of the preference page opened from the configure link; the same id is passed as the
   * only page shown in that dialog.
   */
  private static final String PAGE_ID = "com.daltelin.pdt.text.preferences.DatabaseConnections"; //$NON-NLS-1$
  
  private DatabaseConnectionViewer viewer;  
  private Table table;
  private Button btnShowSelected;
  private Button btnShowAll;
  private Text txtDescription;
  private ViewerFilter filter;
  /**
   * Mode of the page as last shown; setVisible copies it from the wizard data, and
   * getDBConnectionModel and both public getters branch on it.
   */
  private boolean useSharedAVM = false;
   
  // The models used to display configuration (and local lists to manage them)
  private DBConnectionProjectModel projectConnections = null;
  /**
   * Each model stays null until its mode is first displayed, and a null model makes the matching
   * public getter return null.
   */
  private DBConnectionProjectModel sharedAVMConnections = null;  
  /**
   * Baselines: the references found checked when each model was first loaded, used by
   * assignmentChanged to tell whether the user altered the assignment.
   */
  private List<DatabaseConnectionReference> originalAssignedListProject = new ArrayList<DatabaseConnectionReference>();
  private List<DatabaseConnectionReference> originalAssignedListSharedAVM = new ArrayList<DatabaseConnectionReference>();
  /**
   * Snapshots of the checked table rows, refilled by saveConnections when the page is hidden or
   * the model is reloaded, and used to restore check marks when a mode is shown again.
   */
  private List<DatabaseConnectionReference> checkedProjectConnections = new ArrayList<DatabaseConnectionReference>();
  private List<DatabaseConnectionReference> checkedSharedAVMConnections = new ArrayList<DatabaseConnectionReference>();
  /**
   * Wizard-wide data shared with other pages; its useWorkspaceAVM flag selects the mode shown here
   * and the description text.
   */
  private NewOEProjectCreationData newProjectData;
  
  // Project name and location chosen when creating a new OE project
  private String projectName = null;
  /**
   * Both are set through the setters below before this page builds its model; getDBConnectionModel
   * needs them to derive the project path.
   */
  private IPath location = null;
  
  protected ProjectDBConnectionWizardPage(NewOEProjectCreationData newProjectData, String pageName) {
      super(pageName);
      this.newProjectData = newProjectData;
      setTitle(Messages.OENewProjectWizardDBConnectionPage_title); 
      setDescription(Messages.OENewProjectWizardDBConnectionPage_description); 	  
	  setImageDescriptor(SharedImages.getImageDescriptor("icons/connection_wiz.png"));	  
  }
  
  /**
   * Picks the description text per mode, so the page header reflects whether shared workspace
   * connections are being configured.
   */
  @Override
  public String getDescription() {
    if (newProjectData.useWorkspaceAVM()) {
      return Messages.OENewProjectWizardDBConnectionPage_sharedavm_description;
    }
    return Messages.OENewProjectWizardDBConnectionPage_description; 
  }

  /**
   * Lays out the configure link, the show-selected/show-all radios, the check table, a read-only
   * connection-string box and the select/deselect-all buttons on a two-column grid, then loads the
   * model, syncs check marks, applies the filter and restores the saved column order.
   */
  @Override
  public void createControl(Composite parent) {
      GridLayout dbConnectionLayout;
      GridData data;
      
      Composite dbComposite = new Composite(parent, SWT.NONE);
      setControl(dbComposite);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(dbComposite, "com.daltelin.pdt.project.OEWizardNewProjectDBConnectionPage");
      dbConnectionLayout = new GridLayout();
      dbConnectionLayout.numColumns = 2;
      dbConnectionLayout.marginHeight = 10;
      dbConnectionLayout.horizontalSpacing = 10;
      dbComposite.setLayout(dbConnectionLayout);
      dbComposite.setLayoutData(new GridData(SWT.BEGINNING));
      
        
      Link link = new Link(dbComposite, SWT.NONE);
      link.setFont(dbComposite.getFont());
      link.setText("<A>Configure database connections</A>");
      data = new GridData(GridData.HORIZONTAL_ALIGN_END);
      data.horizontalSpan = 2;
      link.setLayoutData(data);
      
      link.addSelectionListener(
        new SelectionListener() {
          public void widgetSelected(SelectionEvent e) {
            PreferencesUtil.createPreferenceDialogOn(getShell(), 
                PAGE_ID, 
                new String[] { PAGE_ID }, 
                null).open();
                // The page may have been disposed while the dialog was open; reloading only while
                // the control exists avoids touching disposed widgets, and refreshModel keeps the
                // user's check marks for references still present.
                if (!getControl().isDisposed()) {
                  refreshModel();
                }
          }
          public void widgetDefaultSelected(SelectionEvent e) {};
        }
      ); 
            
      Composite dbRadio = new Composite(dbComposite, SWT.NONE);
      GridLayout dbRadioLayout = new GridLayout();
	  dbRadioLayout.marginHeight=0;
      dbRadioLayout.numColumns = 2;
      dbRadio.setLayout(dbRadioLayout);
      data = new GridData(SWT.BEGINNING);
      data.verticalIndent = 10;
      dbRadio.setLayoutData(data);
      
      btnShowSelected = new Button(dbRadio, SWT.RADIO);
      btnShowSelected.setText(Messages.DatabaseConnection_ShowSelected);
      GridData gd = new GridData(SWT.BEGINNING);
	  btnShowSelected.setLayoutData(gd);
      btnShowSelected.setSelection(true);
      // filterItems reads btnShowSelected's selection rather than which button fired, so it
      // applies the filter matching the radio state at the time of the call.
      btnShowSelected.addSelectionListener(new SelectionListener() {      
        public void widgetSelected(SelectionEvent e) {}      
        public void widgetDefaultSelected(SelectionEvent e) {filterItems();}});
      btnShowAll = new Button(dbRadio, SWT.RADIO);
      btnShowAll.setText(Messages.DatabaseConnection_ShowAll);
      gd = new GridData(SWT.BEGINNING);
	  btnShowAll.setLayoutData(gd);
      btnShowAll.addSelectionListener(new SelectionListener() {      
        public void widgetSelected(SelectionEvent e) {filterItems();}     
        public void widgetDefaultSelected(SelectionEvent e) {}});
      
      
      // SWT.CHECK gives each row a check box whose state is separate from the reference's own
      // checked flag; the listeners and loops below keep the two in step.
      viewer = new DatabaseConnectionViewer(dbComposite, SWT.FULL_SELECTION | 
    		                                             SWT.BORDER | 
    		                                             SWT.CHECK, true); 
      table = viewer.getTable();
      gd = new GridData(GridData.FILL_BOTH);
      gd.widthHint = 400;
	  gd.horizontalSpan = 2;      
	  table.setLayoutData(gd);
      
      table.addSelectionListener(new SelectionListener(){

        public void widgetSelected(SelectionEvent e){
          refreshConnectionString();
        }

        public void widgetDefaultSelected(SelectionEvent e){}
      });
      
      // On dispose, writes the current visual column order to the preference store; for example a
      // getColumnOrder result of [0, 2, 1] is stored as "0,2,1", which createControl parses back
      // on the next build.
      table.addDisposeListener(new DisposeListener(){

        public void widgetDisposed(DisposeEvent e){
          IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
          int[] tableOrder = table.getColumnOrder();
          StringBuffer columnList = new StringBuffer();
          for (int i = 0;i < tableOrder.length; i++){
              int j = tableOrder[i];
              // A comma goes before every index except the first, so the stored string has no
              // leading or trailing separator.
              columnList.append(columnList.length() > 0? "," : ""); //$NON-NLS-1$ $NON-NLS-2$
              columnList.append(j);
          }
          prefs.setValue(DB_CONNECTION_PROPERTY_COLUMNS, columnList.toString());
        }
      });
      
      table.addMouseListener(new MouseListener(){

        public void mouseDoubleClick(MouseEvent e){
          TableItem[] items = table.getSelection();
          if (items != null && items.length > 0) {
            TableItem item = items[0];
            if (item != null){
              // Double-clicking toggles the first selected row and copies the new state into the
              // reference, because the show-selected filter, refreshModel and the getters read the
              // reference's flag rather than the table item.
              item.setChecked(!item.getChecked());
              
              if(item.getData() instanceof DatabaseConnectionReference){
                DatabaseConnectionReference profile = (DatabaseConnectionReference) item.getData();
                profile.setChecked(item.getChecked());
              }
             
            }
          }
          
        }

        public void mouseDown(MouseEvent e){}

        public void mouseUp(MouseEvent e){}
        
      });
      
      Label connectionString = new Label(dbComposite, SWT.NONE);
      connectionString.setText(Messages.DatabaseConnection_ConnectionString);
      gd = new GridData(SWT.BEGINNING);
      gd.horizontalSpan = 2;
	  connectionString.setLayoutData(gd);
	  
	  // create a new text widget
	  txtDescription = new Text(dbComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY | SWT.LEFT);
	  // when layout the text widget in the composite, allow it to be resized 		
	  gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);   
	  gd.verticalAlignment=SWT.TOP; 
	  gd.heightHint=50; 		
	  gd.horizontalSpan = 2;  
	  gd.verticalIndent = -3;
	  txtDescription.setLayoutData(gd);
	  
	  txtDescription.addTraverseListener(new TraverseListener(){
      public void keyTraversed(TraverseEvent e){
        // Will allow tabbing out of the multiline text widget
        if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
          e.doit = true;
        }
      }
	  });
	
	  Composite btnComposite = new Composite(dbComposite, SWT.NONE);
      GridLayout btnLayout = new GridLayout();
      btnLayout.marginHeight=0;
      btnLayout.marginWidth=0;
      btnLayout.numColumns = 3;
      btnLayout.horizontalSpacing = 10;    
      btnComposite.setLayout(btnLayout);
      gd = new GridData(SWT.BEGINNING);
      btnComposite.setLayoutData(gd);
      
      // add a 'Select All' button to select all elements
      Button btnSelectAll = new Button(btnComposite, SWT.NONE);
      btnSelectAll.setText(Messages.DatabaseConnection_SelectAll);
      setButtonLayoutData(btnSelectAll);
      // Select and deselect all act on every row currently in the table, so with show-selected
      // active only the rows passing the filter change.
      btnSelectAll.addSelectionListener(new SelectionListener() {      
        public void widgetDefaultSelected(SelectionEvent e) {}      
        public void widgetSelected(SelectionEvent e) {setCheckedItems(true);}});
      
      // add a 'De-select All' button to de-select all elemets
      Button btnDeselectAll = new Button(btnComposite, SWT.NONE);
      btnDeselectAll.setText(Messages.DatabaseConnection_DeselectAll);
      setButtonLayoutData(btnDeselectAll);
      btnDeselectAll.addSelectionListener(new SelectionListener() {      
        public void widgetDefaultSelected(SelectionEvent e) {}      
        public void widgetSelected(SelectionEvent e) {setCheckedItems(false);}});
      
      
      // populate viewer model and get viewer ready
      viewer.setContentProvider(new DBConnectionProjectContentProvider());
      viewer.setLabelProvider(new DBConnectionProjectLabelProvider());
      // Unless setVisible has already run, useSharedAVM is still false here, so the project-path
      // branch of getDBConnectionModel is taken and projectName and location must already be set.
      viewer.setInput(getDBConnectionModel());
	
	  
      // This filter will be applied when user select the 'Show Selected' radio button (shows only selected profile)
      filter = new ViewerFilter(){
        public boolean select(Viewer viewer, Object parentElement, Object element) {
          // Only references whose own checked flag is set pass; any other element type is hidden.
          if (element instanceof DatabaseConnectionReference) {
        	DatabaseConnectionReference entry = (DatabaseConnectionReference)element;
        	return entry.isChecked();
          }
          return false;
        }

	};
	
      
     
      
      // Accumulate the list of already assigned database connections.
      boolean isAtLeastOneConnection = false;
      // Syncs each row's check mark to its reference and records the checked ones as the project
      // baseline; displayProjectConfiguration later clears and rebuilds this baseline when it
      // first loads the project model.
      for(int i = 0; i < table.getItemCount(); i++) {
        DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
        if(dcp.isChecked()){
          table.getItem(i).setChecked(true);
          isAtLeastOneConnection = true;
          originalAssignedListProject.add(dcp);	
        } else {
          table.getItem(i).setChecked(false);
        }
      }
	  
      // Show only the selected connections if any are assigned, otherwise show all.
      if (isAtLeastOneConnection) {
        btnShowSelected.setSelection(true);
        btnShowAll.setSelection(false);
      } 
      else 
      {
        btnShowSelected.setSelection(false);
        btnShowAll.setSelection(true);
      }
	  
      // Runs after the radios are set, so the initial row set matches them; the filter reads the
      // flags synced above.
      filterItems();
      
      // Pack the columns to their content
      for (int column = 0; column < table.getColumnCount(); column++) {
          // Packing sizes every column to its content first; the first column is then narrowed,
          // and only columns after it may be dragged, so the check column keeps its place.
          table.getColumn(column).pack();
          if (column == 0) {
        	  table.getColumn(column).setWidth(COL_WIDTH); // keep the first column narrow
          }
          if (column > 0) {
             table.getColumn(column).setMoveable(true);
          }
      }  

      IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
      // Restores the saved order; if any entry fails to parse as an integer, the whole stored
      // order is ignored and the default order stays.
      String tableOrder = prefs.getString(DB_CONNECTION_PROPERTY_COLUMNS);
      if (tableOrder != null){
        String[] tableOrderArray = tableOrder.split(","); //$NON-NLS-1$
        int [] arr = new int[tableOrderArray.length];
        boolean arrayOK = true;
        try {
          for (int p = 0; p < tableOrderArray.length; p++){
            arr[p] = Integer.parseInt(tableOrderArray[p]);
          }
        } catch (NumberFormatException e){
          arrayOK = false;
        }
        if (arrayOK){
          table.setColumnOrder(arr); 
        }
      }
      
  }
  
  /**
   * In project mode the path is the workspace location plus the project name when the chosen
   * location is the workspace itself, otherwise the chosen location; for example workspace /ws
   * with location /ws and name Foo gives /ws/Foo, while location /data/Foo is used unchanged.
   */
  private DBConnectionProjectModel getDBConnectionModel() {
	// If we are sharing configuration, then return an empty model.
    if (useSharedAVM) {
      return new DBConnectionProjectModel();			
    }
    // Identify the project location and create the configuration model that will be associated
    // to that specific location
    IPath workspacePath = Platform.getLocation();
	IPath projectPath;
	if (workspacePath.equals(location))
	  projectPath = workspacePath.append(projectName);
	else
	  projectPath = location;
    return new DBConnectionProjectModel(projectPath);
  }

  /* Launch the wizard for editing the currently selected Database Connection */ 
  protected void launchEditWizard(Composite dbComposite){
    // Takes the first selected row; with nothing selected the method returns without opening a
    // dialog.
    DatabaseConnectionProfile dbcp = (DatabaseConnectionProfile)
                ((IStructuredSelection) viewer.getSelection()).getFirstElement();		
	
    if (dbcp == null) {
      return;
    }
	    
    DBConnectionWizard dbConnectionWizard = new DBConnectionWizard(dbcp, "Edit");
    WizardDialog dlg = new WizardDialog(dbComposite.getShell(), dbConnectionWizard);
    int returnCode = dlg.open();
	
    if (returnCode == WizardDialog.OK) 
    {
      // On OK, rebuilds the full profile list: every stored profile whose identifier differs,
      // ignoring case, from the edited one is kept in order, and the edited profile is appended
      // last, so the written file replaces the old entry rather than duplicating it.
      List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
      DatabaseConnectionProfile dbConnectionProfiles[] = OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
	  if (dbConnectionProfiles != null) {
	    for (int i = 0; i < dbConnectionProfiles.length; i++)
	    {
	      DatabaseConnectionProfile profile = dbConnectionProfiles[i];
	      if (!profile.getIdentifier().equalsIgnoreCase(dbcp.getIdentifier())) {
	        profileList.add(profile);
	      }
	    }
	    // add the alias directly to the sql Explorer plug-in,
		// then keep the sqlExplorer's identifier and remove the alias object
	    ISQLAlias aliasToBeAdded = dbcp.getSqlAliasObject();
		// A pending alias object is registered with SQL Explorer's alias model, then only its
		// identifier is kept on the profile and the object is cleared; if the alias already exists
		// the error is logged and the identifier is still copied.
		if (aliasToBeAdded != null) {
	      try 
	      {
	        AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
	        aliasModel.addAlias(aliasToBeAdded);
	      } 
	      catch (DuplicateObjectException excp1) 
	      {
	        SQLExplorerPlugin.error("Duplicate Exception", excp1);	        
	      }
	      dbcp.setSqlIdentifier(aliasToBeAdded.getIdentifier().toString());
	      dbcp.setSqlAliasObject(null);
		}
		profileList.add(dbcp);
	  }
       
	  // If the manager returned no profiles, an empty list is passed here; refreshModel then
	  // reloads the rows so the table shows the edited values.
	  OEProjectPlugin.getDefault().getDatabaseConnectionManager().writeDatabaseConnectionFile(profileList);
	  refreshModel();
    }
  }

  /* Set the selection on all items in the viewer model  */
  protected void setCheckedItems(boolean checked){
    // Relies on table row i and viewer element i being the same reference, and updates both the
    // check mark and the reference's flag so filters and getters see the change.
    TableItem[] items = table.getItems();
    for(int i = 0; i < items.length; i++){
      items[i].setChecked(checked);
      // update the underlying model elements as well
      Object obj = viewer.getElementAt(i);
      if(obj instanceof DatabaseConnectionReference){
        DatabaseConnectionReference dbcp = (DatabaseConnectionReference)obj;
        dbcp.setChecked(checked);
      }
    }
  }

  /* Show the connection string of the currently highlighted connection  */
  protected void refreshConnectionString(){
    // Shows the connection string of the first selected reference's profile; when nothing is
    // selected the text box keeps its previous contents.
    DatabaseConnectionReference dbcp = (DatabaseConnectionReference)
                ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    if(dbcp != null){
      txtDescription.setText(dbcp.getConnectionProfile().getConnectionStringUI());
    }
  }
  
  /* Filter the selected/all DB connections displayed */
  protected void filterItems()
  {
    // The filter change is bracketed by the viewer's storeCheckedItems and setCheckedItems calls;
    // keep any change to the row set between the two, in this order.
    viewer.storeCheckedItems();
    if(btnShowSelected.getSelection()) {
      viewer.addFilter(filter); //Filter
    } else {
      viewer.removeFilter(filter); //Remove filters  
    }
    ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    viewer.setCheckedItems();	
  }
  
  /**
   * Reloads the model while keeping the user's choices: references checked in the current rows are
   * collected first, and each element of the fresh model is checked only if that list contains it,
   * so matching follows the reference class's equals and anything else ends up unchecked.
   */
  protected void refreshModel(){
    List<DatabaseConnectionReference> selectedList = new ArrayList<DatabaseConnectionReference>();
    for(int i = 0; i < table.getItemCount(); i++){    
        DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
        if(dcp.isChecked()){
            selectedList.add(dcp);
        }
    }
    
    DBConnectionProjectModel connectionModel = getDBConnectionModel();
    
    for (DatabaseConnectionReference ref : connectionModel.getElements()) {
        boolean wasChecked = selectedList.contains(ref);
        ref.setChecked(wasChecked);
    }
    
    viewer.setInput(connectionModel);
    // Records the fresh model and its checked rows in the fields for the current mode, so a later
    // mode switch restores them.
    saveConnections();    

    viewer.refresh();	
    refreshConnectionString();
  }
  
  /**
   * Specifies the project name chosen by user in wizard data page.
   *
   * @param projectName project name
   */
  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  
  /**
   * Specifies the location chosen by user in wizard data page.
   *
   * @param location location
   */
  public void setLocation(IPath location) {
    this.location = location;
  }

  
  /**
   * On show, copies the mode from the wizard data and displays that mode's model; on hide, saves
   * the current model and checked rows, so going back, switching mode and returning finds each
   * mode's choices kept separately.
   */
  @Override
  public void setVisible(boolean visible) 
  {
	  if (visible) 
	  { 
	    // Refresh our local window for possible segregation of 
	    // Shared AVM <-> Project specific connections
        useSharedAVM = newProjectData.useWorkspaceAVM();
        if (newProjectData.useWorkspaceAVM()) {
          displaySharedAVMConfiguration();
        } else {
          displayProjectConfiguration();
          
        }
	  }
	  else {
	    // Save the connections
        saveConnections();
	  }
      super.setVisible(visible);
      getControl().forceFocus();
  }
  
  /**
   * Chooses the target from the wizard data's current flag, not from useSharedAVM, so the viewer
   * input is stored under the mode in force when the call happens.
   */
  private void saveConnections() {
    
    if (newProjectData.useWorkspaceAVM()) {
      sharedAVMConnections = (DBConnectionProjectModel) viewer.getInput();  
      saveCheckedItems(checkedSharedAVMConnections);
    }
    else {
      projectConnections = (DBConnectionProjectModel) viewer.getInput();
      saveCheckedItems(checkedProjectConnections);	  
    }
  }
  
  /**
   * Clears the list before refilling, so it holds only rows checked now; rows hidden by the
   * show-selected filter are not visited.
   */
  private void saveCheckedItems(List<DatabaseConnectionReference> checkedList) {
    checkedList.clear();
    TableItem[] items = table.getItems();
    for(int i = 0; i < items.length; i++)
    {
      if (items[i].getChecked())
      {
        checkedList.add((DatabaseConnectionReference)items[i].getData());
      }
    }
  }
  
  /**
   * Sets every element's flag from list membership, so elements missing from the list become
   * unchecked.
   */
  private void setCheckedItems(List<DatabaseConnectionReference> checkedList, DBConnectionProjectModel model) {
    for (DatabaseConnectionReference element : model.getElements())
    {
    	DatabaseConnectionReference profile = element;
        if (checkedList.contains(profile)) {
          profile.setChecked(true);
        }
        else {
          profile.setChecked(false);
        }
    }
  }
   
  /**
   * First display loads the project model and rebuilds the project baseline from the flags it
   * arrives with; later displays reuse the same model object, restore flags from the snapshot and
   * leave the baseline untouched.
   */
  private void displayProjectConfiguration() {
	  
	if (projectConnections == null) {
      projectConnections = getDBConnectionModel();
      viewer.setInput(projectConnections);
      // Cleared because createControl already filled this baseline; without clearing, a model with
      // A checked would give a baseline [A, A] against a checked list [A], and the size test would
      // report a change.
      originalAssignedListProject.clear();
      updateCheckedState(true, originalAssignedListProject);
	}
    else {
      setCheckedItems(checkedProjectConnections, projectConnections);
      viewer.setInput(projectConnections);
      updateCheckedState(false, null);
    }
  }

  
  /**
   * Same pattern for the shared model; since setVisible sets useSharedAVM first,
   * getDBConnectionModel takes its shared branch here.
   */
  private void displaySharedAVMConfiguration() {
    if (sharedAVMConnections == null) {
      sharedAVMConnections = getDBConnectionModel();
      viewer.setInput(sharedAVMConnections);
      updateCheckedState(true, originalAssignedListSharedAVM);
    }
    else {
      setCheckedItems(checkedSharedAVMConnections, sharedAVMConnections);
      viewer.setInput(sharedAVMConnections);
      updateCheckedState(false, null);
    }
  } 
  
  /**
   * Collects checked references from the rows currently shown, skipping duplicates; used when the
   * requested mode is the one on screen, because its latest choices live only in the viewer.
   */
  private List<DatabaseConnectionReference> getCheckedProfilesFromViewer() {
	List <DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
	for (int i = 0; i < table.getItemCount(); i++)
	{
	  DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
	  if (dcp.isChecked() && !list.contains(dcp))
	  {
	    list.add(dcp);
	  }
    }
	return list;
  }
  
  /**
   * Collects elements of the given model that appear in the snapshot list, in model order and
   * without duplicates; used for the mode not on screen.
   */
  private List<DatabaseConnectionReference> getCheckedProfiles(DBConnectionProjectModel model, List <DatabaseConnectionReference> checkedList) {
	List <DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
	for (DatabaseConnectionReference element: model.getElements())
	{
	  DatabaseConnectionReference profile = element;
      if (checkedList.contains(profile) && !list.contains(profile)) {
        list.add(profile);
      }
    }
	return list;
  }
  
  /**
   * Sets each row's check mark from its reference's flag and, when createOriginalList is true,
   * appends the checked ones to the given list; with false the list argument is not touched, so
   * null is accepted.
   */
  private void updateCheckedState(boolean createOriginalList, List<DatabaseConnectionReference> list) {
    for(int i = 0; i < table.getItemCount(); i++) {
      DatabaseConnectionReference dcp =(DatabaseConnectionReference)viewer.getElementAt(i);
      if(dcp.isChecked())
      {
        table.getItem(i).setChecked(true);
	    if (createOriginalList) {
	        list.add(dcp);
	    }
      } 
      else 
      {
        table.getItem(i).setChecked(false);
      }
    }	
  }
  
  /**
   * Returns the shared AVM database connections checked by user in wizard
   */
  public List<DatabaseConnectionProfile> getSharedAVMConnections() {
    // Returns null when the shared mode was never displayed or when its checked set equals the
    // baseline, otherwise the profiles behind the checked references, so null means there is
    // nothing to write.
    if (sharedAVMConnections == null) {
      return null;
	}
    List <DatabaseConnectionReference> list;
	// If the shared mode is on screen its live rows are read, otherwise the snapshot taken when it
	// was last hidden.
	if (useSharedAVM)
	{
	  list = getCheckedProfilesFromViewer();
	} else
	{	  
      list = getCheckedProfiles(sharedAVMConnections, checkedSharedAVMConnections);
	}
    if (assignmentChanged(originalAssignedListSharedAVM, list)) {
      List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
      for (DatabaseConnectionReference profileReference: list)
      {
    	  profileList.add(profileReference.getConnectionProfile());
      }
      return profileList;
    }
    else {
      return null;
    }
  }
  
  /**
   * Returns the project database connections checked by user in wizard
   */
  public List<DatabaseConnectionProfile> getProjectConnections() {
    // Mirrors getSharedAVMConnections for the project model: null if never shown or unchanged,
    // else the checked profiles.
    if (projectConnections == null) {
      return null;
    }
    
    List <DatabaseConnectionReference> list;
    if (!useSharedAVM)
    {
    	list = getCheckedProfilesFromViewer();
    } else
    {
      list = getCheckedProfiles(projectConnections, checkedProjectConnections);
    }
    
    if (assignmentChanged(originalAssignedListProject, list)) {
      List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
      for (DatabaseConnectionReference profileReference: list)
      {
     	profileList.add(profileReference.getConnectionProfile());
      }
      return profileList;
    }
    else {
        return null;
    }
  }
  
  /**
   * Compares contents regardless of order, so [A, B] against [B, A] is unchanged; an original [A,
   * B] against a new [A, A] passes the size test and the first loop, but the second loop finds B
   * missing and reports a change.
   */
  private boolean assignmentChanged(List<DatabaseConnectionReference> originalAssignedList,  List<DatabaseConnectionReference> newAssignmentList) {
	    
    // Easy case - numbers are different
    if (newAssignmentList.size() != originalAssignedList.size()) {
      return true;
    }
    
    // new elements in the checked list?
    for (final DatabaseConnectionReference dbcp : newAssignmentList)
    {
      // Any newly checked reference means the assignment changed.
      if (!originalAssignedList.contains(dbcp))
      { 
      	return true;
      }
    }
    
    // Removed elements in the checked list?
    for (final DatabaseConnectionReference originalRef : originalAssignedList)
    {
      // Any baseline reference no longer checked means the assignment changed.
      if (!newAssignmentList.contains(originalRef))
      { 
      	return true;
      }
    }
	return false;
  }
  
}
