package com.daltelin.pdt.project.wizards;

import java.util.ArrayList;
import java.util.List;

import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.module.ModulePath;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IServer;

/**
 * What the new-project wizard's pages collect and {@link NewProjectCreation} builds the project
 * from.
 */
public class NewOEProjectCreationData
{
	/** The id of the data model describing the AppServer module of a new project. */
	public static final String APPSERVER_MODULE_MODEL = "com.daltelin.pdt.project.appserver.module"; //$NON-NLS-1$

	/**
	 * Null until the project is created.
	 */
	private IProject project;
	private String projectName;
	private IPath location;
	private Proversion proversion;
	private boolean useWorkspaceAVM;
	private boolean appserverProject;
	/**
	 * Each instance has its own AppServer module data model.
	 */
	private final IDataModel appserverDataModel = DataModelFactory.createDataModel(APPSERVER_MODULE_MODEL);
	private List<PropathEntry> propathEntries = new ArrayList<PropathEntry>();
	private List<DatabaseConnectionProfile> dbConnections = new ArrayList<DatabaseConnectionProfile>();
	private boolean createDefaultPackage;
	/**
	 * Starts as empty rather than null.
	 */
	private String packageName = ""; //$NON-NLS-1$

	public NewOEProjectCreationData()
	{
		// Defaults are set so pages reading the model before any input get an empty name, empty
		// arrays and publish off, never null.
		appserverDataModel.setProperty("IOEModuleDataProvider.MODULE_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		appserverDataModel.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", new ModulePath[0]); //$NON-NLS-1$
		appserverDataModel.setProperty("IOEModuleDataProvider.TARGET_SERVERS", new IServer[0]); //$NON-NLS-1$
		appserverDataModel.setBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED", false); //$NON-NLS-1$
	}

	public IProject getProject()
	{
		return project;
	}

	public void setProject(IProject project)
	{
		this.project = project;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	/**
	 * @return the project's folder; the workspace's default place when it is the workspace root
	 */
	public IPath getLocation()
	{
		return location;
	}

	public void setLocation(IPath location)
	{
		this.location = location;
	}

	public Proversion getProversion()
	{
		return proversion;
	}

	public void setProversion(Proversion proversion)
	{
		this.proversion = proversion;
	}

	/**
	 * @return whether the project runs its code in the ABL runtime shared by the workspace
	 */
	public boolean useWorkspaceAVM()
	{
		return useWorkspaceAVM;
	}

	public void setUseWorkspaceAVM(boolean useWorkspaceAVM)
	{
		this.useWorkspaceAVM = useWorkspaceAVM;
	}

	/**
	 * @return whether the project gets an AppServer module (described by
	 *         {@link #getAppserverDataModel()})
	 */
	public boolean isAppserverProject()
	{
		return appserverProject;
	}

	public void setAppserverProject(boolean appserverProject)
	{
		this.appserverProject = appserverProject;
	}

	public IDataModel getAppserverDataModel()
	{
		return appserverDataModel;
	}

	public List<PropathEntry> getPropathEntries()
	{
		// Returns the live list, so pages edit the shared data directly.
		return propathEntries;
	}

	public void setPropathEntries(List<PropathEntry> propathEntries)
	{
		// The list is kept by reference; later changes by the caller show here too.
		this.propathEntries = propathEntries;
	}

	public List<DatabaseConnectionProfile> getDBConnections()
	{
		return dbConnections;
	}

	public void setDBConnections(List<DatabaseConnectionProfile> dbConnections)
	{
		this.dbConnections = dbConnections;
	}

	public boolean isCreateDefaultPackage()
	{
		return createDefaultPackage;
	}

	public void setCreateDefaultPackage(boolean createDefaultPackage)
	{
		this.createDefaultPackage = createDefaultPackage;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
}
