package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Resolves the PROPATH entries of an AVM owner (a project or the shared AVM): all the owner's
 * variables (<code>@{ROOT}</code>, <code>@{RCODE}</code>, the application and database paths and
 * the user variables) are substituted through its variable manager, and a project entry ("proj")
 * stands for the location of the workspace project it names. The owner is the one whose
 * variable manager is given.
 */
public class AVMOwnerPropathResolver extends PropathResolver
{
	private final IPropathVariableManager variableManager;

	public AVMOwnerPropathResolver(IAVMOwner owner, Proversion proversion, IPath workingDirectory,
			PropathEnvironmentEntry environment, IPropathVariableManager variableManager)
	{
		super(proversion, workingDirectory, environment);
		this.variableManager = variableManager;
	}

	@Override
	protected IPath resolveEntry(PropathEntry entry)
	{
		// For a project entry, the path holds a workspace project name, not a file system path.
		if ("proj".equals(entry.getKind())) //$NON-NLS-1$
		{
			// getProject always returns a handle, even for a name with no project, hence the
			// exists() check.
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(entry.getPath());
			// A project that is not in the workspace resolves to null.
			return project.exists() ? project.getLocation() : null;
		}
		return super.resolveEntry(entry);
	}

	@Override
	protected String substituteVariables(String path)
	{
		// the owner's variables need its runtime installation; without one only the built-in ones apply
		return super.substituteVariables(variableManager == null || proversion == null ? path : variableManager.getRealPath(path));
	}
}
