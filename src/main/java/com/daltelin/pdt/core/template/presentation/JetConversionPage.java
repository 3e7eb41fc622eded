/*
 * Shows the workspace projects as a checkbox table and keeps the wizard's shared project list
 * equal to the checked rows. createControl first tries to load the EMF JET nature class. If it
 * loads, closed projects, projects that already have JET and projects without the OpenEdge nature
 * are dropped from the table; if not, an error message is set and every control is disabled. The
 * check listener and the Select All and Deselect All buttons rewrite the shared list, then
 * recompute completion. isPageComplete reads the viewer, so it needs createControl to have run
 * first.
 */
package com.daltelin.pdt.core.template.presentation;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.codegen.jet.JETNature;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class JetConversionPage extends WizardPage {
    /**
     * The same list object the wizard created and later converts; this page mutates it rather than
     * copying it.
     */
    private final List<IProject> projectsToConvert;
    private static final String EMF_JETNATURE_CLASSNAME = "org.eclipse.emf.codegen.jet.JETNature";
    private static final String OE_NATURE_ID = "com.daltelin.pdt.text.progressNature";
    private CheckboxTableViewer projectsCheckboxTableViewer;
    /**
     * Assigned only in createControl: true when the JET class loads, false when loading it fails.
     */
    private boolean isEmfsdofound;

    /**
     * To show the project and its content in a check box table
     */
    public JetConversionPage(List<IProject> projectsToConvert) {
        super("Enabling JET for OpenEdge Projects");
        setTitle("Enabling JET for OpenEdge Projects");
        setDescription("Select existing projects to support Java Emitter Template");
        this.projectsToConvert = projectsToConvert;
    }

    /*
     * @see IWizardPage#isPageComplete()
     */
    public boolean isPageComplete() {
        // Complete only when the JET class loaded, the shared list is non-empty and at least one
        // row is checked.
        if (isEmfsdofound == true && !projectsToConvert.isEmpty() && projectsCheckboxTableViewer.getCheckedElements().length > 0) {
            return true;
        }
        
        return false;
    }

    /*
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {

        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout gridLayout = new GridLayout();
        // Two columns: the label on the left, the buttons on the right, with the table spanning
        // both below.
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 12;
        composite.setLayout(gridLayout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);

        Label htmlLabel = new Label(composite, SWT.LEFT);
        htmlLabel.setText("Projects:");
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        htmlLabel.setLayoutData(gridData);

        Composite buttonComposite = new Composite(composite, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.END;
        buttonComposite.setLayoutData(gridData);
        RowLayout rowLayout = new RowLayout();
        rowLayout.justify = true;
        rowLayout.pack = true;
        rowLayout.spacing = 15;

        buttonComposite.setLayout(rowLayout);

        final Button selectAllButton = new Button(buttonComposite, SWT.PUSH);
        selectAllButton.setText("Select All");

        final Button deselectAllButton = new Button(buttonComposite, SWT.PUSH);
        deselectAllButton.setText("Deselect All");

        final Table projectsTable = new Table(composite, SWT.CHECK | SWT.BORDER);
        projectsCheckboxTableViewer = new CheckboxTableViewer(projectsTable);

        data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = false;
        // With grabExcessVerticalSpace off, the table keeps this 250-pixel height hint instead of
        // stretching.
        data.heightHint = 250;
        data.horizontalAlignment = GridData.FILL;
        data.horizontalSpan = 2;
        projectsTable.setLayoutData(data);

        TableLayout layout = new TableLayout();
        TableColumn column1 = new TableColumn(projectsTable, SWT.NONE);

        // A single column with weight 1 takes the whole table width.
        layout.addColumnData(new ColumnWeightData(1, true));
        column1.setResizable(true);

        projectsTable.setLayout(layout);

        projectsCheckboxTableViewer.setColumnProperties(new String[] { "a" });
        projectsCheckboxTableViewer.setContentProvider(new ArrayContentProvider());
        projectsCheckboxTableViewer.setLabelProvider(new LabelProvider() {
            public String getText(Object element) {
                return ((IProject) element).getName();
            }
        });

        projectsCheckboxTableViewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                // Rebuilds the list from all checked rows rather than applying just this event, so
                // the list cannot drift from the table.
                projectsToConvert.clear();
                for (Object project : projectsCheckboxTableViewer.getCheckedElements()) {
                    projectsToConvert.add((IProject) project);
                }
                setPageComplete(isPageComplete());
            }
        });

        // Copied into an ArrayList because the filter below removes through the iterator, which
        // the fixed-size Arrays.asList list does not support.
        final List<IProject> projects = new ArrayList<IProject>(Arrays.asList(ResourcesPlugin
                .getWorkspace().getRoot().getProjects()));

        final String msgEMFNotFound = "Required EMF plug-in emf-sdo-SDK-2.2.0.zip is missing. \nThis plug-in can be downloaded from eclipse.org website.";
        
        isEmfsdofound = true;
        // Loading the class first means a missing EMF skips the whole filter, leaving every
        // workspace project, closed ones included, in a table that is then disabled.
        try {

            /**
             * NoClassDefFoundError: Is thrown when JET is not installed 
             */
            Class.forName(EMF_JETNATURE_CLASSNAME);
        
            for (final Iterator<IProject> projectIterator = projects.iterator(); projectIterator.hasNext();) {
                final IProject project = projectIterator.next();

                if (!project.isAccessible()) {
                    projectIterator.remove();
                } else {
                    boolean isJETEnabledProject = false;
                    boolean isOpenEdgeProject = false;
                    //we need to get rid of any project that is:
                    //is closed -> not accessible
                    //already JET enabled project - either via the apropriate nature or using an older version of changes
                    //not an OpenEdge project
                    try {
                        isJETEnabledProject = project.getNature("org.eclipse.emf.codegen.jet.IJETNature") == null ? false : true;
                        isOpenEdgeProject = project.getNature(OE_NATURE_ID) == null ? false : true;
                    
                        // Removal rules: a project with an OpenEdge nature, no JET runtime and no
                        // IJETNature stays; any project lacking the OpenEdge nature is removed.
                        if (JETNature.getRuntime(project) != null || isJETEnabledProject == true
                                || isOpenEdgeProject == false) {
                            projectIterator.remove();
                        }

                    } catch (CoreException e) {
                        // The removal is skipped when a nature lookup throws, so that project
                        // stays listed.
                        final String pluginID = "com.daltelin.pdt.core.template.ConvertTOJET";
                        OECommonServicesPlugin.log(e,pluginID);
                    }
                }   
            }
            
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // Shown at the top of the page; the controls are disabled further down.
            isEmfsdofound = false;
            setErrorMessage(msgEMFNotFound);  
        }

        projectsCheckboxTableViewer.setInput(projects.toArray());
        // Pre-checks the projects that came from the wizard's selection; retainAll then drops any
        // of them that the filter removed from the table. E.g. selection {A, B} with B filtered
        // out checks A and leaves the list as {A}.
        projectsCheckboxTableViewer.setCheckedElements(projectsToConvert.toArray());
        projectsToConvert.retainAll(projects);

        selectAllButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                projectsToConvert.clear();
                // Puts every listed project into the shared list, matching the rows checked on the
                // next line.
                projectsToConvert.addAll(projects);
                projectsCheckboxTableViewer.setCheckedElements(projects.toArray());
                setPageComplete(isPageComplete());
            }
        });

        deselectAllButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                projectsCheckboxTableViewer.setCheckedElements(new Object[] {});
                projectsToConvert.clear();
                setPageComplete(isPageComplete());
            }
        });
        
        // With the JET class missing, the page can never complete, so every input is disabled.
        if (isEmfsdofound == false) {
            htmlLabel.setEnabled(false);
            selectAllButton.setEnabled(false);
            deselectAllButton.setEnabled(false);
            projectsTable.setEnabled(false);
        }

        setControl(composite);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.daltelin.pdt.core.JetConversionPage");

        // Sets the initial state so Finish is enabled only if pre-checked projects already satisfy
        // isPageComplete.
        setPageComplete(isPageComplete());
    }
}
