package com.daltelin.pdt.project.wizards;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import com.daltelin.pdt.project.OENature;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathWriter;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModuleFactory;
import com.daltelin.pdt.project.properties.OEProperties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.internal.Server;

/**
 * Creates an ABL project from the wizard's data: the project at its location with the
 * ABL nature, its source, r-code and package folders, its <code>.propath</code>, its runtime
 * settings, the database connections it uses, its AppServer module (published to the chosen servers), and then lets the chosen
 * contributors add their part.
 */
public class NewProjectCreation implements IRunnableWithProgress
{
	private static final String ROOT = "@{ROOT}"; //$NON-NLS-1$

	private final NewOEProjectCreationData data;
	private final ProjectContributorInfo[] contributors;

	public NewProjectCreation(NewOEProjectCreationData data, ProjectContributorInfo[] contributors)
	{
		this.data = data;
		this.contributors = contributors;
	}

	/**
	 * A CoreException leaves as the cause of an InvocationTargetException, the only checked
	 * failure IRunnableWithProgress lets through besides interruption.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		try
		{
			createProject(monitor == null ? new NullProgressMonitor() : monitor);
		}
		catch (CoreException e)
		{
			throw new InvocationTargetException(e);
		}
	}

	private void createProject(IProgressMonitor monitor) throws CoreException
	{
		// Six units of work: create, open, .propath, AppServer module and nature take one each
		// when they run, and each chosen contributor takes one. Folder creation reports no work.
		SubMonitor sub = SubMonitor.convert(monitor, "Creating project " + data.getProjectName(), 6); //$NON-NLS-1$
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// A project already on the data is reused, and the one chosen is stored back on the data.
		IProject project = data.getProject() != null ? data.getProject()
				: workspace.getRoot().getProject(data.getProjectName());
		data.setProject(project);

		IProjectDescription description = workspace.newProjectDescription(project.getName());
		IPath location = data.getLocation();
		// A location is set only when it is neither the workspace root nor the default folder
		// under it. Leaving it unset makes the workspace place the project in its default folder.
		if (location != null && !location.equals(workspace.getRoot().getLocation())
				&& !location.equals(workspace.getRoot().getLocation().append(project.getName())))
		{
			description.setLocation(location);
		}
		// An existing project is kept and only opened; folders and settings are then added to it.
		if (!project.exists())
		{
			project.create(description, sub.split(1));
		}
		if (!project.isOpen())
		{
			project.open(sub.split(1));
		}

		List<PropathEntry> propath = data.getPropathEntries();
		for (PropathEntry entry : propath)
		{
			// Only source entries, and their r-code folders, get folders, and only when under
			// @{ROOT} (see createFolder).
			if ("src".equals(entry.getKind())) //$NON-NLS-1$
			{
				createFolder(project, entry.getPath(), sub);
				if (entry.getBuild() != null)
				{
					createFolder(project, entry.getBuild().getPath(), sub);
				}
			}
		}
		// The package goes under the first source folder, or the project folder when there is
		// none. Dots become folder levels: "a.b.c" with source "@{ROOT}/src" gives src/a/b/c.
		if (data.isCreateDefaultPackage() && data.getPackageName().trim().length() > 0)
		{
			String source = firstSourceFolder(propath);
			createFolder(project, (source == null ? ROOT : source) + '/' + data.getPackageName().trim().replace('.', '/'), sub);
		}
		new PropathWriter(project.getFile(".propath")).savePropathDefinition( //$NON-NLS-1$
				propath.toArray(new PropathEntry[propath.size()]), sub.split(1));

		// Stored as "true" or "false".
		OEProperties.setProperty(project, "pvm_use_workspace_avm", String.valueOf(data.useWorkspaceAVM())); //$NON-NLS-1$
		if (data.getProversion() != null)
		{
			OEProperties.setProperty(project, "pvm_prover", data.getProversion().toString()); //$NON-NLS-1$
		}

		List<DatabaseConnectionProfile> connections = data.getDBConnections();
		if (connections != null && !connections.isEmpty())
		{
			// Identifiers are stored comma-separated in list order, e.g. "db1,db2". With no
			// connections nothing is stored.
			StringBuilder ids = new StringBuilder();
			for (DatabaseConnectionProfile connection : connections)
			{
				ids.append(ids.length() > 0 ? "," : "").append(connection.getIdentifier()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			project.setPersistentProperty(OEProject.GUID_DATABASES, ids.toString());
		}

		if (data.isAppserverProject())
		{
			createAppserverModule(project, sub.split(1));
		}

		// The nature comes last: its builder then sees the finished project.
		IProjectDescription current = project.getDescription();
		if (!current.hasNature(OENature.PROGRESS_NATURE_ID))
		{
			// The nature is appended, so natures already present keep their order.
			String[] natures = current.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = OENature.PROGRESS_NATURE_ID;
			current.setNatureIds(newNatures);
			project.setDescription(current, sub.split(1));
		}

		// Runs after the nature is set, in array order, and only for contributors checked on the
		// assistance page.
		for (ProjectContributorInfo contributor : contributors)
		{
			if (contributor.isEnabled())
			{
				contributor.getContributor().performFinish(sub.split(1));
			}
		}
	}

	/**
	 * Returns the path of the first source entry, or null when there is none.
	 */
	private static String firstSourceFolder(List<PropathEntry> propath)
	{
		for (PropathEntry entry : propath)
		{
			if ("src".equals(entry.getKind())) //$NON-NLS-1$
			{
				return entry.getPath();
			}
		}
		return null;
	}

