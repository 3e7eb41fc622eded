/*
 * Wizard page where the user picks an OpenEdge AVM (project or shared), the TTY runtime and the
 * project layout (sources and r-code in the project root, or in separate folders). initPage copies
 * values already in the data model into the widgets with the update flag raised, so that the
 * widgets' listeners do not write back into the model. After that, widget listeners revalidate the
 * page and call updateProjectData only when validation passes. updateProjectData writes the
 * widgets into the model and creates or clears the source and build propath entries handed to the
 * propath page. On Windows, facet changes reset the TTY box from the project type's default
 * runtime until the user changes that box.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.daltelin.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;
import com.daltelin.pdt.project.wizards.Messages;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetsChangedEvent;

/**
 * Implements Listener to show a help message for whichever widget gains focus, IDataModelListener
 * to mirror TTY changes made on other pages, and IFacetedProjectListener to follow facet changes.
 */
public class OEProjectConfigurationPage extends OEFacetWizardPage
        implements IOpenEdgeDataModelProperties, Listener, IDataModelListener,
        IFacetedProjectListener {

    private Composite sourceBuildcomposite;

    private Button useSeparateSourceButton;

    private Button useProjectRootButton;

    private Text rcodeDirectoryText;

    private Text sourceDirectoryText;

    private Button useTTYForButton;

    private Button useProjectAvmButton;

    private Button useWorkspaceAvmButton;

    private Button sourceDirectoryButton;

    private Button rcodeDirectoryButton;

    /**
     * Propath entry for the separate source folder. It is created once and then only has its path
     * rewritten, and it is null whenever the split layout with a source folder is off.
     */
    private PropathEntry sourceEntry;

    /**
     * Rebuilt from the current build path on every update, and set to null when no build folder is
     * wanted.
     */
    private PropathBuildEntry buildEntry;

    /**
     * True only while initPage runs. During that time updateProjectData returns at once and
     * validatePage reports true, so Modify events raised by setText cannot push half-initialised
     * widgets into the model.
     */
    private boolean update;

    /**
     * Set when the user clicks the TTY box and never reset. From then on, facet changes and AVM
     * switches stop overwriting the box.
     */
    private boolean isUserModifidedTTY = false;

    public OEProjectConfigurationPage() {
        super("openedge.configuration.page");
        setTitle("Select AVM and layout options");
        setDescription("Select this option to have ABL source files and r-code reside in the top-level project folder.");
        setImageDescriptor(SharedImages
                .getImageDescriptor("icons/projectconfiguration_wiz.gif"));
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        container.setLayout(gridLayout);
        setControl(container);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
                "com.daltelin.pdt.project.OEProjectConfigurationPage"); //$NON-NLS-1$

        Group openedgeAvmGroup = new Group(container, SWT.NONE);
        openedgeAvmGroup
                .setText(Messages.OEWizardNewProjectCreationPage_openedge_avm_group_label);
        GridData gdOpenedgeAvmGroup = new GridData(SWT.FILL, SWT.FILL, true,
                false);
        openedgeAvmGroup.setLayoutData(gdOpenedgeAvmGroup);
        openedgeAvmGroup.setLayout(new GridLayout());

        useProjectAvmButton = new Button(openedgeAvmGroup, SWT.RADIO);
        useProjectAvmButton.setSelection(true);
        useProjectAvmButton
                .setText(Messages.OEWizardNewProjectCreationPage_use_project_avm_label);
        useProjectAvmButton.addListener(SWT.FocusIn, this);
        // updateRuntimeFromFacets returns at once while the shared AVM is selected, so this resets
        // TTY only when the project AVM ends up selected.
        useProjectAvmButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                // update the TTY check box when moving from the shared AVM to the project AVM
                if (!isUserModifidedTTY()) {
                    updateRuntimeFromFacets();
                }
            }

        });

        useWorkspaceAvmButton = new Button(openedgeAvmGroup, SWT.RADIO);
        useWorkspaceAvmButton
                .setText(Messages.OEWizardNewProjectCreationPage_use_shared_avm_label);
        useWorkspaceAvmButton.addListener(SWT.FocusIn, this);
        useWorkspaceAvmButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {

                // Linux is excluded because there the TTY box is disabled and forced on.
                // Elsewhere, choosing the shared AVM copies the store's pvm_usetty flag into the
                // box, unless the user already set the box.
                if (!isUserModifidedTTY() && useWorkspaceAvmButton.getSelection()
                        && !PlatformUtil.isLinuxPlatform()) {
                    OEPropertyStore store = OEPropertyStore
                            .getOEPropertyStore(null);
                    useTTYForButton.setSelection(store
                            .isTrue("pvm_usetty"));
                }
                updateProjectData();
            }
        });

        useTTYForButton = new Button(openedgeAvmGroup, SWT.CHECK);
        // On Linux the TTY option cannot be changed: it is always checked and disabled.
        if (PlatformUtil.isLinuxPlatform()) {
            useTTYForButton.setEnabled(false);
            useTTYForButton.setSelection(true);
        }
        useTTYForButton
                .setText(Messages.AppserverProjectWizardPage_use_tty_label);
        useTTYForButton.addListener(SWT.FocusIn, this);
        useTTYForButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                // Records the user's explicit choice before the model is updated, so later facet
                // events leave the box alone.
                isUserModifidedTTY = true;
                updateProjectData();
            }
        });

        Group projectLayoutGroup = new Group(container, SWT.NONE);
        projectLayoutGroup
                .setText(Messages.OEWizardNewProjectCreationPage_project_layout_group_label);
        GridData gdProjectLayoutGroup = new GridData(SWT.FILL, SWT.FILL, true,
                false);
        projectLayoutGroup.setLayoutData(gdProjectLayoutGroup);
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.makeColumnsEqualWidth = true;
        projectLayoutGroup.setLayout(gridLayout1);

        useProjectRootButton = new Button(projectLayoutGroup, SWT.RADIO);
        useProjectRootButton.setSelection(true);
        // Select the source folder to be able to set the
        // field visibility
        useProjectRootButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {

                // The value is true when the root layout is NOT selected. useSeparateSourceButton
                // has no selection listener of its own, so this listener also handles switching to
                // the split layout; the folder controls are enabled only for the split layout.
                boolean rootSelection = !useProjectRootButton.getSelection();

                // Validation runs before both checkboxes are forced on, so it sees their previous
                // state. updateProjectData, called afterwards, sees them checked.
                boolean validatePage = validatePage();

                sourceDirectoryButton.setEnabled(rootSelection);
                rcodeDirectoryButton.setEnabled(rootSelection);
                sourceDirectoryButton.setSelection(true);
                rcodeDirectoryButton.setSelection(true);

                if (validatePage)
                    updateProjectData();

                // The text fields follow the CREATE_* flags that updateProjectData just wrote.
                // Example: switching to split with valid names gives flags true and enabled texts,
                // while switching back to root disables them.
                sourceDirectoryText
                        .setEnabled(model
                                .getBooleanProperty("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY")
                                && rootSelection);

                rcodeDirectoryText
                        .setEnabled(model
                                .getBooleanProperty("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY")
                                && rootSelection);

                setPageComplete(validatePage);

            }

        });
        GridData gdUseProjectRootButton = new GridData(SWT.FILL, SWT.FILL,
                false, false);
        useProjectRootButton.setLayoutData(gdUseProjectRootButton);
        useProjectRootButton
                .setText(Messages.OEWizardNewProjectCreationPage_simple_layout_label);
        useProjectRootButton.addListener(SWT.FocusIn, this);

        useSeparateSourceButton = new Button(projectLayoutGroup, SWT.RADIO);
        GridData gdUseSeparateSourceButton = new GridData(SWT.FILL,
                SWT.CENTER, false, false);
        useSeparateSourceButton.setLayoutData(gdUseSeparateSourceButton);
        useSeparateSourceButton
                .setText(Messages.OEWizardNewProjectCreationPage_split_layout_label);

        // Two-column grid holding the source checkbox and text, then the r-code checkbox and text.
        sourceBuildcomposite = new Composite(projectLayoutGroup, SWT.NONE);
        GridData gdSourceBuildcomposite = new GridData(SWT.FILL, SWT.FILL,
                true, true);
        sourceBuildcomposite.setLayoutData(gdSourceBuildcomposite);
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 2;
        sourceBuildcomposite.setLayout(gridLayout2);

        sourceDirectoryButton = new Button(sourceBuildcomposite, SWT.CHECK);
        sourceDirectoryButton
                .setText(Messages.OEWizardNewProjectCreationPage_package_root_label);
        sourceDirectoryButton.addListener(SWT.FocusIn, this);
        sourceDirectoryButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {

                // An unchecked folder is skipped by validatePage, so its text is disabled to
                // match.
                sourceDirectoryText.setEnabled(sourceDirectoryButton
                        .getSelection());

                boolean validatePage = validatePage();

                if (validatePage)
                    updateProjectData();

                setPageComplete(validatePage);
            }

        });

        sourceDirectoryText = new Text(sourceBuildcomposite, SWT.BORDER);
        GridData gdSourceDirectoryText = new GridData(SWT.LEFT,
                SWT.CENTER, true, false);
        gdSourceDirectoryText.minimumWidth = 100;
        sourceDirectoryText.setLayoutData(gdSourceDirectoryText);
        // The text is filled before the Modify listener is attached, so the initial value triggers
        // neither validation nor a model update.
        sourceDirectoryText.setText(getSourceDirectoryPath());
        sourceDirectoryText.addListener(SWT.FocusIn, this);
        sourceDirectoryText.addListener(SWT.Modify, new Listener() {

            public void handleEvent(Event event) {

                // Runs on every keystroke. Invalid text only marks the page incomplete and never
                // reaches the model.
                boolean validatePage = validatePage();

                if (validatePage)
                    updateProjectData();

                setPageComplete(validatePage);
            }

        });

        rcodeDirectoryButton = new Button(sourceBuildcomposite, SWT.CHECK);
        rcodeDirectoryButton
                .setText(Messages.OEWizardNewProjectCreationPage_rcode_dir_label);
        rcodeDirectoryButton.addListener(SWT.FocusIn, this);
        rcodeDirectoryButton.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event e) {

                rcodeDirectoryText.setEnabled(rcodeDirectoryButton
                        .getSelection());

                boolean validatePage = validatePage();

                if (validatePage)
                    updateProjectData();

                setPageComplete(validatePage);
            }

        });

        rcodeDirectoryText = new Text(sourceBuildcomposite, SWT.BORDER);
        GridData gdRcodeDirectoryText = new GridData(SWT.LEFT,
                SWT.CENTER, true, false);
        gdRcodeDirectoryText.minimumWidth = 100;
        rcodeDirectoryText.setLayoutData(gdRcodeDirectoryText);
        rcodeDirectoryText.addListener(SWT.FocusIn, this);
        // The text is filled before the Modify listener below is added, so the default path does
        // not fire it.
        rcodeDirectoryText.setText(getRcodeDirectoryPath());
        rcodeDirectoryText.addListener(SWT.Modify, new Listener() {

            public void handleEvent(Event e) {

                boolean validatePage = validatePage();

                if (validatePage)
                    updateProjectData();

                setPageComplete(validatePage);
            }

        });

        // The tab order goes through the two layout radios and then into the folder composite.
        projectLayoutGroup.setTabList(new Control[] {
                useProjectRootButton, useSeparateSourceButton,
                sourceBuildcomposite });

        // Both folders start checked but disabled, because the root layout is the default
        // selection.
        sourceDirectoryButton.setSelection(true);
        sourceDirectoryButton.setEnabled(useSeparateSourceButton.getSelection());
        sourceDirectoryText.setEnabled(useSeparateSourceButton.getSelection()
                && sourceDirectoryButton.getSelection());
        rcodeDirectoryButton.setSelection(true);
        rcodeDirectoryButton.setEnabled(useSeparateSourceButton.getSelection());
        rcodeDirectoryText.setEnabled(useSeparateSourceButton.getSelection()
                && rcodeDirectoryButton.getSelection());

        // Only Windows registers for preset and facet changes, so only there does the TTY box
        // follow the facets' default runtime.
        if (PlatformUtil.isWindowsPlatform()) {
            getFacetedProjectWorkingCopy().addListener(this,
                    IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED,
                    IFacetedProjectEvent.Type.PROJECT_FACETS_CHANGED);
        }

        // Runs after every widget exists, so values stored in the model override the defaults set
        // above.
        initPage();
    }

    /**
     * Copies only the properties that are set in the model. For the split layout, each folder
     * checkbox takes both its checked and its enabled state from its CREATE flag. Propath entries
     * are built here directly because updateProjectData is suppressed. setText on the folder texts
     * fires their Modify listeners, which under update only call setPageComplete(true).
     */
    private void initPage() {
        update = true;
        try {

            if (model
                    .isPropertySet("IOECommonDataModelProperties.USE_WORKSPACE_AVM")) {
                boolean useWorkSpaceAVM = model
                        .getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM");
                useWorkspaceAvmButton.setSelection(useWorkSpaceAVM);
                useProjectAvmButton.setSelection(!useWorkSpaceAVM);

            }
            if (model.isPropertySet("IOECommonDataModelProperties.USE_TTY")) {
                useTTYForButton.setSelection(model
                        .getBooleanProperty("IOECommonDataModelProperties.USE_TTY"));
            }
            if (model.isPropertySet("IOEProjectDataModelProperties.USE_PROJECT_ROOT")) {

                boolean useProjectRoot = model
                        .getBooleanProperty("IOEProjectDataModelProperties.USE_PROJECT_ROOT");
                useProjectRootButton.setSelection(useProjectRoot);
                useSeparateSourceButton.setSelection(!useProjectRoot);

                if (!useProjectRoot) {
                    if (model
                            .isPropertySet("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY")) {

                        boolean createSource = model
                                .getBooleanProperty("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY");
                        sourceDirectoryButton.setSelection(createSource);
                        sourceDirectoryButton.setEnabled(createSource);

                        if (createSource) {
                            sourceDirectoryText.setEnabled(createSource);
                            sourceDirectoryText.setText(getSourceDirectoryPath());
                            createSourcePropathEntry();
                        }
                    }
                    if (model
                            .isPropertySet("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY")) {

                        boolean createRcode = model
                                .getBooleanProperty("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY");
                        rcodeDirectoryButton.setSelection(createRcode);
                        rcodeDirectoryButton.setEnabled(createRcode);

                        if (createRcode) {
                            rcodeDirectoryText.setEnabled(createRcode);
                            rcodeDirectoryText.setText(getRcodeDirectoryPath());
                            createProPathBuildEntry();
                        }
                    }
                }
            }
        } finally {
            // Cleared in finally so a failure during init cannot leave updates and validation
            // switched off.
            update = false;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Puts keyboard focus on the page container each time the page is shown.
        getControl().forceFocus();
    }

    /**
     * The build folder path is read from the model, not from the text field, so callers see the
     * last value updateProjectData stored.
     */
    private String getRcodeDirectoryPath() {
        return model
                .getStringProperty("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH");
    }

    protected void setDefaultValues() {

    }

    /**
     * Acts only while another page is current. It mirrors USE_TTY value changes into the box, and
     * it does not mark the TTY as user-modified.
     */
    public void propertyChanged(DataModelEvent event) {
        if(this != getContainer().getCurrentPage()) {
            if ("IOECommonDataModelProperties.USE_TTY".equals(event.getPropertyName())
                    && event.getFlag() == DataModelEvent.VALUE_CHG) {
                useTTYForButton.setSelection(event.getDataModel().getBooleanProperty(event.getPropertyName()));
            }
        }

    }

    /**
     * FocusIn handler that maps the focused widget to its help message. A widget that is not
     * listed yields null, which clears the message.
     */
    public void handleEvent(Event event) {

        String msg = null;
        if (event.widget == useProjectAvmButton) {
            msg = Messages.OEWizardNewProjectCreationPage_use_project_avm_message;
        } else if (event.widget == useWorkspaceAvmButton) {
            msg = Messages.OEWizardNewProjectCreationPage_use_shared_avm_message;
        } else if (event.widget == useTTYForButton) {
            msg = Messages.AppserverProjectWizardPage_use_tty_message;
        } else if (event.widget == useProjectRootButton) {
            msg = Messages.OEWizardNewProjectCreationPage_simple_layout_message;
        } else if (event.widget == useSeparateSourceButton) {
            msg = Messages.OEWizardNewProjectCreationPage_split_layout_message;
        } else if (event.widget == sourceDirectoryButton) {
            msg = Messages.OEWizardNewProjectCreationPage_create_source_dir_message;
        } else if (event.widget == rcodeDirectoryButton) {
            msg = Messages.OEWizardNewProjectCreationPage_create_build_dir_message;
        } else if (event.widget == sourceDirectoryText) {
            msg = Messages.OEWizardNewProjectCreationPage_source_dir_message;
        } else if (event.widget == rcodeDirectoryText) {
            msg = Messages.OEWizardNewProjectCreationPage_build_dir_message;
        }

        // A pending validation error keeps priority over the help text.
        if (getErrorMessage() == null)
            setMessage(msg);
    }

    /**
     * Writes widget state into the model and then syncs the propath entries.
     */
    private void updateProjectData() {
        if (update)
            return;

        model.setBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM",
                useWorkspaceAvmButton.getSelection());
        model.setBooleanProperty(
                "IOEProjectDataModelProperties.USE_PROJECT_ROOT",
                useProjectRootButton.getSelection());
        // Each CREATE flag is true only with the split layout. Example: root layout with both
        // boxes checked gives CREATE_BUILD_DIRECTORY and CREATE_SOURCE_DIRECTORY both false.
        boolean useSeparateSource = useSeparateSourceButton.getSelection();
        boolean createRcode = rcodeDirectoryButton.getSelection();
        boolean createSource = sourceDirectoryButton.getSelection();
        //enable rcode only if we choose separate source && createRcode
        model.setBooleanProperty(
                "IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY",
               createRcode && useSeparateSource);
        model.setBooleanProperty(
                "IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY",
                createSource && useSeparateSource);
        // A blank text is not stored, so the model keeps its last non-blank path.
        if (sourceDirectoryText.getText().trim().length() > 0)
            setSourceDirectoryPath(sourceDirectoryText.getText());
        if (rcodeDirectoryText.getText().trim().length() > 0)
            model.setProperty(
                    "IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH",
                    rcodeDirectoryText.getText());

        setTTY(useTTYForButton.getSelection());

        // This must follow setSourceDirectoryPath above, because createSourcePropathEntry reads
        // the path from the model.
        if (createSource && useSeparateSource)
            createSourcePropathEntry();
        else {
            removePropathEntry(sourceEntry);
            sourceEntry = null;
            if (getProjectPropathWizardPage() != null)
                getProjectPropathWizardPage().setPropathSourceEntry(null);
        }

        // The build entry is rebuilt from the stored path, or cleared on the propath page.
        if (createRcode && useSeparateSource)
            createProPathBuildEntry();
        else {
            buildEntry = null;
            if (getProjectPropathWizardPage() != null)
                getProjectPropathWizardPage().setPropathBuildEntry(
                        null);

        }
    }

    /**
     * Example: a build path of "/build" becomes "build" after makeRelative, then "@{ROOT}/build"
     * when appended, and "@{ROOT}\build" on Windows through toOSString.
     */
    private void createProPathBuildEntry() {
        IPath baseBuildPath = new Path(getRcodeDirectoryPath()).makeRelative();
        IPath buildPath = new Path(
                "@{ROOT}")
                .append(baseBuildPath);
        buildEntry = new PropathBuildEntry(buildPath.toOSString());

        if (getProjectPropathWizardPage() != null)
            getProjectPropathWizardPage().setPropathBuildEntry(
                    buildEntry);

    }

    /**
     * The first call inserts a modifiable entry named "src" at index 0, the front of the propath.
     * Later calls only rewrite its path, so repeated updates never add duplicates. Example: the
     * path "source" gives "@{ROOT}" + File.separator + "source".
     */
    private void createSourcePropathEntry() {

        if (sourceEntry == null) {
            sourceEntry = new PropathEntry("src");
            sourceEntry.setModifiable(true);
            sourceEntry
                    .setPath("@{ROOT}"
                            + File.separator
                            + getSourceDirectoryPath());
            addPropathEntry(sourceEntry, 0);
        } else
            sourceEntry.setPath("@{ROOT}"
                    + File.separator + getSourceDirectoryPath());
        if (getProjectPropathWizardPage() != null)
            getProjectPropathWizardPage().setPropathSourceEntry(
                    sourceEntry);

    }

    /**
     * Checks the project name and, for the split layout, each checked folder name. It sets or
     * clears the error message and returns whether the page may complete.
     */
    protected boolean validatePage() {

        // During initPage the page is treated as valid so that the init-time Modify events pass.
        if (update)
            return true;

        IWorkspace workspace = ResourcesPlugin.getWorkspace();

        String projectName = model
                .getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME");

        // A blank project name fails without setting any message.
        if (projectName == null || "".equals(projectName.trim()))
            return false;

        IFacetedProjectWorkingCopy workingCopy = getFacetedProjectWorkingCopy();
        IProject handle = workingCopy.getProject();
        // A project that does not exist yet has no handle on the working copy, so a workspace
        // handle is taken by name. The handle is only used to build folder paths.
        if (handle == null) {
            handle = workspace.getRoot().getProject(projectName);
        }

        if (!useProjectRootButton.getSelection()) {

            if (sourceDirectoryButton.getSelection()) {
                String srcDirectoryText = sourceDirectoryText.getText();

                if (srcDirectoryText.length() == 0) {
                    setErrorMessage(Messages.OEWizardNewProjectCreationPage_source_blank_error);
                    return false;
                }
                // validateName checks a single segment, so a nested name such as src/main fails
                // here. The full path under the project is then checked with validatePath.
                IStatus srcStatus = workspace.validateName(srcDirectoryText,
                        IResource.FOLDER);
                if (srcStatus.isOK()) {
                    IFolder srcFolder = handle.getFolder(srcDirectoryText);
                    srcStatus = workspace.validatePath(srcFolder.getFullPath()
                            .toString(), IResource.FOLDER);
                }
                // On Linux a backslash in the source folder name is rejected explicitly. The
                // r-code folder check below has no such step.
                if (srcStatus.isOK() && PlatformUtil.isLinuxPlatform()
                        && srcDirectoryText.indexOf('\\') != -1)
                    srcStatus = new Status(IStatus.ERROR,
                            "com.daltelin.pdt.project",
                            ("\\ is an invalid character in resource name "
                                    + srcDirectoryText));

                if (!srcStatus.isOK()) {
                    setErrorMessage(srcStatus.getMessage());
                    return false;
                }
            }

            if (rcodeDirectoryButton.getSelection()) {
                String rcodeText = rcodeDirectoryText.getText();
                if (rcodeText.length() == 0) {
                    setErrorMessage(Messages.OEWizardNewProjectCreationPage_rcode_blank_error);
                    return false;
                }
                IStatus buildStatus = workspace.validateName(rcodeText,
                        IResource.FOLDER);
                if (buildStatus.isOK()) {
                    IFolder buildFolder = handle.getFolder(rcodeText);
                    buildStatus = workspace.validatePath(buildFolder
                            .getFullPath().toString(), IResource.FOLDER);
                }

                if (!buildStatus.isOK()) {
                    setErrorMessage(buildStatus.getMessage());
                    return false;
                }
            }
        }
        // Reaching here means every enabled check passed, so any earlier error is cleared.
        setErrorMessage(null);
        return true;
    }

    private String getSourceDirectoryPath() {
        return model.getStringProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH");
    }

    /**
     * The source path is kept in the model, where createSourcePropathEntry reads it.
     */
    private void setSourceDirectoryPath(String pathName) {
        model.setStringProperty(
                "IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH", pathName);
    }

    /**
     * Removing the openedge.project facet unregisters this page and stops; any other event
     * refreshes TTY unless the user set it.
     */
    public void handleEvent(IFacetedProjectEvent event) {
        if (event instanceof IProjectFacetsChangedEvent) {
            IProjectFacetsChangedEvent changedEvent = (IProjectFacetsChangedEvent) event;
            for (IProjectFacetVersion facetVersion : changedEvent.getRemovedFacets()) {
                if ("openedge.project".equals(facetVersion
                        .getProjectFacet().getId())) {
                    getFacetedProjectWorkingCopy().removeListener(this);
                    return;
                }
            }
        }
        if (!isUserModifidedTTY())
            updateRuntimeFromFacets();
    }

    /**
     * Does nothing with the shared AVM selected. It walks the hierarchy-sorted facet actions from
     * last to first, and the first facet with a project type specification supplies the default
     * runtime. Example: with actions A, B and C, where only A and B have specifications, B's
     * runtime is used. With no actions, nothing changes.
     */
    private void updateRuntimeFromFacets() {

        if (isSharedAVM())
            return;

        List<IFacetedProject.Action> actions = OEFacetUtil.getHierarchySortedActions(model, false);
        OEProjectTypesSpecificationManager projectTypesManager = OEProjectTypesSpecificationManager
                .getProjectTypesSpecificationManager();

        if (actions.size() > 0) {
            // Obtain last installed facet configuration.
            IOEProjectTypeSpecification configuration = null;
            for (int i = actions.size() - 1; i != -1; i--) {
                IProjectFacet projectFacet = actions.get(i)
                        .getProjectFacetVersion().getProjectFacet();
                configuration = projectTypesManager
                        .getProjectTypeSpecification(projectFacet.getId());
                if (configuration != null) {
                    break;
                }
            }
            // Apply the project type's default runtime.
            if (configuration != null) {
                setUseTTY(configuration.getDefaultRuntime());
                // The facet listener can fire after the page's widgets are disposed, so the box is
                // touched only while it is alive.
                if (useTTYForButton != null && !useTTYForButton.isDisposed()) {
                    useTTYForButton.setSelection(isTTY());
                } else
                    return;
            }
        }
    }

    private boolean isUserModifidedTTY() {

        return this.isUserModifidedTTY;

    }

    /**
     * Reports false when the button was never created or is disposed, so facet events arriving
     * then still run.
     */
    private boolean isSharedAVM() {

        if (useWorkspaceAvmButton != null && !useWorkspaceAvmButton.isDisposed() &&  useWorkspaceAvmButton.getSelection()) {
            return true;
        } else
            return false;
    }
}
