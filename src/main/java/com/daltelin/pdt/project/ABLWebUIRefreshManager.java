package com.daltelin.pdt.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.resources.WorkspaceJob;

/**
 * Refreshes a new ABL project from the file system, so that files its runtime and wizards
 * generated (web UI, r-code) show in the workspace.
 */
public class ABLWebUIRefreshManager implements IOpenEdgeProjectListener
{
	@Override
	public void projectCreated(IOpenEdgeProject project)
	{
		final IProject p = project.getProject();
		// The refresh is scheduled as a job rather than run inside the listener call.
		WorkspaceJob job = new WorkspaceJob("Refresh " + p.getName()) //$NON-NLS-1$
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
			{
				// The project may have been closed or deleted by the time the job runs.
				if (p.isAccessible())
				{
					p.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				}
				return Status.OK_STATUS;
			}
		};
		// As a system job, it is not shown to the user in the progress views.
		job.setSystem(true);
		// The project rule makes the job wait for other jobs holding the project, and blocks
		// changes to the project while it refreshes.
		job.setRule(p);
		job.schedule();
	}

	@Override
	public void projectDeleted(IOpenEdgeProject project)
	{
	}
}
