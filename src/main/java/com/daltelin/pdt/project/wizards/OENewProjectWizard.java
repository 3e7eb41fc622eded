/*
 * Runs the OpenEdge new-project wizard by building a fixed chain of pages that share one
 * NewOEProjectCreationData, then appending pages from extension contributors. Contributors are
 * read from the extension registry once, in the constructor, and are initialized with the shared
 * data before any page exists. getNextPage fixes the order: project page, then the optional
 * version page, then the appserver page for appserver projects, then PROPATH, database
 * connections, the assistance page, and finally the contributor page groups. performFinish copies
 * the project page's values and the chosen PROPATH and connections into the data, then runs a
 * NewProjectCreation runnable with that data and the contributors.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.multiver.MultipleVersionInfoManager;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IProjectContributor;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Main wizard for creating an OpenEdge project.  Includes support for user defined wizard's
 * to allow them to add in their own pages
 */
public class OENewProjectWizard 
	extends
		BasicNewResourceWizard
	implements
		INewWizard,
		IExecutableExtension
{
	private WizardNewProjectCreationPage projectPage1;
	private OEProVersionPage proversionSelectionPage;
	private NewProjectAssistancePage assistancePage;
	private AppserverProjectWizardPage appserverContentPage;
	private ProjectPropathWizardPage propathPage;
	private ProjectDBConnectionWizardPage dbConnectionPage;
	
	private IConfigurationElement configurationElement;
	private final NewOEProjectCreationData newProjectData;
	/**
	 * Contributor wrappers in registry order; this order sets the order of their page groups and
	 * drives the next-group lookup.
	 */
	private ProjectContributorInfo[] contributors;		
	
	/**
	 * Element name within the wizard extension point that marks a project contributor; elements
	 * with other names are skipped.
	 */
	private static final String PROJECT_CONTRIBUTION = "newProjectContributor";
	
	public OENewProjectWizard() {
		setWindowTitle(Messages.OENewProjectWizard_wizard_window_title);
		// Contributors must exist before initializeContributors and addPages use the array, so
		// they are loaded here in the constructor.
		contributors = getProjectContributors();
		newProjectData = new NewOEProjectCreationData();
		initializeContributors();
	}
	
	/**
	 * Initialize all the users defined page contributors
	 */
	private void initializeContributors() {
		for (int i = 0; i < contributors.length; i++) {
			// Each contributor gets the same data object that the built-in pages write to.
			contributors[i].getContributor().initialize(newProjectData);
		}
	}
	
	/**
	 * Handle the creation of the project
	 */
	public boolean performFinish() {
		// Project handle, name and location are taken from the first page only at finish, so they
		// reflect its final values.
		newProjectData.setProject(projectPage1.getProjectHandle());
		newProjectData.setProjectName(projectPage1.getProjectName());
		newProjectData.setLocation(projectPage1.getLocationPath());
		
		List<PropathEntry> propathEntries = null;
		List<DatabaseConnectionProfile> dbConnections = null;
		// Workspace AVM mode takes the shared PROPATH and connections; otherwise the
		// project-specific ones are used. A null PROPATH falls back to the page's initial list,
		// and a null connection list leaves the data unchanged.
		if (newProjectData.useWorkspaceAVM()) {
			propathEntries = propathPage.getSharedAVMPropath();
			if (propathEntries == null) {
				propathEntries = propathPage.getInitialSharedAVMPropath();
			}
			dbConnections = dbConnectionPage.getSharedAVMConnections();
		}
		else {
			propathEntries = propathPage.getProjectPropath();
			if (propathEntries == null) {
				propathEntries = propathPage.getInitialProjectPropath();
			}
			dbConnections = dbConnectionPage.getProjectConnections();
		}
		if (propathEntries != null) {
			newProjectData.setPropathEntries(propathEntries);
		}
		if (dbConnections != null) {
			newProjectData.setDBConnections(dbConnections);
		}
		
		// The WorkspaceModifyDelegatingOperation wrapper runs the creation as one workspace
		// modification.
		IRunnableWithProgress projectCreationOperation = new WorkspaceModifyDelegatingOperation(getProjectCreationRunnable());
		
		try {
			// Forked and cancelable, so creation runs off the UI thread while the wizard dialog
			// shows progress.
			getContainer().run(true, true, projectCreationOperation);
		}
		catch (Exception e) {
			// The message is chosen in this order: the cause of an InvocationTargetException, then
			// the exception's own message, then a fixed fallback. The error is logged and shown,
			// and returning false keeps the wizard open.
			String msg = null;
			if (e instanceof InvocationTargetException) {
				Throwable throwable = ((InvocationTargetException)e).getCause();
				if (throwable != null) {
					msg = throwable.getMessage();
				}
			}
			if (msg == null) {
				msg = e.getMessage();
			}
			if (msg == null) {
				msg = "An unexpected exception occured creating the project.  Check the log file for more details.";
			}
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			MessageDialog.openError(getShell(), 
					Messages.OENewProjectWizard_error_title,
					Messages.OENewProjectWizard_error_creation + "\n" + msg);
			return false;
		}
		
		// Uses the element saved by setInitializationData to apply the perspective the extension
		// declares, then selects the new project.
		BasicNewProjectResourceWizard.updatePerspective(configurationElement);
		selectAndReveal(newProjectData.getProject());
		return true;
	}
	
	/**
	 * Return a runnable that can perform the actual project creation
	 * and apply the contributor sets to the project.
	 */
	private IRunnableWithProgress getProjectCreationRunnable() {
		return new NewProjectCreation(newProjectData, contributors);
	}
	
	public void addPages() {
		super.addPages();
		
		projectPage1 = new OEWizardNewProjectCreationPage(newProjectData);
		projectPage1.setTitle(Messages.OENewProjectWizard_creation_page_title);
		projectPage1.setDescription(Messages.OENewProjectWizard_creation_page_description);
		addPage(projectPage1);
		
		// The version page is added only when version selection is enabled for the default
		// Progress version; getNextPage checks the same condition.
		if (enableProjectSelection()) {
			proversionSelectionPage = new OEProVersionPage(newProjectData);
			proversionSelectionPage.setTitle(Messages.OENewProjectWizard_proversion_page_title);
			proversionSelectionPage.setDescription(Messages.OENewProjectWizard_proversion_page_description);
			addPage(proversionSelectionPage);
		}
		
		appserverContentPage = new AppserverProjectWizardPage(newProjectData, "appserver.content.page");
		addPage(appserverContentPage);
		
		propathPage = new ProjectPropathWizardPage(newProjectData, "propath.content.page");
		addPage(propathPage);
		
		dbConnectionPage = new ProjectDBConnectionWizardPage(newProjectData, "dbconnection.content.page");
		addPage(dbConnectionPage);
		
		// The assistance page and contributor pages are added only when at least one contributor
		// loaded. With none, the connections page's next page is null, so it is the last page.
		if (contributors.length > 0) {
			assistancePage = new NewProjectAssistancePage("assistance", contributors);
			addPage(assistancePage);
			
			// add in all the contribution pages
			for (int i = 0; i < contributors.length; i++) {
				IWizardPage[] pages = contributors[i].getContributor().getPages();
				for (int j = 0; j < pages.length; j++) {
					// if no title set, use the contributor's name
					if (pages[j].getTitle() == null ||
							pages[j].getTitle().equals("")) {
						pages[j].setTitle(contributors[i].getName());
					}
					// if no description set and the contributor specified a description, use
					// the description specified from the contributor
					if ((pages[j].getDescription() == null ||
							pages[j].getDescription().equals("")) && 
							contributors[i].getDescription() != null) {
						pages[j].setDescription(contributors[i].getDescription());
					}
					addPage(pages[j]);
				}
			}
		}
	}
	
	public void setInitializationData(IConfigurationElement config, String propertyName,
			Object data) throws CoreException {
		configurationElement = config;
	}
	
	private boolean enableProjectSelection() {
		// Asked anew on each call, both from addPages and from getNextPage.
		return MultipleVersionInfoManager.getInstance().isActionEnabled(CorePdtUtil.getDefaultProgressVersion(), "com.daltelin.pdt.text.enableprojectselection");
	}
	
	private ProjectContributorInfo[] getProjectContributors() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor("com.daltelin.pdt.text.wizard");
		
		List contributions = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			if (PROJECT_CONTRIBUTION.equals(elements[i].getName())) {
				Object contributor = null;
				try {
					// Instantiates the class named in the element's class attribute. On failure
					// the error is logged and contributor stays null, so the type check below also
					// logs and skips the element.
					contributor = elements[i].createExecutableExtension("class");
				}
				catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
				if (contributor instanceof IProjectContributor) {
					ProjectContributorInfo info = new ProjectContributorInfo((IProjectContributor)contributor, elements[i]);
					contributions.add(info);
				}
				else {
					OECommonServicesPlugin.log(null, "com.daltelin.pdt.project", "New project wizard contributor element was not of type " + IProjectContributor.class.getName());
				}
			}
		}
		// The raw list becomes a typed array, which is empty rather than null when no elements
		// match.
		return (ProjectContributorInfo[])contributions.toArray(new ProjectContributorInfo[contributions.size()]);
	}
	
	/**
	 * Determine the next page to appear.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		// Leaving the project page pushes its name and location, plus the source and build
		// directories for the OE page, into the PROPATH page before that page is shown.
		if (page.equals(projectPage1)) {
			propathPage.setProjectName(projectPage1.getProjectName());
			propathPage.setLocation(projectPage1.getLocationPath());
			if (page instanceof OEWizardNewProjectCreationPage) {
				OEWizardNewProjectCreationPage oe_page = (OEWizardNewProjectCreationPage)page;
				propathPage.setSourceAndBuildDirectory(oe_page.getSourceDirectory(), oe_page.getBuildDirectory());
			}		
			if (enableProjectSelection()) {
				return proversionSelectionPage;
			}
			else {
				if (newProjectData.isAppserverProject()) {
					// default the module name to the project name
					if (!appserverContentPage.hasUserModifiedModuleName()) {
						appserverContentPage.setModuleName(projectPage1.getProjectName());
						appserverContentPage.displayModuleName();
					}
					return appserverContentPage;
				}
				return propathPage;
			}
		}
		else if (page.equals(proversionSelectionPage)) {
			if (newProjectData.isAppserverProject()) {
				// default the module name to the project name
				if (!appserverContentPage.hasUserModifiedModuleName()) {
					appserverContentPage.setModuleName(projectPage1.getProjectName());
					appserverContentPage.displayModuleName();
				}
				return appserverContentPage;
			}
			return propathPage;
		}
		else if (page.equals(appserverContentPage)) {
			return propathPage;
		}
		else if (page.equals(propathPage)) {
			// The connections page gets the name and location as they stand when the user leaves
			// the PROPATH page.
			dbConnectionPage.setProjectName(projectPage1.getProjectName());
			dbConnectionPage.setLocation(projectPage1.getLocationPath());
			return dbConnectionPage;
		}
		else if (page.equals(dbConnectionPage)) {
			return assistancePage;
		}
		
		// From the assistance page, goes to the first page of the first enabled contributor that
		// has pages. If there is none, it falls through to the group lookups, which do not match
		// the assistance page and so return null.
		if (page.equals(assistancePage)) {
			for (int i = 0; i < contributors.length; i++) {
				if (contributors[i].isEnabled()) {
					// return the first page of the enabled contributor
					if (contributors[i].getContributor().getPages().length > 0) {
						return contributors[i].getContributor().getPages()[0];
					}
				}
			}
		}
		
		// For a contributor page, the next page in its own group takes precedence, and the first
		// page of the following enabled contributor is used at the end of a group. Example: with
		// groups A=[a1,a2] and B=[b1], and B enabled, a1 gives a2, a2 gives b1, and b1 gives null.
		IWizardPage nextGroupPage = getFirstPageInNextGroup(page);
		
		IWizardPage nextPageInGroup = getNextPageInGroup(page);
		if (nextPageInGroup != null) {
			return nextPageInGroup;
		}
		
		return nextGroupPage;
	}
	
	/**
	 * Determine the next page in using the pages defined by the contributor
	 */
	private IWizardPage getNextPageInGroup(IWizardPage page) {
		// Searches every contributor's pages for the given page and returns the page after it.
		// Returns null for the last page of a group or for a page not found.
		for (int i = 0; i < contributors.length; i++) {
			IWizardPage[] pages = contributors[i].getContributor().getPages();
			for (int j = 0; j < pages.length; j++) {
				// find the next page in the group
				if (pages[j].equals(page)) {
					if (pages.length > j+1) {
						return (pages[j+1]);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The the first page that will be available in the next contribution group (assumes
	 * the user has selected an assistance provider)
	 */
	private IWizardPage getFirstPageInNextGroup(IWizardPage page) {
		for (int i = 0; i < contributors.length; i++) {
			IWizardPage[] pages = contributors[i].getContributor().getPages();
			for (int j = 0; j < pages.length; j++) {
				if (pages[j].equals(page)) {
					// Only the immediately following contributor is checked; if it is disabled or
					// has no pages, null is returned without looking further.
					if (contributors.length > i+1) {
						if (contributors[i+1].isEnabled()) {
							IWizardPage[] nextPages = contributors[i+1].getContributor().getPages();
							if (nextPages.length > 0) {
								return nextPages[0];
							}
						}
					}
				}
			}
		}
		return null;
	}
}
