/*
 * Shows a project's OpenEdge server modules as a three-level tree (module type, then module, then
 * content path), lets the user edit one module's name and paths through a facet wizard, and
 * applies the edits when OK is pressed. createContents builds the viewer and calls
 * initializeValues, which creates the type groups and files each module reference under its type.
 * The content and label providers then render those groups, references and path references.
 * modifyModule and openModulePathDialog copy a reference into an IDataModel, run the wizard, copy
 * the result back, and set the modified flag only when the name or paths differ. performOk does
 * nothing unless that flag is set; otherwise a background job detaches, updates and reattaches
 * AppServer and WebSpeed modules on their servers, and relinks the web root for static web
 * modules.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.facet.IUpdateModulePathsDataModelProperties;
import com.daltelin.pdt.project.module.IOpenEdgeModule;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModule;
import com.daltelin.pdt.project.module.StaticWebModule;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.wizards.AppserverFacetInstallPage;
import com.daltelin.pdt.project.wizards.StaticWebFacetInstallPage;
import com.daltelin.pdt.project.wizards.WebspeedFacetInstallPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.util.ProjectModule;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

public class OpenEdgeModulePropertyPage extends PropertyPage {

	/**
	 * Its input is the moduleTypes array. Roots are type groups, their children are module
	 * references, and those have path references as children.
	 */
	private TreeViewer moduleTreeViewer;
	
	/**
	 * The selection listener enables this only while a module reference is selected. modifyModule
	 * can also map a selected path row to its module.
	 */
	private Button modifyModule;
	
	/**
	 * Root groups of the tree. Once initializeValues has run for a page with a project, only
	 * groups holding at least one module remain. performOk hands this array to the background job.
	 */
	private OpenEdgeModuleTypeReference[] moduleTypes;

	/**
	 * openModulePathDialog sets this when a dialog closed with OK changed a module's name or
	 * paths. performOk skips all work while it is false.
	 */
	private boolean modified = false;

	/**
	 * Lays out the tree next to a one-button column, loads data through initializeValues, then
	 * gives the type array to the viewer and selects the first group if there is one.
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.daltelin.pdt.project.AppserverModulePropertiesPage");
		
		// Removes the Restore Defaults and Apply buttons, so edits reach the project only through
		// performOk.
		noDefaultAndApplyButton();
		
		Composite comp = new Composite(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout(2, false);
		
		comp.setLayout(gl);

		GridData gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		comp.setLayoutData(gd);
		
		moduleTreeViewer = new TreeViewer(comp, SWT.SINGLE | SWT.BORDER);

		gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		moduleTreeViewer.getTree().setLayoutData(gd);

		// A single column of weight 100 makes the tree's one column (the TreeColumn created below)
		// fill the whole width.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(100, false));

		moduleTreeViewer.getTree().setLayout(layout);

		moduleTreeViewer.setContentProvider(new ModuleContentProvider());
		moduleTreeViewer.setLabelProvider(new ModuleReferenceLabelProvider());
		moduleTreeViewer.addSelectionChangedListener(new ModuleSelectionChangeListener());
		// Every group, module and path row is shown expanded as soon as input is set.
		moduleTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

		new TreeColumn(moduleTreeViewer.getTree(), SWT.NONE);

		Composite buttonComp = new Composite(comp, SWT.NONE);

		gd = new GridData(GridData.FILL_VERTICAL);
		buttonComp.setLayoutData(gd);

		gl = new GridLayout();
		buttonComp.setLayout(gl);

		modifyModule = new Button(buttonComp, SWT.PUSH);
		modifyModule.setText("Modify...");
		setButtonLayoutData(modifyModule);

		modifyModule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyModule();
			}
		});
			
		// This composite takes the first cell of the two-column grid's second row, below the tree.
		Composite optionsComp = new Composite(comp, SWT.NONE);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		optionsComp.setLayoutData(gd);

		gl = new GridLayout(2, false);
		optionsComp.setLayout(gl);
			
		// Must run before setInput, because initializeValues builds moduleTypes and may replace it
		// with the filtered array that becomes the viewer's input.
		initializeValues();		
		
		moduleTreeViewer.setInput(moduleTypes);
		
		// If the project has no OpenEdge modules, the array is empty and nothing is selected. The
		// Modify button then keeps its default state, and clicking it finds no reference and does
		// nothing.
		if (moduleTypes.length > 0) {
			moduleTreeViewer.setSelection(new StructuredSelection(moduleTypes[0]));
		}
	
		return comp;
	}
		
	/**
	 * Linear search comparing module types with equals. Returns null when no group matches.
	 */
	protected OpenEdgeModuleTypeReference getOpenEdgeModuleType(IModuleType moduleType) {
		for (OpenEdgeModuleTypeReference openedgeModuleType: moduleTypes) {
			if (openedgeModuleType.getModuleType().equals(moduleType)) {
				return openedgeModuleType;
			}
		}
		return null;
	}

	/**
	 * Rebuilds state from the workbench. It creates fresh empty groups for every OpenEdge module
	 * type, files each of the project's module references under its type's group, then cuts the
	 * array down to non-empty groups. Example: with three types where only the AppServer group
	 * receives a module, moduleTypes ends with one element. Without a project, the unfiltered and
	 * all-empty groups remain.
	 */
	protected void initializeValues() {
		
		moduleTypes = loadModuleTypes();
		
		IProject project = getProject();
		
		if (project != null ) {		
		
			OpenEdgeModuleReference[] moduleReferences = loadModuleReferences(project);

			for (OpenEdgeModuleReference moduleReference: moduleReferences) {
				// The reference wraps an IOpenEdgeModule, which in turn wraps a server IModule.
				// That IModule's type selects the group, and a reference whose type has no group
				// is not shown.
				OpenEdgeModuleTypeReference moduleType = getOpenEdgeModuleType(moduleReference.getModule().getModule().getModuleType());
				if (moduleType != null) {
					moduleType.addModule(moduleReference);
				}
			}	
			if( moduleReferences.length > 0 ) {
				moduleTreeViewer.setSelection(new StructuredSelection(moduleReferences[0]));
			}
			
			List<OpenEdgeModuleTypeReference> moduleTypeReferencesList = new ArrayList<OpenEdgeModuleTypeReference>();
			for (OpenEdgeModuleTypeReference moduleTypeReference: moduleTypes) {
				OpenEdgeModuleReference[] modules = moduleTypeReference.getModules();
				if (modules != null && modules.length > 0) {
					moduleTypeReferencesList.add(moduleTypeReference);
				}
			}	
			// Replaces the field rather than editing it. Callers must read moduleTypes after this
			// returns to see the filtered groups.
			moduleTypes = moduleTypeReferencesList.toArray(new OpenEdgeModuleTypeReference[moduleTypeReferencesList.size()]);
			
		}
		
	}

	/**
	 * One empty group per type from OEModuleUtil.getOpenEdgeModuleTypes, in that order. This
	 * becomes the order of the tree's roots.
	 */
	protected OpenEdgeModuleTypeReference[] loadModuleTypes() {
		
		List<OpenEdgeModuleTypeReference> moduleTypeReferences = new ArrayList<OpenEdgeModuleTypeReference>();
		
		for (IModuleType moduleType : OEModuleUtil.getOpenEdgeModuleTypes()) {
			moduleTypeReferences.add(new OpenEdgeModuleTypeReference(moduleType));
		}
		
		return moduleTypeReferences.toArray(new OpenEdgeModuleTypeReference[moduleTypeReferences.size()]);
	}
	
	/**
	 * Modules that adapt to OpenEdgeModule are wrapped directly. Otherwise, a module whose
	 * ProjectModule adapter is a StaticWebDeployable gets a StaticWebModule built from its
	 * component, module and module id. Modules matching neither case are skipped, so the result
	 * can be shorter than the module list.
	 */
	protected OpenEdgeModuleReference[] loadModuleReferences(IProject project) {

		IModule[] modules = OEModuleUtil.getOpenEdgeModules(project);
		
		List<OpenEdgeModuleReference> moduleRefs = new ArrayList<OpenEdgeModuleReference>();
		
		// Adapter loading here reports no progress, so a null monitor is enough for the API.
		IProgressMonitor monitor = new NullProgressMonitor();
		for (IModule module : modules) {

			OpenEdgeModule oeModule = (OpenEdgeModule) module.loadAdapter(OpenEdgeModule.class, monitor);
			if (oeModule != null) {
				OpenEdgeModuleReference moduleRef = new OpenEdgeModuleReference(oeModule);
				moduleRefs.add(moduleRef);
			 } else {
		    	ProjectModule projectModule = (ProjectModule)module.loadAdapter(ProjectModule.class, monitor);
		    	if (projectModule instanceof StaticWebDeployable) {
		    		StaticWebDeployable staticWeb = (StaticWebDeployable)projectModule;
		    		StaticWebModule staticWebModule = new StaticWebModule(staticWeb.getComponent(), 
		    				staticWeb.getModule(),
		    				staticWeb.getModule().getId(),
		    				staticWeb);
		    		
		    		OpenEdgeModuleReference moduleReference = new OpenEdgeModuleReference(staticWebModule);
		    		moduleRefs.add(moduleReference);
		    	}
		     }
			
		}
		
		return moduleRefs.toArray(new OpenEdgeModuleReference[moduleRefs.size()]);
	}

	/**
	 * Enables Modify for a module reference and disables it for a type group, a path row, or an
	 * empty selection (where getFirstElement returns null).
	 */
	protected class ModuleSelectionChangeListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			ISelection selection = event.getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection ssel = (IStructuredSelection) selection;
				Object element = ssel.getFirstElement();
				if (element instanceof OpenEdgeModuleReference) {
					modifyModule.setEnabled(true);
				} else {
					modifyModule.setEnabled(false);
				}
			}
		}		
	}
	
	/**
	 * A path row resolves to its owning module and a type group resolves to nothing. After the
	 * dialog, the module's subtree is refreshed and the module is reselected and revealed. A
	 * CoreException from building the data model is logged, and the refresh still runs.
	 */
	protected void modifyModule() {
		
		OpenEdgeModuleReference moduleReference = null;
		
		ISelection selection = moduleTreeViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object element = ssel.getFirstElement();
			
			if (element instanceof ModulePathReference) {
				ModulePathReference pathRef = (ModulePathReference) element;
				moduleReference = pathRef.getModuleReference();
			} else if (element instanceof OpenEdgeModuleReference) {
				moduleReference = (OpenEdgeModuleReference) element;
			}
		}

		if (moduleReference != null) {
			
			try {
				openModulePathDialog(moduleReference);
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
			
			moduleTreeViewer.refresh(moduleReference);
			moduleTreeViewer.setSelection(new StructuredSelection(moduleReference), true);		
		}
	}
	
	/**
	 * Resource filter bound to one module reference. It decides which workspace resources count as
	 * candidate content folders for that module.
	 */
	protected class ModuleResourceFilter implements IResourceFilter {

		private OpenEdgeModuleReference moduleReference;
		
		public ModuleResourceFilter(OpenEdgeModuleReference moduleReference) {
			this.moduleReference = moduleReference;
		}
		
		@Override
		public boolean include(IResource resource) {
			// Only containers can be content paths, so files are always rejected.
			if (resource.getType() == IResource.FILE) {
				return false;
			}
			// Only the module's own project is included
			if (resource.getType() == IResource.PROJECT) {
				// Projects pass only if they are the module's own project; any other project is
				// rejected before its children are considered.
				return resource.equals(moduleReference.getModule().getProject());
			} 
			// The regex matches any name that starts with a dot, such as ".settings", and rejects
			// it.
			if (resource.getName().matches("\\..*")) {
				return false;
			}
			// A folder whose project-relative path equals an existing content path is rejected, so
			// the same folder cannot be added twice. Example: with content path "web", the folder
			// at project path web is excluded.
			for (ModulePathReference modulePathRef : moduleReference.getModulePathReferences()) {
				IPath mp = new Path(modulePathRef.getModulePath().getPath());
				IPath rp = resource.getProjectRelativePath();
				if (mp.equals(rp)) {
					return false;
				}
			}
			return true;
		}
		
	}
	
    /**
     * Single-page wizard around the facet install page that matches the module type id. The page
     * reads and writes the shared data model directly.
     */
    protected class OpenEdgeModuleUpdateWizard extends Wizard {

    	private final IDataModel dataModel;

    	private AbstractFacetWizardPage modulePage;

    	public OpenEdgeModuleUpdateWizard(IDataModel dataModel) {
    		this.dataModel = dataModel;
    		setNeedsProgressMonitor(false);
    		setWindowTitle(getWindowTitleString());

    	}

    	/**
    	 * The page is given the same data model the caller holds, so whatever the page writes is
    	 * what openModulePathDialog reads back after OK.
    	 */
    	public void addPages() {
    		super.addPages();
    		modulePage = getModulePage();    	
    		addPage(modulePage);
    		modulePage.setConfig(dataModel);
    	}

    	/**
    	 * Pushes the page's widget values into the data model. Finishing then always succeeds, and
    	 * canFinish depends only on whether the page reports itself complete.
    	 */
    	public boolean performFinish() { 
    		modulePage.transferStateToConfig();
    		return true;
    	}

    	public boolean canFinish() {
    		return modulePage.isPageComplete();
    	}

    	/**
    	 * Picks the page by the type id stored in the data model; both AppServer ids share one
    	 * page class. An id matching none of the four returns null.
    	 */
    	private AbstractFacetWizardPage getModulePage() {
    		String moduleTypeID = dataModel.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
    		if ("openedge.appserver".equals(moduleTypeID)) {
    			return new AppserverFacetInstallPage();
    		} 
    		
    		if ("pasoe.appserver".equals(moduleTypeID)) {
    			return new AppserverFacetInstallPage();
    		}
    		
    		if ("openedge.webspeed".equals(moduleTypeID)) {
    			return new WebspeedFacetInstallPage();
    		} 
    		if ("openedge.staticweb".equals(moduleTypeID)) {
    			return new StaticWebFacetInstallPage();
    		}
    		return null;
    	}

    	/**
    	 * Title per type id; ids without a case here get an empty title.
    	 */
    	private String getWindowTitleString() {
    		String moduleTypeID = dataModel.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
    		if ("openedge.appserver".equals(moduleTypeID)) {
    			return "Modify OpenEdge AppServer Module";
    		} 
    		if ("openedge.webspeed".equals(moduleTypeID)) {
    			return "Modify OpenEdge WebSpeed Dynamic Module";
    		} 
    		if ("openedge.staticweb".equals(moduleTypeID)) {
    			return "Modify Static Web Module";
    		}
    		return "";
    	}

    }  

	
	/**
	 * Copies the reference into a new data model, opens the wizard with its Finish button
	 * relabelled OK, and on OK writes the name and rebuilt path references back onto the
	 * reference. The old name and paths are read before the dialog opens so they can be compared
	 * afterwards. Cancel leaves the reference untouched, and modified is left as it was.
	 */
	protected void openModulePathDialog(OpenEdgeModuleReference moduleReference) throws CoreException {
		
		IDataModel dataModel = null;
		
		dataModel = createDataModelFromModuleReference(moduleReference);

		@SuppressWarnings("restriction")
		IWizard wizard = new OpenEdgeModuleUpdateWizard(dataModel);

		WizardDialog dialog = new WizardDialog(getShell(), wizard) {
			protected void createButtonsForButtonBar(Composite parent) {
				super.createButtonsForButtonBar(parent);
				final Button finishButton = getButton(IDialogConstants.FINISH_ID);
				finishButton.setText(IDialogConstants.OK_LABEL);
			}
		};

		String oldName = dataModel.getStringProperty("IOEModuleDataProvider.MODULE_NAME");
		// This is the array createDataModelFromModuleReference stored, captured before the wizard
		// can change the property.
		ModulePath[] oldPaths = (ModulePath[])dataModel.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");
		
		int result = dialog.open();

		if (result == Window.OK) {

			String moduleName = dataModel.getStringProperty("IOEModuleDataProvider.MODULE_NAME");
			ModulePath[] paths = (ModulePath[])dataModel.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");

			moduleReference.setModuleName(moduleName);
			
			List<ModulePathReference> pathRefs = new ArrayList<ModulePathReference>();
			// Each returned path gets a fresh ModulePathReference owned by this module, and these
			// replace the old rows when the tree is refreshed.
			for (ModulePath modulePath: paths) {
				pathRefs.add(new ModulePathReference(moduleReference, modulePath));
			}
			
			moduleReference.setModulePathReferences(pathRefs.toArray(new ModulePathReference[pathRefs.size()]));
			
			// A changed name alone is enough to mark the page modified.
			if (!oldName.equals(moduleName)) {
				modified  = true;
			}
			
			// Arrays.equals compares element by element using ModulePath.equals and is
			// order-sensitive, so differing lengths or any pair that differs counts as a change.
			if (!Arrays.equals(oldPaths, paths)) {
				modified  = true;
			}
		}
	}
	
	/**
	 * Removes the selected path row from its module's path array and from the tree; any other
	 * selection is ignored. The list removal relies on ModulePathReference.equals, which matches
	 * on owning module and path string.
	 */
	protected void removeModulePathReference() {
		ISelection selection = moduleTreeViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object sel = ssel.getFirstElement();
			if (sel instanceof ModulePathReference) {
				ModulePathReference modulePathRef = (ModulePathReference) sel;

				OpenEdgeModuleReference moduleRef = modulePathRef.getModuleReference();
				ModulePathReference[] modulePathRefs = moduleRef.getModulePathReferences();
				List<ModulePathReference> paths = new ArrayList<ModulePathReference>();
				Collections.addAll(paths, modulePathRefs);
				paths.remove(modulePathRef);

				moduleRef.setModulePathReferences(paths.toArray(new ModulePathReference[paths.size()]));
				moduleTreeViewer.remove(moduleRef, new Object[] {modulePathRef});
			}
		}
	}
	
	/**
	 * Creates its images at construction and releases them in dispose, so each instance owns the
	 * images it returns.
	 */
	protected class ModuleReferenceLabelProvider extends LabelProvider {

		private ILabelProvider workbenchLabelProvider = new WorkbenchLabelProvider();
		private Image appserverModuleImage = SharedImages.getImageDescriptor("icons/16/appservermodule.png").createImage();
		private Image appserverImage = SharedImages.getImageDescriptor("icons/16/appserver.png").createImage();
		private Image webspeedImage;
		private Image webspeedModuleImage;
		private Image webspeedStaicModuleImage;
		private Image ablAppserverModuleImage = SharedImages.getImageDescriptor("icons/16/appservermodule.png").createImage();
		private Image ablAppserverImage = SharedImages.getImageDescriptor("icons/16/abl_appserver.png").createImage();	

		public ModuleReferenceLabelProvider() {
			webspeedImage = SharedImages.getImageDescriptor("icons/16/webspeed.gif").createImage();
			webspeedModuleImage = SharedImages.getImageDescriptor("icons/16/webspeedmodule.gif").createImage();
			webspeedStaicModuleImage = SharedImages.getImageDescriptor("icons/16/webspeedStaticWebModule.gif").createImage();
		}
		
		@Override
		public Image getImage(Object element) {
			// For type groups, "openedge.appserver" and "pasoe.appserver" have their own images,
			// and every other type id shows the WebSpeed image.
			if (element instanceof OpenEdgeModuleTypeReference) {		
				if ("openedge.appserver".equals(((OpenEdgeModuleTypeReference)element).moduleTye.getId())) {
					return appserverImage;
				} else if ("pasoe.appserver".equals(((OpenEdgeModuleTypeReference)element).moduleTye.getId())) {
					return ablAppserverImage;
				} else {
					return webspeedImage;
				}
			} else if (element instanceof OpenEdgeModuleReference) {
				// The module image is chosen by type id. A reference of any other type falls
				// through to the default LabelProvider image.
				if (isAppServerModule((OpenEdgeModuleReference)element)) {
					return appserverModuleImage;
				} else if(isWebSpeedDynamicModule((OpenEdgeModuleReference)element)) {
					return webspeedModuleImage;
				} else if(isABLAppServerModule((OpenEdgeModuleReference)element)) {
					return ablAppserverModuleImage;
				} else if(isWebSpeedStaticModule((OpenEdgeModuleReference)element)) {
					return webspeedStaicModuleImage;
				} 
			} else if (element instanceof ModulePathReference) {
				ModulePathReference modulePathRef = (ModulePathReference) element;
				// Path rows show the workbench icon of the member the path names in the page's
				// project. When no such member exists, the default image is used.
				IResource resource = getProject().findMember(modulePathRef.getModulePath().getPath());
				if (resource != null) {
					return workbenchLabelProvider.getImage(resource);
				}
			}
			return super.getImage(element);
		}
		
		/**
		 * Each overload pair reduces to comparing the module type id with a fixed string. The
		 * reference form reaches the id through the wrapped server module.
		 */
		private boolean isWebSpeedDynamicModule(OpenEdgeModuleReference element) {
			return isWebSpeedDynamicModule(element.module.getModule().getModuleType());
		}

		private boolean isWebSpeedDynamicModule(IModuleType moduleType) {
			return "openedge.webspeed".equals(moduleType.getId());
		}

		private boolean isABLAppServerModule(OpenEdgeModuleReference element) {
			return isABLAppServerModule(element.module.getModule().getModuleType());
		}
		
		private boolean isABLAppServerModule(IModuleType moduleType) {
			return "pasoe.appserver".equals(moduleType.getId());
		}
		
		private boolean isWebSpeedStaticModule(OpenEdgeModuleReference element) {
			return isWebSpeedStaticModule(element.module.getModule().getModuleType());
		}

		private boolean isWebSpeedStaticModule(IModuleType element) {
			return "openedge.staticweb".equals(element.getId());
		}

		private boolean isAppServerModule(OpenEdgeModuleReference element) {
			return isAppServerModule(element.module.getModule().getModuleType());
		}
		
		private boolean isAppServerModule(IModuleType element) {
			return "openedge.appserver".equals(element.getId());
		}
		
		/**
		 * Type groups show fixed names for three ids and otherwise the type's own name. Modules
		 * show getModuleName whatever their type, and path rows show the path in OS form.
		 */
		@Override
		public String getText(Object element) {
			if (element instanceof OpenEdgeModuleTypeReference) {
				OpenEdgeModuleTypeReference openedgeModuleType = (OpenEdgeModuleTypeReference) element;
				IModuleType moduleType = openedgeModuleType.getModuleType();
				if (isAppServerModule(moduleType)) {
					return "OpenEdge AppServer";
				} else if (isWebSpeedDynamicModule(moduleType)) {
					return "OpenEdge WebSpeed";
				} else if (isWebSpeedStaticModule(moduleType)) {
					return "Static Web";
				}
				return moduleType.getName();
			} else if (element instanceof OpenEdgeModuleReference) {
				OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference) element;
				if (isWebSpeedDynamicModule(moduleReference)) {
					return moduleReference.getModuleName();
				}
				else if(isWebSpeedStaticModule(moduleReference)) {
					return moduleReference.getModuleName();
				} else {
					return moduleReference.getModuleName();
				}
			} else if (element instanceof ModulePathReference) {
				ModulePathReference modulePathRef = (ModulePathReference) element;
				IPath path = new Path(modulePathRef.getModulePath().getPath());
				// An empty path has zero segments, so adding a trailing separator makes it render
				// as a root separator rather than an empty string. Other paths lose any trailing
				// slash, so "web/" shows as "web".
				if (path.segmentCount() == 0) {
					return path.addTrailingSeparator().toOSString();
				} else {
					return path.removeTrailingSeparator().toOSString();
				}
			}
			return workbenchLabelProvider.getText(element);
		}
		
		/**
		 * Disposes every image this provider created, together with the workbench label provider
		 * it owns.
		 */
		public void dispose() {
			workbenchLabelProvider.dispose();
			appserverModuleImage.dispose();
			appserverImage.dispose();
			webspeedImage.dispose();
			webspeedModuleImage.dispose();
			webspeedStaicModuleImage.dispose();
			ablAppserverModuleImage.dispose();
			ablAppserverImage.dispose();
			super.dispose();
		}
	}
	
	/**
	 * One content path of one module. It holds its owner so modifyModule and
	 * removeModulePathReference can find the module from a selected row.
	 */
	protected class ModulePathReference {
		private final OpenEdgeModuleReference moduleReference;
		private final ModulePath modulePath;
		
		public ModulePathReference(OpenEdgeModuleReference moduleReference, ModulePath modulePath) {
			this.moduleReference = moduleReference;
			this.modulePath = modulePath;
		}
		
		public OpenEdgeModuleReference getModuleReference() {
			return moduleReference;
		}
		
		public ModulePath getModulePath() {
			return modulePath;
		}
		
		/**
		 * Equal when the owners are equal and the path strings match, so two rows for "web" under
		 * the same module are the same element.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ModulePathReference) {
				ModulePathReference objRef = (ModulePathReference)obj;
				if (objRef.getModuleReference().equals(moduleReference) && 
						objRef.getModulePath().getPath().equals(modulePath.getPath())) {
					return true;
				}
				return false;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return modulePath.hashCode();
		}
		
	}
	
	/**
	 * Editable copy of a module's state. The name override and path references start from the
	 * module, are changed by the dialog, and are read by performOk.
	 */
	protected class OpenEdgeModuleReference {
		private final IOpenEdgeModule module;
		private String moduleName;
		private ModulePathReference[] pathRefs;
		private boolean publishSource;
		private boolean publishRCode;

		/**
		 * Wraps each of the module's current paths as a path reference owned by this object.
		 */
		public OpenEdgeModuleReference(IOpenEdgeModule module) {
			this.module = module;
			List<ModulePathReference> refs = new ArrayList<ModulePathReference>();
			for (ModulePath path: module.getModulePaths()) {
				refs.add(new ModulePathReference(this, path));
			}
			pathRefs = refs.toArray(new ModulePathReference[refs.size()]);
		}
		
		public void setModulePathReferences(ModulePathReference[] pathRefs) {
			this.pathRefs = pathRefs;
		}
		
		public ModulePathReference[] getModulePathReferences() {
			return pathRefs;
		}
		
		public IOpenEdgeModule getModule() {
			return module;
		}
		
		/**
		 * Returns the edited name once one is set, otherwise the wrapped module's own name.
		 */
		public String getModuleName() {
			if (moduleName != null) {
				return moduleName;
			}
			return module.getName();
		}
		
		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}
		
		/**
		 * Identity follows the wrapped module, so two references to the same module are equal.
		 * addModule relies on this to skip duplicates, and the viewer uses it to match elements on
		 * refresh and selection.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof OpenEdgeModuleReference) {
				return ((OpenEdgeModuleReference)obj).getModule().equals(module);
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return module.hashCode();
		}

		public void setPublishSource(boolean publishSource) {
			this.publishSource = publishSource;
		}

		public boolean isPublishSource() {
			return publishSource;
		}

		public void setPublishRCode(boolean publishRCode) {
			this.publishRCode = publishRCode;
		}

		public boolean isPublishRCode() {
			return publishRCode;
		}

	}
	
	/**
	 * Maps the model to the tree: the input array gives the roots, groups give modules, and
	 * modules give path rows. getParent walks back up so the viewer can reveal a selected element.
	 */
	protected class ModuleContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// Input must be an Object[]; every setInput call in this class passes moduleTypes.
			return (Object[])inputElement;
		}

		@Override
		public void dispose() {}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
			
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof OpenEdgeModuleTypeReference) {
				OpenEdgeModuleTypeReference moduleType = (OpenEdgeModuleTypeReference) parentElement;
				return moduleType.getModules();
			} else if (parentElement instanceof OpenEdgeModuleReference) {
				OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference) parentElement;
				return moduleReference.getModulePathReferences();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof OpenEdgeModuleReference) {
				OpenEdgeModuleReference moduleRef = (OpenEdgeModuleReference) element;
				// Finds the parent group by the module's type. This returns null when no group for
				// that type is in moduleTypes.
				return getOpenEdgeModuleType(moduleRef.getModule().getModule().getModuleType());
			} else if (element instanceof ModulePathReference) {
				return ((ModulePathReference)element).getModuleReference();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof OpenEdgeModuleTypeReference) {
				OpenEdgeModuleTypeReference moduleType = (OpenEdgeModuleTypeReference) element;
				if (moduleType.getModules().length > 0) {
					return true;
				}
				return false;
			} else if (element instanceof OpenEdgeModuleReference) {
				OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference) element;
				if (moduleReference.getModulePathReferences().length > 0) {
					return true;
				}
				return false;
			}
			return false;
		}
	}
	
	/**
	 * Returns the virtual component that ComponentCore creates for the project.
	 */
	protected IVirtualComponent getComponent(IProject project) {
		return ComponentCore.createComponent(project);
	}
	/**
	 * Fills a data model with the reference's current paths, project name, type id, edited name
	 * and module id. The wizard pages read these keys, and performOk runs the model's default
	 * operation.
	 */
	protected IDataModel createDataModelFromModuleReference(OpenEdgeModuleReference moduleRef) throws CoreException {
		IDataModel model = DataModelFactory.createDataModel(IUpdateModulePathsDataModelProperties.class);
		
		ModulePath[] paths = getModulePaths(moduleRef);
		model.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);
		model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", moduleRef.getModule().getProject().getName());
		model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID", moduleRef.getModule().getModule().getModuleType().getId());
		model.setProperty("IOEModuleDataProvider.MODULE_NAME", moduleRef.getModuleName());
		model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_ID", moduleRef.getModule().getId());
		model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", moduleRef.getModule().getProject().getName());
		
		return model;
	}

	/**
	 * Collects the ModulePath of each path reference, keeping their order.
	 */
	protected ModulePath[] getModulePaths(OpenEdgeModuleReference moduleRef) {
		List<ModulePath> modulePaths = new ArrayList<ModulePath>();
		for (ModulePathReference pathRef: moduleRef.getModulePathReferences()) {
			modulePaths.add(pathRef.getModulePath());
		}		
		return modulePaths.toArray(new ModulePath[modulePaths.size()]);
	}
	
	/**
	 * Builds references only for modules that adapt to OpenEdgeModule. Unlike
	 * loadModuleReferences, it adds no StaticWebModule wrappers.
	 */
	protected OpenEdgeModuleReference[] getModuleReferences(IVirtualComponent component, IProgressMonitor monitor) {
		OpenEdgeModule[] oemodules = getOpenEdgeModules(component.getProject(), monitor);
		OpenEdgeModuleReference[] moduleRefs = new OpenEdgeModuleReference[oemodules.length];
		for (int i = 0; i < oemodules.length; i++) {
			OpenEdgeModule oeModule = oemodules[i];
			moduleRefs[i] = new OpenEdgeModuleReference(oeModule);
		}
		return moduleRefs;
	}

	protected OpenEdgeModule[] getOpenEdgeModules(IProject project, IProgressMonitor monitor) {
		IModule[] modules = OEModuleUtil.getOpenEdgeModules(project);
		List<OpenEdgeModule> oemodules = new ArrayList<OpenEdgeModule>();
		for (IModule module : modules) {
			OpenEdgeModule oeModule = (OpenEdgeModule) module.loadAdapter(OpenEdgeModule.class, monitor);
			if (oeModule != null) {
				oemodules.add(oeModule);
			}
		}
		return oemodules.toArray(new OpenEdgeModule[oemodules.size()]);
	}

	/**
	 * Resolves the element the page was opened on. A project is returned directly; otherwise the
	 * project of its IResource adapter is used. Returns null when neither applies.
	 */
	protected IProject getProject() {
		IAdaptable adaptable = getElement();
		if (adaptable == null) {
			return null;
		}

		if (adaptable instanceof IProject) {
			return (IProject)adaptable;
		}

		IResource resource = adaptable.getAdapter(IResource.class);

		if (resource != null) {
			if (resource.getType() == IResource.PROJECT) {
				return (IProject)resource;
			} else {
				return resource.getProject();
			}
		}

		return null;
	}

	/**
	 * Returns true at once when nothing changed. Otherwise it captures the project and moduleTypes
	 * in finals and schedules a job, returning without waiting. Failures then become the job's
	 * error status instead of blocking the dialog.
	 */
	public boolean performOk() {

		if (!modified) {
			return true;
		}

		boolean ok = super.performOk();
		if (ok) {
			final IProject project = getProject();
			// The job works on the same reference objects the page edited, so their names and
			// paths are what get applied.
			final OpenEdgeModuleTypeReference[] moduleTypes = this.moduleTypes;
			
			Job j = new Job(com.daltelin.pdt.project.ui.Messages.OpenEdgeModulePropertyPage_update_modules_job_name) {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						performOk(project, moduleTypes, monitor);
					} catch (CoreException e) {
						return new Status(Status.ERROR, "com.daltelin.pdt.project", e.getMessage(), e);
					} catch (ExecutionException e) {
						return new Status(Status.ERROR, "com.daltelin.pdt.project", e.getMessage(), e);
					}
					return Status.OK_STATUS;
				}
			};

			j.schedule();
		}
		return ok;
	}

	/**
	 * Applies each group's modules in turn, in the array's order.
	 */
	protected void performOk(IProject project, OpenEdgeModuleTypeReference[] moduleTypes, IProgressMonitor monitor) throws CoreException, ExecutionException {
		for (OpenEdgeModuleTypeReference moduleType : moduleTypes) {
			performOk(project, moduleType.getModules(), monitor);
		}
	}

	/**
	 * AppServer, ABL AppServer and WebSpeed modules are updated by running the data model's
	 * default operation around a server detach and reattach. Static web modules are updated by
	 * relinking the component's root folder. A module of any other kind is left alone.
	 */
	protected void performOk(IProject project, OpenEdgeModuleReference[] moduleReferences, IProgressMonitor monitor) throws CoreException, ExecutionException {
		for (OpenEdgeModuleReference moduleRef : moduleReferences) {

			IModule module = moduleRef.getModule().getModule();
			
			if (OEModuleUtil.isAppserverModule(module) 
					|| OEModuleUtil.isABLAppserverModule(module) 
					|| OEModuleUtil.isWebSpeedModule(module)) {
				
				IDataModel model = createDataModelFromModuleReference(moduleRef);
				ModulePath[] paths = getModulePaths(moduleRef);
				model.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);

				IDataModelOperation defaultOperation = model.getDefaultOperation();
				
				// The server list is taken before detaching, so the same servers are used when
				// reattaching.
				IServer[] servers = ServerUtil.getServersByModule(module, monitor);
				
				// Detach the module from its servers before running the update
				for (IServer server : servers) {
					IModule[] remove = new IModule[] { module };
				    IServerWorkingCopy wc = server.createWorkingCopy();
				    wc.modifyModules( null, remove, monitor );
				    wc.save(true, monitor);
				}
				
				// Any status with OK severity counts as success; any other status leaves the
				// module detached from all of its servers.
				IStatus status = defaultOperation.execute(monitor, null);
				
				if (status.isOK()) {
					// Add the new module onto the server
					for (IServer server : servers) {
						// The module object may change during the update, so the current one is
						// looked up by id among the project's modules.
						IModule[] modules = ServerUtil.getModules(project);
						IModule newModule = null;
						for (IModule iModule : modules) {
							if (iModule.getId().equals(module.getId())) {
								newModule = iModule;
								break;
							}
						}
						IModule[] add = new IModule[] { newModule };
						IServerWorkingCopy wc = server.createWorkingCopy();
						wc.modifyModules(add, null, monitor);
						wc.save(true, monitor);
						// Force a full publish on next publish.
						((Server)server).setModulePublishState(add, IServer.PUBLISH_STATE_FULL);
					}
				}
				
			} else if (OEModuleUtil.isStaticWebModule(module)) {
				// Removes every link from the component's root folder, then creates one link per
				// content path with a leading slash added, so "web" becomes "/web". The module
				// name becomes the server context root.
				IVirtualComponent c = ComponentCore.createComponent(project, false);
				
				IVirtualFolder webroot = c.getRootFolder();
				IContainer[] containers = webroot.getUnderlyingFolders();
				for (IContainer iContainer : containers) {
					webroot.removeLink(iContainer.getProjectRelativePath(), 512, monitor);
				}
				
				ModulePath[] paths = getModulePaths(moduleRef);
				for (ModulePath modulePath : paths) {
					webroot.createLink(new Path("/" + modulePath.getPath()), 256, monitor);
				}
				
				ComponentUtilities.setServerContextRoot(project, moduleRef.getModuleName());
			}

		}
	}

	/**
	 * Reloads from the workbench, discarding in-memory edits to names and paths, and resets the
	 * tree input and first-group selection.
	 */
	protected void performDefaults() {
		initializeValues();
		moduleTreeViewer.setInput(moduleTypes);
		if (moduleTypes.length > 0) {
			moduleTreeViewer.setSelection(new StructuredSelection(moduleTypes[0]));
		}
	}
	
	/**
	 * Groups the modules of one module type. Being static, it holds no reference to the page.
	 */
	protected static class OpenEdgeModuleTypeReference {
		private final IModuleType moduleTye;
		public final List<OpenEdgeModuleReference> modules;
		
		public OpenEdgeModuleTypeReference(IModuleType moduleTye) {
			this.moduleTye = moduleTye;
			this.modules = new ArrayList<OpenEdgeModuleReference>();
		}
		
		public IModuleType getModuleType() {
			return this.moduleTye;
		}
		
		/**
		 * Null references and duplicates are ignored; duplicates are detected with equals, that
		 * is, another reference to the same module.
		 */
		public void addModule(OpenEdgeModuleReference module) {
			if (module != null && !this.modules.contains(module)) {
				this.modules.add(module);
			}
			
		}
		
		public void removeModule(OpenEdgeModuleReference module) {
			this.modules.remove(module);
		}
		
		/**
		 * Returns a new array on each call, so changing the result does not change the group.
		 */
		public OpenEdgeModuleReference[] getModules() {
			return this.modules.toArray(new OpenEdgeModuleReference[this.modules.size()]);
		}
	}
}
