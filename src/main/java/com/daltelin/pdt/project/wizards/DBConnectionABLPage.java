/*
 * Builds the first page of a database connection wizard: a form for a connection name, a physical
 * database file, and an optional group holding logical name, host, service, user ID, password,
 * aliases, group and free-form parameters. In Edit and Copy modes the form is filled from the
 * wizard's profile. All fields send focus, focus-out and modify events to handleEvent, which shows
 * a hint for each field, revalidates the whole page and sets page completion. When the user moves
 * on, getNextPage copies values into the SQL page and the startup page wherever those pages report
 * no user edit, then picks the next page. The Test Connection button picks a project, builds a
 * command-line style connection string and runs the test on a background thread while the wizard
 * container shows progress; the outcome passes back through the shared result field.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.QuotedStringTokenizer;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The class is its own SWT Listener, so one handleEvent method serves FocusIn, FocusOut and Modify
 * for every field. The wizard field is assigned in createControl, and every other method that
 * reaches the wizard depends on that having run first.
 */
@SuppressWarnings("restriction")
public class DBConnectionABLPage extends WizardPage implements Listener
{

    /**
     * Prefix for the help context id attached to the page composite in createControl.
     */
    private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text";
    /**
     * Size hints in pixels for the multi-line parameters box (width and height) and for the
     * description box (height only).
     */
    private static final int PARMETER_WIDTH = 350;
    private static final int PARAMETER_HEIGHT = 70;
    private static final int DESCRIPTION_HEIGHT = 55;
    /**
     * Pixel indents used to space the group's labels and the Test Connection button.
     */
    private static final int INDENT10 = 10;
    private static final int INDENT5 = 5;
    /**
     * testConnection only offers accessible workspace projects that have this nature enabled.
     */
    private static final String NATURE_ID = "com.daltelin.pdt.text.progressNature";
    /**
     * Written by the background test thread in launchTest and read on the UI thread after the
     * progress run returns; null is reported as a failed connection.
     */
    private String result;
    
    /**
     * Owning wizard, cast from getWizard in createControl; it supplies the mode, validator,
     * workspace root and the SQL and startup pages that getNextPage fills.
     */
    DBConnectionWizard wizard;
    
    /**
     * Widgets created in createControl. The getters and setters below read and write them
     * directly, so none of them may be called before the control exists.
     */
    Text txtName;
    Text txtDescription;
    Text txtPhysicalName;
    Text txtLogicalName;
    Text txtHostName;
    Text txtService;
    Text txtUserID;
    Text txtPassword;
    Text txtAliases;
    Combo cmbGroup;
    Text txtParameters;
    
    /**
     * The string passed here is the page name the wizard uses to identify this page.
     */
    public DBConnectionABLPage()
    {
        super("DBConnectionABLPage");
    }

    /**
     * Lays the widgets out in a three-column grid with a six-column optional group nested inside
     * it, wires the listeners, and fills the group combo from existing profiles. In Edit or Copy
     * mode it then loads the current profile. The page starts incomplete until a Modify event
     * passes validation.
     */
    public void createControl(Composite parent)
    {
        wizard = (DBConnectionWizard)getWizard();
        // Selects the section of the message bundle that WizardMessages reads keys from; every
        // getString call below depends on it.
        WizardMessages.setWizardName("DBConnectionABL");
        
        // Title checks ignore case. A mode other than Add, Edit or Copy leaves the title unset,
        // and the load check further down compares the mode with exact case.
        if (wizard.getMode().equalsIgnoreCase("Add"))
        {
            setTitle(WizardMessages.getString("AddTitle"));
        }
        else
        {
            if (wizard.getMode().equalsIgnoreCase("Edit"))
                setTitle(WizardMessages.getString("EditTitle"));
            else
                if (wizard.getMode().equalsIgnoreCase("Copy"))
                    setTitle(WizardMessages.getString("CopyTitle"));
        }

        GridData textGridData;
        
        Composite ablComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // The three columns hold a label, a field and a button. Rows that span two columns let the
        // field cover the button column when there is no button.
        layout.numColumns = 3;
        layout.marginWidth = 10;
        layout.marginBottom = 0;
        ablComposite.setLayout(layout);
        ablComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
        setControl(ablComposite);
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(ablComposite,
                OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardABL");
        
        Label lblName = new Label(ablComposite, SWT.NONE);
        lblName.setText(WizardMessages.getString("ConnectionName"));

        txtName = new Text(ablComposite, SWT.BORDER);
        txtName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true,
                false, 2, 1));
        // FocusIn shows this field's hint. Modify revalidates the whole page and can change
        // whether Next is enabled.
        txtName.addListener(SWT.FocusIn, this);
        txtName.addListener(SWT.Modify, this);

        Label lblPhysicalName = new Label(ablComposite, SWT.NONE);
        lblPhysicalName.setText(WizardMessages.getString("PhysicalName"));

