/*
 * Builds a facet wizard page where the user names a module and checks project folders as its
 * content, keeping both values in an IDataModel passed in through setConfig. User edits flow one
 * way, from the text field and the checkbox tree into the model via storeModuleName and
 * storeModulePaths, and model changes flow back through propertyChanged, which redraws the widgets
 * on the UI thread. The shared updating flag is raised around every programmatic widget or model
 * update so the listeners on both sides skip the echo instead of writing the same value back.
 * setConfig must run before createControl, because getProject and the getters read wizardData
 * without a null check.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.module.ModulePath;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;

/**
 * Abstract: subclasses supply the help ID and the information texts shown when either input gains
 * focus.
 */
public abstract class OpenEdgeModuleInstallPage extends AbstractFacetWizardPage implements IDataModelListener, Listener{
	private IDataModel wizardData;
	private Text moduleNameTxt;
	private CheckboxTreeViewer moduleContentViewer;
	/**
	 * True while this page itself is changing widgets or the model; the text, check-state and
	 * model listeners return at once while it is set.
	 */
	private boolean updating = false;
	/**
	 * Set by the first user edit of the name field; from then on a change of the facet project
	 * name no longer overwrites the module name.
	 */
	private boolean userChangedModuleName;
	
	public OpenEdgeModuleInstallPage(String pageName) {
		super(pageName);
	}
	
	public OpenEdgeModuleInstallPage(){
		this("module.content.page"); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		// Create the control for the project content options.
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Set the help ID.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, getHelpID());
		
