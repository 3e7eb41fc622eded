package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * A source file to build and where its r-code goes: beside the source, or, when the project
 * has an r-code folder, at the source's PROPATH-relative path inside it.
 */
public class ResourceBuildTarget
{
	private final IFile file;

	public ResourceBuildTarget(IFile file)
	{
		this.file = file;
	}

	public IFile getFile()
	{
		return file;
	}

	public IProject getProject()
	{
		return file.getProject();
	}

	public IOpenEdgeProject getOpenEdgeProject()
	{
		return OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject());
	}

	/**
	 * @return the source's path relative to the PROPATH entry it is found through, else to its project
	 */
	public IPath getResourceSourcePath()
	{
		IOpenEdgeProject project = getOpenEdgeProject();
		if (project != null && file.getLocation() != null)
		{
			IPath relative = project.getPropath().searchRelative(file.getLocation().toString(), false);
			// Only a relative result is used; a null or absolute one falls back to the
			// project-relative path.
			if (relative != null && !relative.isAbsolute())
			{
				return relative;
			}
		}
		return file.getProjectRelativePath();
	}

	/**
	 * @return the file system location of the source's r-code (<code>.r</code>)
	 */
	public IPath getRCodeLocation()
	{
		IOpenEdgeProject project = getOpenEdgeProject();
		// Example: with r-code folder /out and PROPATH-relative path a/b.p, the r-code is
		// /out/a/b.r.
		IPath rcodeFolder = project == null || project.getConfiguration() == null ? null : project.getConfiguration().getRCodePath();
		if (rcodeFolder == null || rcodeFolder.isEmpty())
		{
			// Example: /ws/p/src/x.cls gives /ws/p/src/x.r. A file with no local location gives
			// null.
			return file.getLocation() == null ? null : file.getLocation().removeFileExtension().addFileExtension("r"); //$NON-NLS-1$
		}
		return rcodeFolder.append(getResourceSourcePath()).removeFileExtension().addFileExtension("r"); //$NON-NLS-1$
	}

	/**
	 * @return the workspace file of the r-code, or <code>null</code> when it lies outside the workspace
	 */
	public IFile getRCodeResource()
	{
		IPath location = getRCodeLocation();
		return location == null ? null : ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
	}
}
