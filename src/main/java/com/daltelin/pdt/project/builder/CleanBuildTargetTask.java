package com.daltelin.pdt.project.builder;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Removes the build output of one source: its r-code and its compile markers.
 */
public class CleanBuildTargetTask implements IBuildTask
{
	private final ResourceBuildTarget target;

	public CleanBuildTargetTask(ResourceBuildTarget target)
	{
		this.target = target;
	}

	@Override
	public void execute(IProgressMonitor monitor) throws CoreException
	{
		IFile file = target.getFile();
		// Markers are removed only while the source is accessible. A deleted source takes its
		// markers with it.
		if (file.isAccessible())
		{
			file.deleteMarkers("com.daltelin.pdt.text.progressMarker", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
		}
		// No r-code location means there is nothing to remove.
		IPath rcode = target.getRCodeLocation();
		if (rcode != null)
		{
			File rfile = rcode.toFile();
			// A directory at the r-code path is left alone. Refresh only after an actual delete.
			if (rfile.isFile() && rfile.delete())
			{
				IFile rcodeResource = target.getRCodeResource();
				// R-code outside the workspace has no resource to refresh.
				if (rcodeResource != null)
				{
					rcodeResource.refreshLocal(IResource.DEPTH_ZERO, monitor);
				}
			}
		}
	}
}
