package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The PROPATH of an ABL project, kept in the <code>.propath</code> file of the project, or of
 * a folder outside the workspace given by its location.
 */
public class ProjectPropath extends AbstractPropathHandler
{
	private final OEProject oeproject;
	/**
	 * Set only by the location constructor; null when built from a project.
	 */
	protected final IPath location;

	public ProjectPropath(OEProject oeproject)
	{
		this.oeproject = oeproject;
		this.location = null;
	}

	public ProjectPropath(IPath location)
	{
		this.oeproject = null;
		this.location = location;
		// Without a project nothing else loads the entries (ClassCacheScope reads them at once).
		updatePropathFromFile();
	}

	@Override
	protected IOpenEdgeProjectConfiguration getAVMOwnerConfiguration()
	{
		// A location-based PROPATH has no configuration.
		return oeproject == null ? null : oeproject.getAVMOwnerConfiguration();
	}

	@Override
	protected IAVMRuntimeConfiguration getAVMRuntimeConfiguration()
	{
		return oeproject == null ? null : oeproject.getAVMRuntimeConfiguration();
	}

	@Override
	protected IContainer getContainer()
	{
		// The project is the container, so a location-based PROPATH has none.
		return getProject();
	}

	@Override
	protected IProject getProject()
	{
		return oeproject == null ? null : oeproject.getProject();
	}

	@Override
	protected IAVMOwner getSource()
	{
		// Null for a location-based PROPATH.
		return oeproject;
	}

	@Override
	protected IFile getPropathFile()
	{
		// A location has no workspace file; only getPropathFilePath serves it.
		return oeproject == null ? null : oeproject.getProject().getFile(".propath"); //$NON-NLS-1$
	}

	@Override
	protected IPath getPropathFilePath()
	{
		// A location of /work/app gives /work/app/.propath.
		return oeproject == null ? location.append(".propath") : oeproject.getProject().getLocation().append(".propath"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Relative entries of a location-based PROPATH are taken from the location.
	 */
	@Override
	protected IPath getWorkingDirectory()
	{
		return oeproject == null ? location : oeproject.getProject().getLocation();
	}
}
