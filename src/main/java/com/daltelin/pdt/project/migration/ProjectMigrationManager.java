package com.daltelin.pdt.project.migration;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.ProjectPropath;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Brings ABL projects made by older versions up to date: a project without a
 * <code>.propath</code> file gets the default one.
 */
public class ProjectMigrationManager
{
	private static final ProjectMigrationManager INSTANCE = new ProjectMigrationManager();

	private ProjectMigrationManager()
	{
	}

	public static ProjectMigrationManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Migrate every open ABL project of the workspace.
	 */
	public void migrate()
	{
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			try
			{
				// isOpen comes first because hasNature fails on closed projects. A failure on one
				// project is logged and the rest are still migrated.
				if (project.isOpen() && project.hasNature("com.daltelin.pdt.text.progressNature")) //$NON-NLS-1$
				{
					migrateProject(project);
				}
			}
			catch (CoreException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The file is created in a workspace job, as this may be called while the workspace is locked
	 * (project initialization from a resource change).
	 */
	public void migrateProject(final IProject project)
	{
		final IFile propath = project.getFile(".propath"); //$NON-NLS-1$
		// An existing file is never replaced, and inaccessible projects are skipped.
		if (propath.exists() || !project.isAccessible())
		{
			return;
		}
		WorkspaceJob job = new WorkspaceJob("Migrate " + project.getName()) //$NON-NLS-1$
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
			{
				// Checked again, since the file may have been created between scheduling and
				// running.
				if (!propath.exists())
				{
					try (InputStream in = ProjectPropath.class.getResourceAsStream("default.propath")) //$NON-NLS-1$
					{
						propath.create(in, true, monitor);
					}
					catch (IOException e)
					{
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
					}
				}
				return Status.OK_STATUS;
			}
		};
		// The project rule keeps other changes to this project out while the file is written.
		job.setRule(project);
		// A system job, not shown to the user.
		job.setSystem(true);
		job.schedule();
	}
}
