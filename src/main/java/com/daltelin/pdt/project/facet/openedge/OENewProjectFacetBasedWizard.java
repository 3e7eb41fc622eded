package com.daltelin.pdt.project.facet.openedge;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModuleFactory;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.wizards.AppserverFacetInstallPage;
import com.daltelin.pdt.project.wizards.Messages;
import com.daltelin.pdt.project.wizards.NewOEProjectCreationData;
import com.daltelin.pdt.project.wizards.NewProjectCreation;
import com.daltelin.pdt.project.wizards.OpenEdgeModuleInstallPage;
import com.daltelin.pdt.project.wizards.ProjectContributorInfo;
import com.daltelin.pdt.project.wizards.ProjectPropathWizardPage;
import com.daltelin.pdt.project.wizards.StaticWebFacetInstallPage;
import com.daltelin.pdt.project.wizards.WebspeedFacetInstallPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * The new ABL project wizard built on project facets: the project type (a preset) and name,
 * the runtime and layout, one page per module facet of the preset, the PROPATH and the database
 * connections. Finishing creates the project like the classic wizard, records its facets and
 * defines its modules.
 */
public class OENewProjectFacetBasedWizard extends Wizard implements INewWizard
{
	/**
	 * The open wizard, so that the static projectChanged can reach it. Set by the constructor;
	 * cleared on a successful finish and on dispose.
	 */
	private static OENewProjectFacetBasedWizard current;

	private final IFacetedProjectWorkingCopy workingCopy = ProjectFacetsManager.createNewProjectWorkingCopy();
	private final IDataModel model = DataModelFactory.createDataModel(IOpenEdgeFacetConstants.OPENEDGE_PROJECT);
	private final NewOEProjectCreationData data = new NewOEProjectCreationData();
	private final Map<String, OpenEdgeModuleInstallPage> modulePages = new LinkedHashMap<String, OpenEdgeModuleInstallPage>();
	private OEProjectWizardUIPage projectPage;
	private OEProjectConfigurationPage configurationPage;
	private ProjectPropathWizardPage propathPage;
	private ProjectDBConnectionWizardPage dbConnectionPage;

