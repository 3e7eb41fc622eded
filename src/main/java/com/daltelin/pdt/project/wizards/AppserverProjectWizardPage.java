/*
 * Shows a wizard page where the user names an appserver module, picks its content directory, ticks
 * the servers to target and chooses whether to publish on finish. Every edit is written at once
 * into the appserver data model of the shared project creation data, and validation reads the
 * values back from that model rather than from the widgets. The shared `updating` flag guards each
 * listener, so programmatic widget changes and model refreshes do not re-enter the handlers that
 * copy widget input into the model. Focus events on each input control go through `handleEvent` to
 * show a help message for that field. `propertyChanged` refreshes the server table's labels on the
 * UI thread.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.module.ModulePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.ServerUICore;

/**
 * The page registers itself as the SWT.FocusIn listener on each of its input controls, which is
 * why it implements Listener.
 */
public class AppserverProjectWizardPage extends WizardPage implements Listener
{

    /**
     * Source of the appserver data model; every getter and setter on this page reads or writes a
     * property of that model through it.
     */
    private NewOEProjectCreationData wizardData;

    private CheckboxTableViewer serverTable;

    private Button publishOnFinish;

    private Text moduleName;

    private Text appserverContentDir;

    /**
     * Re-entrancy guard shared by all handlers on this page. It is set around each programmatic
     * widget change and each model write, and every listener does nothing while it is true.
     */
    private boolean updating;

    /**
     * Flag which determines if the user has personally modified the module name field. If true,
     * this value is never changed.
     */
    private boolean userModifiedModuleName;

    /**
     * Only stores the shared data and sets the page's title and image. No controls exist until
     * createControl runs.
     */
    protected AppserverProjectWizardPage(NewOEProjectCreationData newProjectData, String pageName)
    {
        super(pageName);
        wizardData = newProjectData;
        setTitle(Messages.AppserverProjectWizardPage_page_title);
        setDescription(Messages.AppserverProjectWizardPage_page_description);
        setImageDescriptor(SharedImages.getImageDescriptor("icons/appsrv_wiz.png"));

    }

    @Override
    public void createControl(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(comp, "com.daltelin.pdt.project.OEWizardNewProjectAppserverPage");

        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        comp.setLayout(gl);
        comp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

        createModuleConfigurationSection(comp);
        createServerSelectionSection(comp);

        // The page is marked complete before any validation, so the initial model values are only
        // checked once the user edits a text field.
        setPageComplete(true);

        // Must run after both sections are built, because it writes into moduleName,
        // appserverContentDir and serverTable.
        initPage();

        setControl(comp);
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Runs on both show and hide, and gives keyboard focus to the page's top composite.
        getControl().forceFocus();
    }

    private void createModuleConfigurationSection(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout(2, false));
        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label l = new Label(comp, SWT.NONE);
        l.setText(Messages.AppserverProjectWizardPage_module_name_label);