	/**
	 * Creates the project folder a PROPATH path names through <code>@{ROOT}</code>; other paths
	 * are outside the project and left alone.
	 */
	private static void createFolder(IProject project, String propathPath, SubMonitor monitor) throws CoreException
	{
		// Null paths and paths not under @{ROOT} name folders outside the project.
		if (propathPath == null || !propathPath.startsWith(ROOT))
		{
			return;
		}
		// "@{ROOT}\src\x" becomes "src/x": backslashes turn into slashes and the leading slash is
		// dropped.
		IPath relative = new Path(propathPath.substring(ROOT.length()).replace('\\', '/')).makeRelative();
		IPath done = Path.EMPTY;
		// Each level is created on its own because IFolder.create fails when the parent is
		// missing. Existing levels are skipped.
		for (String segment : relative.segments())
		{
			done = done.append(segment);
			IFolder folder = project.getFolder(done);
			if (!folder.exists())
			{
				folder.create(true, true, monitor.newChild(0));
			}
		}
	}

	private void createAppserverModule(IProject project, IProgressMonitor monitor) throws CoreException
	{
		IDataModel model = data.getAppserverDataModel();
		// A blank module name falls back to the project name.
		String name = model.getStringProperty("IOEModuleDataProvider.MODULE_NAME"); //$NON-NLS-1$
		if (name.length() == 0)
		{
			name = project.getName();
		}
		Object paths = model.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
		// A missing or differently typed content definition gives no paths.
		ModulePath[] modulePaths = paths instanceof ModulePath[] ? (ModulePath[])paths : new ModulePath[0];
		for (ModulePath path : modulePaths)
		{
			// Paths are relative to the project folder. An empty path is the project folder itself
			// and needs no folder.
			if (path.getPath().length() > 0)
			{
				createFolder(project, ROOT + '/' + path.getPath(), SubMonitor.convert(monitor));
			}
		}
		// The module is written as "<project>/<name>".
		IModule module = OpenEdgeModuleFactory.writeModule(project, project.getName() + '/' + name, name,
				OEModuleUtil.APPSERVER_MODULE, modulePaths, monitor);
		Object servers = model.getProperty("IOEModuleDataProvider.TARGET_SERVERS"); //$NON-NLS-1$
		if (servers instanceof IServer[])
		{
			// Each chosen server gets the module added and the working copy saved. When publishing
			// is asked for, the module is also marked for a full publish.
			for (IServer server : (IServer[])servers)
			{
				IServerWorkingCopy wc = server.createWorkingCopy();
				wc.modifyModules(new IModule[] { module }, null, monitor);
				wc.save(true, monitor);
				if (model.getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED") && server instanceof Server) //$NON-NLS-1$
				{
					((Server)server).setModulePublishState(new IModule[] { module }, IServer.PUBLISH_STATE_FULL);
				}
			}
		}
	}
}