		// Create the module name field
		Composite topComp = new Composite(comp, SWT.NONE);
		topComp.setLayout(new GridLayout(2, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		topComp.setLayoutData(gridData);
		
		Label label = new Label(topComp, SWT.NONE);
		label.setText(getModuleLabelName());
		
		moduleNameTxt = new Text(topComp, SWT.BORDER);
		moduleNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Focus events go to handleEvent, which shows an information message for this field.
		moduleNameTxt.addListener(SWT.FocusIn, this);
		moduleNameTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
		        // displayWizardData calls setText with updating raised, so filling the field from
		        // the model neither marks the name as user-changed nor stores it back.
		        if (updating) return;
		        updating = true;
		        try {
		        	userChangedModuleName = true;
		        	storeModuleName(moduleNameTxt.getText());
		        	
		        	validate();
		        	// Makes the wizard call isPageComplete again so the Next and Finish buttons
		        	// follow the new name.
		        	getWizard().getContainer().updateButtons();
		        	
		        } finally {
		        	updating = false;
		        }
			}
		});
		
		// Create the module content folder tree
		Composite listComp = new Composite(topComp, SWT.NONE);
		listComp.setLayout(new GridLayout());
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		listComp.setLayoutData(gridData);
		
		
		label = new Label(listComp, SWT.NONE);
		label.setText(Messages.OpenEdgeModuleInstallPage_folders_selection_label);
		
		moduleContentViewer = new CheckboxTreeViewer(listComp, SWT.BORDER);
		moduleContentViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		moduleContentViewer.setContentProvider(new ModuleContentProvider());
		moduleContentViewer.setLabelProvider(new WorkbenchLabelProvider());
		moduleContentViewer.addFilter(new ModuleResourceFilter());
		moduleContentViewer.addCheckStateListener(new CheckStateListener());
		// -1 is the viewer's all-levels value, so the whole visible folder tree opens expanded.
		moduleContentViewer.setAutoExpandLevel(-1);
		moduleContentViewer.getTree().addListener(SWT.FocusIn, this);
		
		// Raised so the setText and setCheckedElements calls inside displayWizardData do not run
		// the listeners and write the same values back into the model.
		updating = true;
		displayWizardData();
		updating = false;
		
		setControl(comp);
	}

	/**
	 * Returns null when the project name is null or blank; displayWizardData checks for that
	 * before touching the tree.
	 */
	protected IProject getProject(){
		String projectName = wizardData.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
		if( projectName != null && projectName.trim().length() > 0 ) {
			return ResourcesPlugin.getWorkspace().getRoot().getProject(
					projectName);
		}
		return null;
	}
	
	protected abstract String getHelpID();
	
	protected String getModuleLabelName(){
		return Messages.OpenEdgeModuleInstallPage_module_name_label; 
	}
	
	protected ModulePath[] getModulePaths() {
		return (ModulePath[]) wizardData.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
	}
	
	protected String getModuleName() {
		return wizardData.getStringProperty("IOEModuleDataProvider.MODULE_NAME"); //$NON-NLS-1$
	}
	
	protected void displayWizardData() {
		
		// Does nothing to the tree until a project name exists and createControl has built the
		// viewer, since setConfig and propertyChanged may call this earlier.
		if (getProject() != null && moduleContentViewer != null) {
			// Sets wizardData in tree content provider, which gets elements from the data
			// model and specifically from the active project.
			// Then the viewing control gets the elements from the content provider as 
			// necessary.
			moduleContentViewer.setInput(wizardData);
			
			ModulePath[] paths = getModulePaths();
			if (paths != null) {
				IContainer[] selections = new IContainer[paths.length];
					for (int i = 0; i < paths.length; i++) {
						String path = paths[i].getPath();
						IPath ipath = new Path(path);
						// A stored path of "/" or an empty path stands for the project root;
						// anything else is resolved as a folder relative to the project, so "src/"
						// checks the folder src.
						if (ipath.equals(new Path("/")) || ipath.isEmpty()) //$NON-NLS-1$
							selections[i] = getProject();
						else
							selections[i] = getProject().getFolder(ipath);
					}
				// The refresh lets the filter and hasChildren re-evaluate with the new check
				// states, which hides the contents of checked folders.
				moduleContentViewer.setCheckedElements(selections);
				moduleContentViewer.refresh();
			}
		}
		
		if (moduleNameTxt != null && getModuleName() != null) {
			moduleNameTxt.setText(getModuleName());
		}
		
	}
	
	/**
	 * Shows only containers, and hides everything under a checked container, so a selection is
	 * always a whole folder and its subtree cannot be checked separately.
	 */
	protected class ModuleResourceFilter extends ViewerFilter {
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (element instanceof IFile) {
				return false;
			}
			CheckboxTreeViewer treeViewer = (CheckboxTreeViewer)viewer;
			if (treeViewer.getChecked(parentElement)) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * A name of only blanks counts as missing; an empty path array is not null, so it still
	 * passes, for example after every folder is unchecked.
	 */
	public boolean isPageComplete() {
		boolean ok = super.isPageComplete();
		if (ok) {
			// Module name and module paths must be set in order to
			// transition to next page. 
			if (getModuleName() == null || getModuleName().trim().length() == 0)
				ok = false;
			ModulePath[] modulePaths = getModulePaths();
			if (modulePaths == null)
				ok = false;		
		}
		return ok;
	}
	
	/**
	 * Checking a container first unchecks its direct children, then the whole path list is rebuilt
	 * from every checked element, so the model always mirrors the viewer rather than being patched
	 * one item at a time.
	 */
	protected class CheckStateListener implements ICheckStateListener {
		public void checkStateChanged(CheckStateChangedEvent event) {
	        if (updating) return;
			updating = true;
			try {
				if (event.getChecked()) {
					IContentProvider contentProvider =  moduleContentViewer.getContentProvider();
					if (contentProvider instanceof ITreeContentProvider) {
						ITreeContentProvider treeProvider = (ITreeContentProvider)contentProvider;
						Object chlidren[] = treeProvider.getChildren(event.getElement());
						for (Object child : chlidren) {
							moduleContentViewer.setChecked(child,false);
						}
					}
				}
				// Each checked container becomes its project-relative path with a trailing slash,
				// for example folder web inside src becomes "src/web/".
				Object[] checkedElements = moduleContentViewer.getCheckedElements();
				List<ModulePath> paths = new ArrayList<ModulePath>();
				for (Object object : checkedElements) {
					if (object instanceof IContainer) {
						IContainer container = (IContainer)object;
						// use trailing forward slash to indicate that this is a directory
						paths.add(new ModulePath(container.getProjectRelativePath().addTrailingSeparator().toString(),true));
					}
				}
				storeModulePaths(paths.toArray(new ModulePath[paths.size()]));
				Object element = event.getElement();
				if (element instanceof IContainer) {
					// Refreshing the changed element lets the filter hide or restore its children
					// and updates its expand arrow.
					moduleContentViewer.refresh(element);
				}
				
				// After changing the selected module paths, then the wizard
				// needs to check whether to go to the next page. 
				getWizard().getContainer().updateButtons();
				
			} finally {
	        	updating = false;
			}
		}
		
	}
	
	/**
	 * Setting the property notifies model listeners, this page included; with updating raised, the
	 * resulting redisplay returns early.
	 */
	protected void storeModulePaths(ModulePath[] paths) {
		wizardData.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths); //$NON-NLS-1$
	}
	
	protected void storeModuleName(String moduleName) {
		wizardData.setStringProperty("IOEModuleDataProvider.MODULE_NAME", moduleName); //$NON-NLS-1$
	}
	
	/**
	 * Uses the same path-to-resource mapping as displayWizardData; a null path array yields an
	 * empty list.
	 */
	protected List<IResource> getSelectedResources() {
		ModulePath[] paths = getModulePaths();
		List<IResource> selectedResources = new ArrayList<IResource>();
		if (paths == null)
			return selectedResources;
		for (int i = 0; i < paths.length; i++) {
			String path = paths[i].getPath();
			IPath ipath = new Path(path);
			if (ipath.equals(new Path("/")) || ipath.isEmpty()) //$NON-NLS-1$
				selectedResources.add(getProject());
			else
				selectedResources.add(getProject().getFolder(ipath));
		}
		return selectedResources;
	}
	
	/**
	 * The single root is the project named in the model; children are the members of accessible
	 * containers, and a CoreException is logged and treated as having no children.
	 */
	protected class ModuleContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof IContainer) {
				IContainer container = (IContainer)parentElement;
				try {
					if (container.isAccessible()) {
						return container.members();
					}
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
				}
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof IProject) {
				return null;
			}
			if (element instanceof IResource) {
				return ((IResource) element).getParent();
			}
			return null;
		}

		/**
		 * The selection is rebuilt from the model on every call; a selected or checked container
		 * reports no children so it shows no expand arrow.
		 */
		public boolean hasChildren(Object element) {
			List<IResource> selectedResources = getSelectedResources();
			if (selectedResources.contains(element)) {
				return false;
			}
			
			if (moduleContentViewer.getChecked(element)) {
				return false;
			}
			
			// Counts unfiltered members, files included.
			if (getChildren(element).length > 0) {
				return true;
			}
			
			return  false;
		}

		public void dispose() {
		
		}

		/**
		 * The input is the data model set in displayWizardData; its project name is resolved to a
		 * workspace project handle.
		 */
		public Object[] getElements(Object inputElement) {
			IDataModel wizardData = (IDataModel) inputElement;
			String projectName = wizardData.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(projectName);
			return new Object[] { project };
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
		
	}

	public void propertyChanged(DataModelEvent event) {
		// Until the user edits the name, each project name change is copied into the module name;
		// that store fires a second event for the module name property, which only triggers
		// another redisplay.
		if (!userChangedModuleName && "IFacetDataModelProperties.FACET_PROJECT_NAME".equals(event.getPropertyName())) { //$NON-NLS-1$
			String propertyValue = (String)event.getProperty();
			storeModuleName(propertyValue);
		}
		
		Runnable r = new Runnable() {
			public void run() {
				if (updating) return;
				updating = true;
				displayWizardData();
				updating = false;
			}
		};
		// Model events may arrive off the UI thread, so the redisplay goes through exec.
		exec(r);
	}

	/**
	 * Runs the task at once when the calling thread owns a Display, otherwise queues it
	 * asynchronously on the default display.
	 */
	protected void exec(Runnable r) {
		Display display = Display.getCurrent();
		if (display != null) {
			r.run();
		} else {
			display = Display.getDefault();
			display.asyncExec(r);
		}
	}
	
	/**
	 * Registers the page as a model listener; before createControl the redisplay changes no
	 * widgets because both are still null.
	 */
	public void setConfig(Object config) {
		wizardData = (IDataModel)config;
		wizardData.addListener(this);
		
		if (updating) return;
		updating = true;
		displayWizardData();
		updating = false;
	}

	/**
	 * The model is already updated on every edit, so only the inherited behaviour is needed here.
	 */
	public void transferStateToConfig() {
		super.transferStateToConfig();
	}
	
	/**
	 * Reports the first failing rule as the page error, name before paths; it runs from the name
	 * field listener, not from the check listener.
	 */
	protected IStatus validate() {
		if (getModuleName() == null || getModuleName().trim().length() == 0) {
			String msg = Messages.OpenEdgeModuleInstallPage_module_name_missing_error;
			setMessage(msg, IMessageProvider.ERROR);
			return new Status(IStatus.ERROR,"com.daltelin.pdt.project", msg); //$NON-NLS-1$
		}
		
		ModulePath[] modulePaths = getModulePaths();
		if (modulePaths == null) {
			String msg = Messages.OpenEdgeModuleInstallPage_null_module_paths_error;
			setMessage(msg, IMessageProvider.ERROR);
			return new Status(IStatus.ERROR,"com.daltelin.pdt.project", msg); //$NON-NLS-1$
		}
		
		// Clearing the message removes any error left from an earlier failed check.
		setMessage(null, IMessageProvider.ERROR);
		return Status.OK_STATUS;
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event);
		}
	}

	/**
	 * Widgets other than these two leave msg null, which clears the information message.
	 */
	protected void handleFocusEvent(Event event) {
		String msg = null;
		if (event.widget.equals(moduleNameTxt)) {
			msg = this.getInformationForModuleNameText();
		} else if (event.widget.equals(moduleContentViewer.getTree())) {
			msg = this.getInformationForModuleContentTree();
		}
		setMessage(msg, IMessageProvider.INFORMATION);
	}

	/**
	 * Information text shown when the module name field gains focus.
	 */
	protected abstract String getInformationForModuleNameText();
	
	/**
	 * Information text shown when the folder tree gains focus.
	 */
	protected abstract String getInformationForModuleContentTree();
}