        moduleName = new Text(comp, SWT.BORDER);
        moduleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // FocusIn is sent to handleEvent, which shows this field's help message.
        moduleName.addListener(SWT.FocusIn, this);
        moduleName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (!updating)
                {
                    // The flag is held during the model write, so propertyChanged skips its table
                    // refresh if it runs on this thread before the write returns.
                    updating = true;
                    try
                    {
                        // Only real typing reaches this line. displayModuleName calls setText with
                        // updating already true, so filling the field from the model never sets
                        // this flag.
                        userModifiedModuleName = true;
                        setModuleName(moduleName.getText());
                        // Validation reads the model, so it has to come after the setter. For
                        // example, "  " is stored first and is then rejected as missing.
                        setPageComplete(validatePage());
                    }
                    finally
                    {
                        updating = false;
                    }
                }
            }
        });

        l = new Label(comp, SWT.NONE);
        l.setText(Messages.AppserverProjectWizardPage_content_directory_label);

        appserverContentDir = new Text(comp, SWT.BORDER);
        appserverContentDir.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        appserverContentDir.addListener(SWT.FocusIn, this);
        appserverContentDir.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (!updating)
                {
                    updating = true;
                    try
                    {
                        // Unlike the module name, no user-modified flag is kept for the content
                        // directory.
                        setContentDirectory(appserverContentDir.getText());
                        setPageComplete(validatePage());
                    }
                    finally
                    {
                        updating = false;
                    }

                }
            }
        });
    }

    public void createServerSelectionSection(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());
        comp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

        Label l = new Label(comp, SWT.NONE);
        l.setText(Messages.ServerSelectionWizardPage_servers_table_label);

        // A check-list table. Each check or uncheck is copied into the model's target server list
        // by CheckStateListener.
        serverTable = CheckboxTableViewer.newCheckList(comp, SWT.BORDER);
        serverTable.setLabelProvider(new ServerLabelProvider());
        serverTable.setContentProvider(new ServerContentProvider());
        serverTable.addCheckStateListener(new CheckStateListener());
        serverTable.getTable().addListener(SWT.FocusIn, this);

        Table t = serverTable.getTable();
        t.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

        TableLayout tl = new TableLayout();
        t.setHeaderVisible(true);
        t.setLayout(tl);

        // The first column only holds the check box and has no header text. Weights of 5 and 95
        // split the table width between the two columns.
        TableColumn checkColumn = new TableColumn(t, 0);
        checkColumn.setText(""); //$NON-NLS-1$
        checkColumn.setResizable(true);
        tl.addColumnData(new ColumnWeightData(5));

        TableColumn nameColumn = new TableColumn(t, 0);
        nameColumn.setText(Messages.ServerSelectionWizardPage_server_name_column_label);
        nameColumn.setResizable(true);
        tl.addColumnData(new ColumnWeightData(95));

        publishOnFinish = new Button(comp, SWT.CHECK);
        publishOnFinish.setText(Messages.ServerSelectionWizardPage_publish_when_finished_label);
        publishOnFinish.addListener(SWT.FocusIn, this);
        publishOnFinish.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (!updating)
                {
                    updating = true;
                    try
                    {
                        updatePublish(publishOnFinish.getSelection());
                    }
                    finally
                    {
                        updating = false;
                    }

                }
            }
        });

        // The initial state comes from the model. In SWT, setSelection sends no selection event,
        // so this does not write back to the model.
        publishOnFinish.setSelection(publishWhenFinished());
    }

    protected void setModuleName(String moduleName)
    {
        wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.MODULE_NAME", moduleName);
    }

    protected void setContentDirectory(String contentDirName)
    {
        // Replaces the whole content definition with a one-element array holding the typed
        // directory.
        ModulePath[] paths = new ModulePath[]
        { new ModulePath(contentDirName, true) };
        wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);
    }

    protected String getModuleName()
    {
        return (String) wizardData.getAppserverDataModel().getProperty("IOEModuleDataProvider.MODULE_NAME");
    }

    /**
     * Returns only the first entry's path, and an empty array gives "".
     */
    protected String getContentDirectory()
    {
        ModulePath[] paths = (ModulePath[]) wizardData.getAppserverDataModel().getProperty(
                "IOEModuleDataProvider.CONTENT_DEFINITION");
        if (paths.length > 0)
        {
            ModulePath path = paths[0];
            return path.getPath();
        }
        return "";
    }

    /**
     * The module name is checked before the content directory, so only one error shows at a time.
     * A value that is only whitespace counts as missing.
     */
    private boolean validatePage()
    {
        String moduleName = getModuleName();
        if (moduleName == null || moduleName.trim().length() == 0)
        {
            setErrorMessage(Messages.AppserverProjectWizardPage_module_name_missing_error);
            return false;
        }
        String contentDir = getContentDirectory();
        if (contentDir == null || contentDir.trim().length() == 0)
        {
            setErrorMessage(Messages.AppserverProjectWizardPage_content_directory_missing_error);
            return false;
        }

        // Clearing the error lets handleFocusEvent show field help messages again.
        setErrorMessage(null);
        return true;
    }

    public void handleEvent(Event event)
    {
        if (event.type == SWT.FocusIn)
        {
            handleFocusEvent(event);
        }
    }

    /**
     * Picks the help text that matches the focused widget. A widget that is not matched leaves msg
     * as "", which clears the message.
     */
    private void handleFocusEvent(Event event)
    {
        String msg = "";
        WizardMessages.setWizardName(Messages.AppserverProjectWizardPage_0);
        if (event.widget.equals(moduleName))
        {
            msg = Messages.AppserverProjectWizardPage_module_name_message;
        }
        else if (event.widget.equals(appserverContentDir))
        {
            msg = Messages.AppserverProjectWizardPage_content_directory_message;
        }
        else if (event.widget.equals(serverTable.getTable()))
        {
            msg = Messages.AppserverProjectWizardPage_server_selection_message;
        }
        else if (event.widget.equals(publishOnFinish))
        {
            msg = Messages.AppserverProjectWizardPage_publish_on_finish_message;
        }

        // Help text is only shown while no error message is set, so focus changes do not replace a
        // pending error.
        if (getErrorMessage() == null)
        {
            setMessage(msg);
        }
    }

    /**
     * Fills the widgets from the model with updating set, so the modify listeners ignore these
     * setText calls. Each display helper also sets and clears updating itself, which leaves the
     * flag false once a helper returns.
     */
    protected void initPage()
    {
        updating = true;
        try
        {
            displayModuleName();
            displayContentDir();
            // The table lists the supported servers. Nothing is checked here.
            serverTable.setInput(getSupportedServers());
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * A null model value shows as an empty field. Because the guard is held, setting the text does
     * not count as a user modification.
     */
    protected void displayModuleName()
    {
        updating = true;
        try
        {
            String moduleName = getModuleName();
            if (moduleName != null)
            {
                this.moduleName.setText(moduleName);
            }
            else
            {
                this.moduleName.setText("");
            }
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * Same pattern as displayModuleName. getContentDirectory yields "" when the content definition
     * array is empty.
     */
    protected void displayContentDir()
    {
        updating = true;
        try
        {
            String appserverContent = getContentDirectory();
            if (appserverContent != null)
            {
                appserverContentDir.setText(appserverContent);
            }
            else
            {
                appserverContentDir.setText("");
            }
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * Reads the model flag that backs the publishOnFinish check box.
     */
    protected boolean publishWhenFinished()
    {
        return wizardData.getAppserverDataModel().getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED");
    }

    /**
     * Keeps each server whose runtime type lists a module type whose id equals
     * getSupportedModuleType(). Servers without a runtime are skipped. The contains check stops
     * duplicates: a runtime type whose module types are [x, openedge.appserver,
     * openedge.appserver] still adds its server once.
     */
    protected IServer[] getSupportedServers()
    {

        List<IServer> supportedServers = new ArrayList<IServer>();
        IServer[] servers = ServerCore.getServers();
        for (IServer server : servers)
        {
            IRuntime runtime = server.getRuntime();
            if (runtime != null)
            {
                IRuntimeType runtimeType = runtime.getRuntimeType();
                IModuleType[] moduleTypes = runtimeType.getModuleTypes();
                for (IModuleType moduleType : moduleTypes)
                {
                    if (moduleType.getId().equals(getSupportedModuleType()))
                    {
                        if (!supportedServers.contains(server))
                        {
                            supportedServers.add(server);
                        }
                    }
                }
            }
        }

        return supportedServers.toArray(new IServer[supportedServers.size()]);
    }

    /**
     * Module type id used to filter servers. Subclasses can override it to target another type.
     */
    protected String getSupportedModuleType()
    {
        return "openedge.appserver";
    }

    /**
     * Called from the check box listener with updating already held.
     */
    protected void updatePublish(boolean publishOnFinish)
    {
        wizardData.getAppserverDataModel().setBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED",
                publishOnFinish);
    }

    protected IServer[] getTargetedServers()
    {
        return (IServer[]) wizardData.getAppserverDataModel().getProperty("IOEModuleDataProvider.TARGET_SERVERS");
    }

    protected void setTargetedServers(IServer[] servers)
    {
        wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.TARGET_SERVERS", servers);
    }

    /**
     * Copies the model's target array into a list, adds or removes the toggled server, and writes
     * a new array back. Existing order is kept and new servers go at the end. For example, targets
     * [A] with B checked give [A, B], and then unchecking A gives [B].
     */
    protected class CheckStateListener implements ICheckStateListener
    {

        public void checkStateChanged(CheckStateChangedEvent event)
        {
            if (!updating)
            {
                updating = true;
                try
                {
                    IServer[] servers = getTargetedServers();
                    List<IServer> newServers = new ArrayList<IServer>();
                    Collections.addAll(newServers, servers);
                    if (event.getChecked())
                    {
                        if (!newServers.contains(event.getElement()))
                        {
                            newServers.add((IServer) event.getElement());
                        }
                    }
                    else
                    {
                        if (newServers.contains(event.getElement()))
                        {
                            newServers.remove(event.getElement());
                        }
                    }

                    // Stores a fresh array instead of changing the one read from the model.
                    setTargetedServers(newServers.toArray(new IServer[newServers.size()]));

                }
                finally
                {
                    updating = false;
                }

            }
        }
    }

    /**
     * Expects the IServer[] that initPage passes to setInput.
     */
    protected class ServerContentProvider implements IStructuredContentProvider
    {

        public Object[] getElements(Object inputElement)
        {
            return (IServer[]) inputElement;
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Column 0 is the check column and gets no text or image. Column 1 shows the server's name and
     * icon from the server UI label provider.
     */
    protected class ServerLabelProvider extends LabelProvider implements ITableLabelProvider
    {

        private ILabelProvider parentLabelProvider;

        public ServerLabelProvider()
        {
            // The provider is kept in a field so dispose can release it along with this one.
            parentLabelProvider = ServerUICore.getLabelProvider();
        }

        public Image getColumnImage(Object element, int columnIndex)
        {
            if (columnIndex == 1)
            {
                return ServerUICore.getLabelProvider().getImage(element);
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            if (columnIndex == 0)
            {
                return "";
            }
            else
            {
                return parentLabelProvider.getText(element);
            }
        }

        public void dispose()
        {
            super.dispose();
            parentLabelProvider.dispose();
        }
    }

    /**
     * Any data model event triggers a label refresh of the supported servers. It is skipped before
     * createControl has built the table, and while the page itself is writing to the model.
     */
    public void propertyChanged(DataModelEvent event)
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                if (serverTable != null && !updating)
                {
                    updating = true;
                    try
                    {
                        // update only refreshes rows already in the table. It does not add or
                        // remove servers.
                        serverTable.update(getSupportedServers(), new String[0]);
                    }
                    finally
                    {
                        updating = false;
                    }

                }
            }
        };
        exec(r);
    }

    /**
     * Runs r immediately when called on a UI thread. Otherwise r is queued with asyncExec on the
     * default display, so it runs later and the caller does not wait.
     */
    protected void exec(Runnable r)
    {
        Display display = Display.getCurrent();
        if (display == null)
        {
            Display.getDefault().asyncExec(r);
        }
        else
        {
            r.run();
        }
    }

    /**
     * True once the user has typed in the module name field. Nothing on this page resets it.
     */
    protected boolean hasUserModifiedModuleName()
    {
        return userModifiedModuleName;
    }
}