	public OENewProjectFacetBasedWizard()
	{
		setWindowTitle(Messages.OENewProjectWizard_wizard_window_title);
		setNeedsProgressMonitor(true);
		// The facet pages find the working copy through this property, by way of
		// OEFacetUtil.getWorkingCopy.
		model.setProperty(OEFacetUtil.FACETED_PROJECT_WORKING_COPY, workingCopy);
		model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		model.setBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM", false); //$NON-NLS-1$
		// Linux starts with a character client, matching setUseTTY.
		model.setBooleanProperty("IOECommonDataModelProperties.USE_TTY", PlatformUtil.isLinuxPlatform()); //$NON-NLS-1$
		model.setBooleanProperty("IOEProjectDataModelProperties.USE_PROJECT_ROOT", true); //$NON-NLS-1$
		model.setBooleanProperty("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY", false); //$NON-NLS-1$
		model.setBooleanProperty("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY", false); //$NON-NLS-1$
		model.setProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH", "src"); //$NON-NLS-1$ //$NON-NLS-2$
		model.setProperty("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH", "rcode"); //$NON-NLS-1$ //$NON-NLS-2$
		current = this;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	/**
	 * Brings the module pages in line with the facets of the preset just chosen.
	 */
	public static void projectChanged()
	{
		// Nothing to do once the wizard has finished or been disposed.
		if (current != null)
		{
			current.updateModulePages();
		}
	}

	@Override
	public void addPages()
	{
		projectPage = new OEProjectWizardUIPage("openedge.project.page"); //$NON-NLS-1$
		projectPage.iFacetedProjectWorkingCopy = workingCopy;
		addPage(projectPage);
		configurationPage = new OEProjectConfigurationPage();
		configurationPage.setConfig(model);
		addPage(configurationPage);
		// The PROPATH page writes into the same creation data that performFinish hands to
		// NewProjectCreation.
		propathPage = new ProjectPropathWizardPage(data, OEFacetWizardPage.PROPATH_PAGE);
		addPage(propathPage);
		dbConnectionPage = new ProjectDBConnectionWizardPage(model);
		addPage(dbConnectionPage);
	}

	private void updateModulePages()
	{
		// Only install actions carrying an IDataModel config get a page, and each facet gets at
		// most one. A page stays in modulePages after its facet is dropped, but getNextPage then
		// skips it.
		for (IFacetedProject.Action action : workingCopy.getProjectFacetActions())
		{
			String facetId = action.getProjectFacetVersion().getProjectFacet().getId();
			if (action.getType() != IFacetedProject.Action.Type.INSTALL || modulePages.containsKey(facetId)
					|| !(action.getConfig() instanceof IDataModel))
			{
				continue;
			}
			// Facets other than AppServer, WebSpeed and static web get no page.
			OpenEdgeModuleInstallPage page = IOpenEdgeFacetConstants.OPENEDGE_APPSERVER.equals(facetId) ? new AppserverFacetInstallPage()
					: IOpenEdgeFacetConstants.OPENEDGE_WEBSPEED.equals(facetId) ? new WebspeedFacetInstallPage()
					: IOpenEdgeFacetConstants.OPENEDGE_STATICWEB.equals(facetId) ? new StaticWebFacetInstallPage() : null;
			if (page != null)
			{
				IDataModel config = (IDataModel)action.getConfig();
				// The module config takes the project name as it stands now. Later name changes do
				// not reach it.
				config.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", model.getProperty("IFacetDataModelProperties.FACET_PROJECT_NAME")); //$NON-NLS-1$ //$NON-NLS-2$
				// Starts with no content paths; the page fills them in.
				config.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", new ModulePath[0]); //$NON-NLS-1$
				page.setConfig(config);
				addPage(page);
				modulePages.put(facetId, page);
			}
		}
	}

	/**
	 * The project page, the configuration page, the module pages of the chosen facets, the PROPATH
	 * page and the connection page, in that order.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page)
	{
		if (page == projectPage)
		{
			// Leaving the project page pushes the name and location to the model, the working copy
			// and the PROPATH page before later pages read them.
			model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", projectPage.getProjectName()); //$NON-NLS-1$
			workingCopy.setProjectName(projectPage.getProjectName());
			workingCopy.setProjectLocation(projectPage.getLocationPath());
			propathPage.setProjectName(projectPage.getProjectName());
			return configurationPage;
		}
		// Module pages in the working copy's action order, only for facets still chosen.
		List<OpenEdgeModuleInstallPage> chosen = new ArrayList<OpenEdgeModuleInstallPage>();
		for (IFacetedProject.Action action : workingCopy.getProjectFacetActions())
		{
			OpenEdgeModuleInstallPage modulePage = modulePages.get(action.getProjectFacetVersion().getProjectFacet().getId());
			if (modulePage != null)
			{
				chosen.add(modulePage);
			}
		}
		if (page == configurationPage)
		{
			return chosen.isEmpty() ? propathPage : chosen.get(0);
		}
		int index = chosen.indexOf(page);
		if (index >= 0)
		{
			// After the last module page comes the PROPATH page.
			return index + 1 < chosen.size() ? chosen.get(index + 1) : propathPage;
		}
		if (page == propathPage)
		{
			return dbConnectionPage;
		}
		// The connection page, and any page not known here, has no next page.
		return null;
	}

	@Override
	public boolean performFinish()
	{
		// Every module page stores its state before the data is assembled, including pages whose
		// facet is no longer chosen.
		for (OpenEdgeModuleInstallPage page : modulePages.values())
		{
			page.transferStateToConfig();
		}
		dbConnectionPage.transferDataToConfig();
		data.setProjectName(projectPage.getProjectName());
		data.setProject(projectPage.getProjectHandle());
		data.setLocation(projectPage.getLocationPath());
		data.setUseWorkspaceAVM(model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM")); //$NON-NLS-1$
		List<PropathEntry> propath = propathPage.getProjectPropath();
		// Falls back to the initial PROPATH when the page has produced none.
		data.setPropathEntries(propath != null ? propath : propathPage.getInitialProjectPropath());
		if (dbConnectionPage.getConnectionProfiles() != null)
		{
			data.setDBConnections(dbConnectionPage.getConnectionProfiles());
		}
		final NewProjectCreation creation = new NewProjectCreation(data, new ProjectContributorInfo[0]);
		IRunnableWithProgress finish = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				// The project is created first, because the property, facets and modules below
				// need it to exist.
				creation.run(monitor);
				try
				{
					IProject project = data.getProject();
					OEProperties.setProperty(project, "pvm_usetty", String.valueOf(model.getBooleanProperty("IOECommonDataModelProperties.USE_TTY"))); //$NON-NLS-1$ //$NON-NLS-2$
					// Facets are recorded before the modules are defined.
					workingCopy.commitChanges(monitor);
					for (Map.Entry<String, OpenEdgeModuleInstallPage> entry : modulePages.entrySet())
					{
						defineModule(project, entry.getKey(), monitor);
					}
				}
				catch (CoreException e)
				{
					// Wrapped so it passes through the container's run; the catch below shows its
					// message.
					throw new InvocationTargetException(e);
				}
			}
		};
		try
		{
			// Runs forked and cancelable, as one workspace operation.
			getContainer().run(true, true, new WorkspaceModifyDelegatingOperation(finish));
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			MessageDialog.openError(getShell(), Messages.OENewProjectWizard_error_title,
					Messages.OENewProjectWizard_error_creation + "\n" + cause.getMessage()); //$NON-NLS-1$
			return false;
		}
		catch (InterruptedException e)
		{
			// Cancelled: the wizard stays open.
			return false;
		}
		// Cleared only on success, so after a failure the pages can still reach this wizard.
		current = null;
		return true;
	}

	private void defineModule(IProject project, String facetId, IProgressMonitor monitor) throws CoreException
	{
		for (IFacetedProject.Action action : workingCopy.getProjectFacetActions())
		{
			if (facetId.equals(action.getProjectFacetVersion().getProjectFacet().getId()) && action.getConfig() instanceof IDataModel)
			{
				IDataModel config = (IDataModel)action.getConfig();
				String name = config.getStringProperty("IOEModuleDataProvider.MODULE_NAME"); //$NON-NLS-1$
				Object paths = config.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
				// Any facet other than AppServer or WebSpeed is defined as static web.
				String type = IOpenEdgeFacetConstants.OPENEDGE_APPSERVER.equals(facetId) ? OEModuleUtil.APPSERVER_MODULE
						: IOpenEdgeFacetConstants.OPENEDGE_WEBSPEED.equals(facetId) ? OEModuleUtil.WEBSPEED_MODULE
						: OEModuleUtil.STATICWEB_MODULE;
				// The module id is "<project>/<module name>"; for example, project "shop" with
				// module "api" gives "shop/api". Writing the same id again replaces the earlier
				// definition.
				OpenEdgeModuleFactory.writeModule(project, project.getName() + '/' + name, name, type,
						paths instanceof ModulePath[] ? (ModulePath[])paths : new ModulePath[0], monitor);
			}
		}
	}

	@Override
	public void dispose()
	{
		// Cleared only while it still points at this wizard, so a newer open wizard keeps its
		// reference.
		if (current == this)
		{
			current = null;
		}
		super.dispose();
	}
}