        txtPhysicalName = new Text(ablComposite, SWT.BORDER);
        txtPhysicalName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 1, 1));
        txtPhysicalName.addListener(SWT.FocusIn, this);
        txtPhysicalName.addListener(SWT.Modify, this);

        Button btnBrowse = new Button(ablComposite, SWT.NONE);
        btnBrowse.setText("&Browse...");
        textGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        btnBrowse.setLayoutData(textGridData);
        btnBrowse.addSelectionListener(new SelectionListener()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // A SAVE-style dialog lets the user name a database file that does not exist
                    // yet. The current text is offered as the default file name.
                    FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
                    dialog.setText(WizardMessages.getString("BrowseTitle"));
                    String[] extensions = new String[] {"*.db"};
                    dialog.setFilterExtensions(extensions);
                    dialog.setFileName(txtPhysicalName.getText());

                    String fileSelection = dialog.open();
                    if (fileSelection != null)
                    {
                        Path selectedPath = new Path(fileSelection);
                        IPath rootPath = wizard.getWorkspaceRoot();

                        // Paths inside the workspace are stored relative to it. For example, root
                        // /ws and selection /ws/db/sports.db give index 0, and the substring from
                        // 3 plus 1 leaves db/sports.db; the extra 1 drops the separator.
                        if (rootPath.isPrefixOf(selectedPath) == true)
                        {
                            int index = selectedPath.toString().lastIndexOf(
                                    rootPath.toString());

                            if (index > -1)
                            {
                                txtPhysicalName.setText(fileSelection
                                        .substring(rootPath.toString().length() + 1));
                            }
                            else
                            {
                                txtPhysicalName.setText(fileSelection);
                            }
                        }
                        else
                        {
                            // A selection outside the workspace is kept as the full absolute path.
                            txtPhysicalName.setText(fileSelection);
                        }
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e)
                {

                }
            });
        
        // Holds the fields a connection does not require. It spans all three columns of the outer
        // grid.
        Group nameGroup = new Group(ablComposite, 4);
        nameGroup.setText("Optional");
        layout = new GridLayout();
        layout.numColumns = 6;
        layout.marginWidth = 10;
        layout.marginBottom = 0;
        nameGroup.setLayout(layout);
        textGridData = new GridData(GridData.FILL, GridData.FILL,
                true, true, 1, 1);
        textGridData.horizontalSpan = 3;
        nameGroup.setLayoutData(textGridData);

        setControl(ablComposite);
        
        Label lblTable = new Label(nameGroup, SWT.NONE);
        textGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        textGridData.verticalIndent = INDENT5;
        lblTable.setLayoutData(textGridData);
        lblTable.setText(WizardMessages.getString("Description"));

        // This box has no Modify listener, so typing in it does not revalidate the page; FocusOut
        // moves its selection back to the start.
        txtDescription = new Text(nameGroup, SWT.LEFT | SWT.BORDER | SWT.MULTI | SWT.WRAP
                | SWT.V_SCROLL);
        textGridData = new GridData(GridData.FILL, GridData.FILL,
                true, true, 5, 1);
        textGridData.heightHint = DESCRIPTION_HEIGHT;

        txtDescription.setLayoutData(textGridData);
        txtDescription.addListener(SWT.FocusIn, this);
        txtDescription.addListener(SWT.FocusOut, this);
        // Allowing Tab traversal makes Tab move focus to the next field instead of inserting a tab
        // into the multi-line text.
        txtDescription.addTraverseListener(new TraverseListener()
            {
                @Override
                public void keyTraversed(TraverseEvent e)
                {
                    if (e.detail == SWT.TRAVERSE_TAB_NEXT)
                    {
                        e.doit = true;
                    }
                }
            });

        Label lblLogicalName = new Label(nameGroup, SWT.NONE);
        lblLogicalName.setText(WizardMessages.getString("LogicalName"));

        txtLogicalName = new Text(nameGroup, SWT.BORDER);
        txtLogicalName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 5, 1));
        txtLogicalName.addListener(SWT.FocusIn, this);
        txtLogicalName.addListener(SWT.Modify, this);
        // The logical name is capped at 32 characters before the validator sees it.
        txtLogicalName.setTextLimit(32);

        Label lblHostName = new Label(nameGroup, SWT.NONE);
        lblHostName.setText(WizardMessages.getString("HostName"));

        // Host, user ID and password get only a FocusIn listener, so editing them never triggers
        // validation.
        txtHostName = new Text(nameGroup, SWT.BORDER);
        txtHostName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        txtHostName.addListener(SWT.FocusIn, this);

        Label lblService = new Label(nameGroup, SWT.NONE);
        lblService.setText(WizardMessages.getString("ServicePort"));
        textGridData = new GridData();
        lblService.setLayoutData(textGridData);

        txtService = new Text(nameGroup, SWT.BORDER);
        txtService.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        txtService.addListener(SWT.FocusIn, this);
        // The service takes part in validation and also changes how getConnectionString writes the
        // -db value.
        txtService.addListener(SWT.Modify, this);

        Label lblUserID = new Label(nameGroup, SWT.NONE);
        lblUserID.setText(WizardMessages.getString("UserID"));
        txtUserID = new Text(nameGroup, SWT.BORDER);
        txtUserID.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        txtUserID.addListener(SWT.FocusIn, this);

        Label lblPassword = new Label(nameGroup, SWT.NONE);
        lblPassword.setText(WizardMessages.getString("Password"));
        textGridData = new GridData();
        textGridData.horizontalIndent = INDENT10;
        lblPassword.setLayoutData(textGridData);

        txtPassword = new Text(nameGroup, SWT.BORDER | SWT.PASSWORD);
        txtPassword.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        txtPassword.addListener(SWT.FocusIn, this);

        Label lblAliases = new Label(nameGroup, SWT.NONE);
        lblAliases.setText(WizardMessages.getString("Aliases"));

        txtAliases = new Text(nameGroup, SWT.BORDER);
        txtAliases.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        txtAliases.addListener(SWT.FocusIn, this);
        txtAliases.addListener(SWT.Modify, this);

        Label lblGroup = new Label(nameGroup, SWT.NONE);
        lblGroup.setText(WizardMessages.getString("Group"));
        textGridData = new GridData();
        textGridData.horizontalIndent = INDENT10;
        lblGroup.setLayoutData(textGridData);

        cmbGroup = new Combo(nameGroup, 16);
        cmbGroup.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true,
                false, 2, 1));
        cmbGroup.addListener(SWT.FocusIn, this);

        // Collects each distinct non-empty group name from the existing profiles. The user can
        // pick one of them or type a new one; the indexOf check keeps duplicates out.
        DatabaseConnectionProfile[] dbConnectionProfile = OEProjectPlugin.getDefault()
                .getDatabaseConnectionManager().getDatabaseConnectionProfiles();

        if (dbConnectionProfile != null)
        {
            for (int i = 0; i < dbConnectionProfile.length; i++)
            {
                DatabaseConnectionProfile profile = dbConnectionProfile[i];
                if (cmbGroup.indexOf(profile.getGroup()) == -1)
                {
                    if (!profile.getGroup().equals(""))
                    {
                        cmbGroup.add(profile.getGroup());
                    }
                }
            }
        }

        Label lblParameter = new Label(nameGroup, SWT.NONE);
        textGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        textGridData.verticalIndent = INDENT5;
        lblParameter.setLayoutData(textGridData);
        lblParameter.setText(WizardMessages.getString("Parameters"));

        txtParameters = new Text(nameGroup, SWT.BORDER | SWT.MULTI | 16
                | SWT.H_SCROLL | SWT.V_SCROLL);
        textGridData = new GridData(GridData.FILL, GridData.FILL,
                true, true, 5, 1);
        textGridData.heightHint = PARAMETER_HEIGHT;
        textGridData.widthHint = PARMETER_WIDTH;
        txtParameters.setLayoutData(textGridData);
        txtParameters.addListener(SWT.FocusIn, this);
        txtParameters.addListener(SWT.FocusOut, this);
        // The parameters take part in validation because a -db or -pf token here can stand in for
        // an empty physical name.
        txtParameters.addListener(SWT.Modify, this);
        txtParameters.addTraverseListener(new TraverseListener()
            {
                @Override
                public void keyTraversed(TraverseEvent e)
                {
                    // Same Tab handling as the description box, so Tab leaves the parameters field
                    // instead of being typed into it.
                    if (e.detail == SWT.TRAVERSE_TAB_NEXT)
                    {
                        e.doit = true;
                    }
                }
            });
        
        // Placed in the outer composite below the group rather than inside it.
        Button btnTest = new Button(ablComposite, SWT.NONE);
        btnTest.setText("&Test Connection");
        textGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
        textGridData.verticalIndent = INDENT10;
        btnTest.setLayoutData(textGridData);
        btnTest.addSelectionListener(new SelectionListener()
            {
                @Override
                public void widgetDefaultSelected(SelectionEvent e)
                {

                }

                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    testConnection();
                }
            });
        
        // The page starts incomplete. Text set by loadConnectionData fires Modify events, which
        // run validation and can mark the page complete.
        setPageComplete(false);
        if (wizard.getMode().equals("Edit") || wizard.getMode().equals("Copy"))
        {
            loadConnectionData();
        }
                    
        // Focus lands on the name field, so its hint is shown first.
        txtName.setFocus();
    }
    
    /**
     * Copies each profile value into its widget through the setters, which ignore null, so a
     * missing value leaves the field as it is. Each setText that fires Modify revalidates the
     * page. In Edit mode the physical name can also update the startup page.
     */
    private void loadConnectionData()
    {
        DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();

        setConnectionName(dbcp.getName());
        setDescription(dbcp.getDescription());
        setPhysicalName(dbcp.getPhysicalName());
        setLogicalName(dbcp.getLogicalName());
        setHostName(dbcp.getHost());
        setService(dbcp.getService());
        setUserID(dbcp.getUser());
        setPassword(dbcp.getPassword());
        setAliases(dbcp.getAliasesString());
        setGroup(dbcp.getGroup());
        setParameters(dbcp.getParameters());
    }
    
    /**
     * Before the wizard moves on, copies this page's values into the SQL page and the startup page
     * wherever the user has not changed them there. It then returns the SQL page directly for
     * SQL-only connections, and the prompt page otherwise.
     */
    public IWizardPage getNextPage()
    {
        // carry the values over to the SQL page unless
        // the user has already modified them there
        if (wizard.getDbConnectionSQLAddPage().isNameModified() == false)
        {
            wizard.getDbConnectionSQLAddPage().setTxtName(txtName.getText());
        }
        
        if (wizard.getDbConnectionSQLAddPage().isDBNameModified() == false)
        {
            // The SQL page receives only the last path segment. For example, an empty physical
            // name with parameters -db /data/sports gives sports.
            wizard.getDbConnectionSQLAddPage().setTxtDbName(getFileName(extractDBName()));
        }
        
        if (wizard.getDbConnectionSQLAddPage().isHostNameModified() == false)
        {
            // An empty host becomes localhost and is also written back into this page's field, so
            // both pages show the same host.
            String hostName = (txtHostName.getText().equals("")) ? "localhost" : txtHostName.getText();
            setHostName(hostName);
            wizard.getDbConnectionSQLAddPage().setTxtHostName(hostName);
        }
        
        if (wizard.getDbConnectionSQLAddPage().isServiceModified() == false)
        {
            wizard.getDbConnectionSQLAddPage().setTxtService(txtService.getText());
        }
        
        // A blank user ID is not copied, so the SQL page keeps whatever it already holds.
        if (!(txtUserID.getText().equals("")) ) {
            if (wizard.getDbConnectionSQLAddPage().isUserIDModified() == false)
            {
                wizard.getDbConnectionSQLAddPage().setTxtUserID(txtUserID.getText());
            }
        }
        
        if (wizard.getDbConnectionSQLAddPage().isPasswordModified() == false)
        {
            wizard.getDbConnectionSQLAddPage().setTxtPassword(txtPassword.getText());
        }
        
        // Rebuilds the SQL page's URL from the values just copied, so the URL matches them.
        wizard.getDbConnectionSQLAddPage().buildURL();
 
        String dbName = extractDBName();
        
        // The name is checked both as given (absolute, or relative to the working directory) and
        // relative to the workspace root. For example, db/sports.db stored by Browse is found
        // under the root.
        File dbFile = new File(dbName); 
        File relFile = new File(wizard.getWorkspaceRoot().toString() + File.separator + dbName);
        
        if (wizard.getMode().equalsIgnoreCase("Add") == true) 
        {
            if ((dbFile.isFile() == true) || (relFile.isFile() == true)) 
            {
                if (wizard.getDbConnectionStartupPage().isPhysicalNameModified() == false)
                {
                    // The Physical Name file name should always be disabled if we 
                    // were able to determine the file specified in the -db parameter(s).
                    
                    wizard.getDbConnectionStartupPage().setPhysicalName(dbName);                        
                    wizard.getDbConnectionStartupPage().setPhysicalNameState(false);
                }
                
                // Flagging autostart as modified after turning it on means later calls skip this
                // branch. The else branch below then no longer forces autostart off.
                if (wizard.getDbConnectionStartupPage().isAutoStartModified() == false)
                {
                    // Having an existing database file means autostart is on by default
                    // unless the user clicks it off.
                    wizard.getDbConnectionStartupPage().setBtnAutoStart(true);
                    wizard.getDbConnectionStartupPage().setAutoStartModified(true);
                } 
                
                if (wizard.getDbConnectionStartupPage().isServiceModified() == false)
                {
                    // Copies the service into the startup page only when a database file exists
                    // and the user has not changed the startup service.
                    wizard.getDbConnectionStartupPage().setService(txtService.getText());
                }
            }
            else 
            {
                // We want to allow the user the ability to manually specify the filename or not 
                wizard.getDbConnectionStartupPage().setPhysicalNameState(true);
     
                // By default autostart should be off. 
                if (wizard.getDbConnectionStartupPage().isAutoStartModified() == false) 
                {
                    wizard.getDbConnectionStartupPage().setBtnAutoStart(false);
                }
            }
        }
        else
        if ((wizard.getMode().equalsIgnoreCase("Edit") == true) ||
            (wizard.getMode().equalsIgnoreCase("Copy") == true))
             
        {            
            // Edit and Copy check only the name as given, not the workspace-relative form that Add
            // also tries.
            if (dbFile.isFile() == true) {
            	wizard.getDbConnectionStartupPage().setPhysicalName(dbName);
            	wizard.getDbConnectionStartupPage().setPhysicalNameState(false);
            }
            else 
            {
            	wizard.getDbConnectionStartupPage().setPhysicalNameState(true);
            }
        }        
        
        // SQL-only connections go straight to the SQL connection page,
        // otherwise ask whether a SQL connection is wanted.
            if (wizard.isSqlConnectionOnly())
                return wizard.getDbConnectionSQLAddPage();
            else
        return wizard.getDbPromptForSQL();
    }
    
   
    // Falls back to the -db parameter when no physical name is entered
    private String extractDBName()
    {
        // The result is the physical name text if it is non-empty, otherwise the -db value from
        // the parameters, otherwise empty.
        String physicalFile = txtPhysicalName.getText();
        if ((physicalFile == null) || (physicalFile.equals(""))) 
        {
            physicalFile = getParameterDB();
        }
        return physicalFile;
    }
    
    /**
     * Returns the last segment of the path, or empty when the path has no segments, such as an
     * empty string.
     */
    private String getFileName(String absoluteName)
    {
        IPath path = new Path(absoluteName);

        if (path.lastSegment() != null) 
        {
            return path.lastSegment();
        }
        else 
        {
            return "";
        }
    }
    
    // Parse and extract property file (pf) from parameter string
    private String getParameterPF()
    {
         // Empty when -pf is absent or is the last token with no value after it.
         return (getToken("-pf"));
    }

    //  Parse and extract database file(db) from parameter string
    private String getParameterDB()
    {
         return (getToken("-db"));
    }
    
    /**
     * Enables Next only when there is no error message, the name is non-empty, and either a
     * physical name or a -pf or -db parameter is present. Unlike validateFields, this check does
     * not trim the name.
     */
    public boolean canFlipToNextPage()
    {
    	// Let the user manually specify a db/pf or do the actual parsing to get one.
        if ((getErrorMessage() == null) &&
                (!txtName.getText().equals("")) )
        {
			if ((!txtPhysicalName.getText().equals("")))
            {
                return true;
            }
            else 
            {
                if ( ("".equals(getParameterPF())) &&
                    ("".equals(getParameterDB())) )
                {
                    return false;
                }
                else 
                {
                    return true;    
                }
            }
        }
        return false;
    } 

    /**
     * Dispatches on the event type for every widget that registered this page as its listener.
     */
    public void handleEvent(Event event)
    {
        if (event.type == SWT.FocusIn)
        {
            handleFocusEvent(event);
            // If the wiget is a text widget select the contents
            if (event.widget instanceof Text)
            {
                Text txt = (Text) event.widget;
                // Selecting all on focus lets typing replace the whole value.
                txt.selectAll();
            }
            if (event.widget.equals(txtPhysicalName))
            {
                // The wizard refreshes the physical name tooltip both on focus and on each edit of
                // that field.
                wizard.setPhysicalNameTooltip(txtPhysicalName);
            }
        }
        else if (event.type == SWT.FocusOut)
        {
            // reset the selection so the text scrolls back to the beginning
            if (event.widget.equals(txtDescription))
            {
                txtDescription.setSelection(0);
            }
            else if (event.widget.equals(txtParameters))
            {
                txtParameters.setSelection(0);
            }
        }
        else if (event.type == SWT.Modify)
        {
            if(event.widget.equals(txtPhysicalName))
            {
                wizard.setPhysicalNameTooltip(txtPhysicalName);
            }

            // Any Modify on a listened field revalidates every field, not just the one edited. The
            // first error found becomes the page error and marks the page incomplete.
            String errorMsg = validateFields();
            if (errorMsg != null)
            {
                setErrorMessage(errorMsg);
                setPageComplete(false);
            }
            else 
            {
                // If the user edits the PhysicalName while editing a connection
                // and it validates, update the startup page.
                setErrorMessage(null);
                setPageComplete(true);

                // In Edit mode a valid change to the physical name also updates the startup page,
                // because getNextPage may not be called again before the profile is saved.
                if (wizard.getMode().equalsIgnoreCase("Edit") == true) 
                {
                    if (event.widget.equals(txtPhysicalName))
                    {
                        // Skips the update while the startup page's physical name field is still
                        // null.
                        if (wizard.getDbConnectionStartupPage().txtPhysicalName != null) 
                        {
                            String dbName = extractDBName();
                            File dbFile = new File(dbName); 
                            
                            // Turn off the startup page field only when the name
                            // is an existing file.
                            if (dbFile.isFile() == true)
                            {
                                if (wizard.getDbConnectionStartupPage().isPhysicalNameModified() == false)
                                {
                                    wizard.getDbConnectionStartupPage().setPhysicalName(dbName);
                                    wizard.getDbConnectionStartupPage().setPhysicalNameState(false);
                                }
                            }
                            else 
                            {
                                wizard.getDbConnectionStartupPage().setPhysicalNameState(true);                                
                            }
                        }
                    }                    
                }
            }
        }
    }

    /**
     * Returns the message of the first failing check, or null. The order is: blank name, no
     * physical name and no -pf or -db, logical name, aliases, then uniqueness. Only one message
     * can be shown, so earlier checks hide later ones.
     */
    private String validateFields()
    {
        String msg = null;
        // we assume that the description and parameters can be blank
        if (txtName.getText().trim().equals(""))
        {
            return WizardMessages.getString("CannotBeBlank");
        }

        // For example, parameters -db sports pass this check even with an empty physical name.
        if (txtPhysicalName.getText().trim().equals("")
                && "".equals(getParameterPF()) && "".equals(getParameterDB()))
        {
            return WizardMessages.getString("PhysicalCannotBeBlank");
        }
        
        msg = wizard.getValidator().validateName(txtLogicalName.getText());
        if (msg != null)
            return WizardMessages.getString("LogicalName") + msg;

        msg = wizard.getValidator().validateAliases(txtAliases.getText());
        if (msg != null)
            return WizardMessages.getString("Aliases") + msg;

        // Add and Copy pass an empty original name to isUnique; Edit passes the profile's current
        // name.
        String originalName = "";

        if (wizard.getMode().equals("Add") || wizard.getMode().equals("Copy"))
            originalName = "";
        else
            originalName = wizard.getDBConnectionProfile().getName();

        if (!wizard.getValidator().isUnique(originalName, txtName.getText()))
        {
            return WizardMessages.getString("NotUnique");
        }

        //we have a valid entry this class
        return null;
    }

    /**
     * Shows a hint for the focused field as the page message, but only when no error is present,
     * so a hint never replaces a validation error. An unknown widget gives an empty message.
     */
    private void handleFocusEvent(Event event)
    {
        String msg = "";
        // WizardMessages is set through a static call, so this page's section is selected again
        // before any lookup.
        WizardMessages.setWizardName("DBConnectionABL");

        if (event.widget.equals(txtName))
        {
            msg = WizardMessages.getString("EnterUnique");
        }
        else if (event.widget.equals(txtDescription))
        {
        	msg = WizardMessages.getString("EnterDescription");
        }
        else if (event.widget.equals(txtPhysicalName))
        {
        	msg = WizardMessages.getString("EnterPhysicalName");
        }
        else if (event.widget.equals(txtLogicalName))
        {
            msg = WizardMessages.getString("EnterLogicalName");
        }             
        else if (event.widget.equals(txtHostName))
        {
            msg = WizardMessages.getString("EnterHost");
        }
        else if (event.widget.equals(txtService))
        {
            msg = WizardMessages.getString("EnterService");
        }
        else if (event.widget.equals(txtUserID))
        {
            msg = WizardMessages.getString("EnterUserID");
        }
        else if (event.widget.equals(txtPassword))
        {
            msg = WizardMessages.getString("EnterPassword");
        }
        else if (event.widget.equals(txtAliases))
        {
            msg = WizardMessages.getString("EnterAlias");
        }
        else if (event.widget.equals(cmbGroup))
        {
            msg = WizardMessages.getString("EnterGroup");
        }
        else if (event.widget.equals(txtParameters))
        {
        	msg = WizardMessages.getString("EnterParameters");
        }

        if (getErrorMessage() == null)
        {
            setMessage(msg);
        }
    }
    
    /**
     * Each getter reads its widget at the moment of the call; only getGroup trims its value.
     */
    public String getConnectionName()
    {
        return txtName.getText();
    }
    
    /**
     * This overrides the dialog page's description accessor, so callers get the description text
     * field rather than the page description.
     */
    public String getDescription()
    {
        return txtDescription.getText();
    }
    
    public String getPhysicalName()
    {
        return txtPhysicalName.getText();
    }
      
    public String getLogicalName()
    {
        return txtLogicalName.getText();
    }
    
    public String getHostName()
    {
        return txtHostName.getText();
    }
    
    public String getService()
    {
        return txtService.getText();
    }

    public String getUserID()
    {
        return txtUserID.getText();
    }

    public String getPassword()
    {
        return txtPassword.getText();
    }

    public String getAliases()
    {
        return txtAliases.getText();
    }
 
    /**
     * Trimmed, so a group typed with spaces around it is stored without them.
     */
    public String getGroup()
    {
        return cmbGroup.getText().trim();
    } 

    public String getParameters()
    {
        return txtParameters.getText();
    }

    /**
     * Splits the parameters with a quote-aware tokenizer and returns the token after the first
     * exact, case-sensitive match of type. For example, -H host -db sports gives sports for -db. A
     * matching flag with nothing after it ends the scan with an empty result.
     */
    public String  getToken( String type ) {
        QuotedStringTokenizer st = new QuotedStringTokenizer( getParameters() );
        String t;
        
        while (st.hasMoreTokens()) 
        {
            t = st.nextToken();
            
            // NOTE: the next token should be the value of the -pf/-db 
            if ((t.equals( type )) && (st.hasMoreTokens()))
            {
                return st.nextToken();
            }
        }
        return "";
    }
    
    /**
     * Builds a command-line style string with one flag per non-empty field and the raw parameters
     * appended last. Each part starts with a space. Example: physical db/sports.db, host myhost
     * and service 5000 give " -db sports.db -H myhost -S 5000".
     */
    private String getConnectionString() {
        StringBuffer connectionString = new StringBuffer("");

        if (getPhysicalName() != null && getPhysicalName().length() != 0) {
            String physicalName = getPhysicalName();
            // With no service the full physical path is kept; with a service only its last segment
            // follows -db.
            if (getService() == null || "".equals(getService())) {
                connectionString.append( " -db " + physicalName); //$NON-NLS-1$               
            } else {
                IPath path = new Path (physicalName);
                connectionString.append( " -db " +  path.lastSegment()); //$NON-NLS-1$
            }
        }

        if (getHostName() != null && getHostName().length() != 0)
            connectionString.append(" -H " + getHostName()); //$NON-NLS-1$

        if (getService() != null && getService().length() != 0)
            connectionString.append(" -S " + getService()); //$NON-NLS-1$

        if (getUserID() != null && getUserID().length() != 0)
            connectionString.append(" -U " + getUserID()); //$NON-NLS-1$

        if (getPassword() != null && getPassword().length() != 0)
            connectionString.append(" -P " + getPassword()); //$NON-NLS-1$

        if (getLogicalName() != null && getLogicalName().length() != 0)
            connectionString.append( " -ld " +  getLogicalName()); //$NON-NLS-1$

        // Parameters go last and unchanged, so a -db in them is added after any -db built from the
        // physical name.
        if (getParameters() != null && getParameters().length() != 0)
            connectionString.append(" " + getParameters()); //$NON-NLS-1$

        return connectionString.toString();
    }
    
    /**
     * Setters ignore null, so a missing profile value leaves the field unchanged. Each setText
     * fires Modify on widgets that have a Modify listener, which revalidates the page.
     */
    public void setConnectionName(String value)
    {
        if (value != null)
        {
            txtName.setText(value);
        }
    }

    /**
     * This overrides the dialog page's description setter, so it fills the description text field
     * instead of the page description.
     */
    public void setDescription(String value)
    {
        if (value != null)
        {
            txtDescription.setText(value);
        }
    }

    public void setPhysicalName(String value)
    {
        if (value != null)
        {
            txtPhysicalName.setText(value);
        }
    }
 
    public void setLogicalName(String value)
    {
        if (value != null)
        {
            txtLogicalName.setText(value);
        }
    }
 
    public void setHostName(String value)
    {
        if (value != null)
        {
            txtHostName.setText(value);
        }
    }

    public void setService(String value)
    {
        if (value != null)
        {
            txtService.setText(value);
        }
    }

    public void setUserID(String value)
    {
        if (value != null)
        {
            txtUserID.setText(value);
        }
    }

    public void setPassword(String value)
    {
        if (value != null)
        {
            txtPassword.setText(value);
        }
    }

    public void setAliases(String value)
    {
        if (value != null)
        {
            txtAliases.setText(value);
        }
    }
  
    public void setGroup(String value)
    {
        if (value != null)
        {
            cmbGroup.setText(value);
        }
    }

    public void setParameters(String value)
    {
        if (value != null)
        {
            txtParameters.setText(value);
        }
    }

    /**
     * Gathers accessible projects that have the required nature. With none it shows an error; with
     * one it tests against that project; with more it asks the user to choose in a dialog. Any
     * exception while listing projects is logged and the list gathered so far is used.
     */
    private void testConnection() {
        List<IProject> projectList = new ArrayList<IProject>();
        try
        {
            // build list of OE projects
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
                    .getProjects();
            for (int i = 0; i < projects.length; i++) {
                if (projects[i] != null && projects[i].isAccessible()
                        && projects[i].isNatureEnabled(NATURE_ID)) {
                    projectList.add(projects[i]);
                }
            }
        } catch (Throwable t) {
            OECommonServicesPlugin.log(t, "com.daltelin.pdt.project");            //$NON-NLS-1$
        }

        if (projectList.size() == 0) {
            MessageDialog
                    .openError(
                            null,
                            "Test Connection",
                            "There must be at least one OpenEdge project opened in order to test the connection");
        } else {
            if (projectList.size() == 1) {
                IProject project = projectList.get(0);
                OEProject oeproject = OEProject.getOEProject(project);
                launchTest(oeproject);
            } else {
                DBConnectionGetProjectDialog dialog = new DBConnectionGetProjectDialog(
                        wizard.getShell());
                int rc = dialog.open();
                // Cancelling, or confirming without a selection or a resolvable project, ends
                // without testing.
                if (rc == Dialog.OK) {
                    IProject projectSelected = dialog.getProjectSelected();
                    if (projectSelected != null) {
                        OEProject oeproject = OEProject.getOEProject(projectSelected);
                        if (oeproject != null) {
                            launchTest(oeproject);
                        }
                    }
                }
            }            
        }
    }
    
    /**
     * Passes the connection string through the project's propath variable manager when the handler
     * is one, then runs the test command on a new thread while the wizard container shows
     * progress. After the run, result decides whether an info, a warning or an error message is
     * shown.
     */
    private void launchTest(OEProject oeproject) {
        // The project's propath is used to resolve relative database paths.
        if (oeproject.getRuntime().isAvailable()) {
            IPropathHandler propathHandler = oeproject.getPropathHandler();

            IPropathVariableManager varMgr = null;
            // Holds the string from getConnectionString before any variable resolution.
            final String logicalName = getConnectionString();
            final String connectionString;

            if (propathHandler instanceof IPropathVariableManager) {
                varMgr = (IPropathVariableManager) propathHandler;
                // Only handlers that also implement the variable manager get their paths resolved;
                // any other handler receives the string unchanged.
                connectionString = varMgr.getRealPath(logicalName);
            } else {
                connectionString = logicalName;
            }

            // The command runs off the UI thread. waitforResult blocks only this thread, and the
            // outcome is stored in the result field for the UI thread to read.
            Thread bgThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ProgressCommand progressCommand = new ProgressCommand(
                            "TestDatabaseConnection", connectionString,
                            "com.daltelin.pdt.project.database.scope"); //$NON-NLS-1$ //$NON-NLS-2$
                    oeproject.getRuntime().runProgressCommand(progressCommand);
                    try {
                        progressCommand.waitforResult();
                    } catch (InterruptedException e) {
                        OECommonServicesPlugin.log(e,
                                "com.daltelin.pdt.project");
                    }
                    result = progressCommand.getResult();
                }
            });
            bgThread.start();

            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    // -1 gives the monitor an unknown total, so it shows indeterminate busy
                    // progress.
                    monitor.beginTask("Testing Connection...", -1); //$NON-NLS-1$
                    // The runnable returns only after the test thread ends, so result is final
                    // when the container's run returns.
                    while (bgThread.isAlive())
                    {
                        // wait until the background test has finished
                    }
                }
            };
            try {
                // fork true runs the runnable outside the UI thread and cancelable false hides the
                // cancel button. The call returns after the runnable has finished.
                getContainer().run(true, false, runnable);
                if (result != null) {
                    // Success is "OK" in any letter case, or any result text containing "already
                    // connected".
                    if (result.equalsIgnoreCase("OK") || result.contains("already connected")) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        OEMessageUtil
                                .messageInfo("OpenEdge Database Connection", 
                                        Messages.EditConnectionDialog_connectionSuccessful);
                    } else // ! OK
                    {
                        // A result starting with "Warning" or "** Warning" is shown as a warning
                        // and any other text as an error; both show the result text below the
                        // failure message.
                        if (result.startsWith("Warning")
                                || result.startsWith("** Warning")) {
                            OEMessageUtil
                                    .messageWarning(
                                            "OpenEdge Database Connection",
                                            Messages.EditConnectionDialog_connectionFailed
                                                    + "\n\n" + result);
                        } else {
                            OEMessageUtil
                                    .messageError(
                                            "OpenEdge Database Connection",
                                            Messages.EditConnectionDialog_connectionFailed
                                                    + "\n\n" + result);
                        }
                    }
                } else // result == null
                {
                    // No result at all is shown as a failure without details.
                    OEMessageUtil
                            .messageError(
                                    "OpenEdge Database Connection",
                                    Messages.EditConnectionDialog_connectionFailed);
                }
            } catch (InvocationTargetException e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
            } catch (InterruptedException e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
            }
        } else { // runtime not available
            // The runtime is unavailable, so the test is skipped and only a console-style message
            // is shown.
            OEMessageUtil
                    .message(Messages.EditConnectionDialog_connectionresultconsolemessage + "Progress session appears to be busy. Database connection could not be tested."); //$NON-NLS-1$
        }        
    }
}
