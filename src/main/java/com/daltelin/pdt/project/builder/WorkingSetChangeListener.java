package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkingSet;

/**
 * Builds the selected working set automatically: a compilable source of the working set that is
 * added or changed is compiled (and its r-code saved) while automatic building is on.
 */
public class WorkingSetChangeListener implements IResourceChangeListener
{
	/**
	 * On by default; while off, resource changes compile nothing.
	 */
	private boolean autoBuild = true;

	public boolean isAutoBuild()
	{
		return autoBuild;
	}

	public void setAutoBuild(boolean autoBuild)
	{
		this.autoBuild = autoBuild;
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event)
	{
		final IWorkingSet workingSet = OEBuildUtil.getWorkingSet();
		// No selected working set means there is nothing to build.
		if (!autoBuild || workingSet == null || event.getDelta() == null)
		{
			return;
		}
		try
		{
			event.getDelta().accept(delta -> {
				IResource resource = delta.getResource();
				// ADDED always counts, including a file moved in. CHANGED counts only with the
				// CONTENT flag, so marker or property changes compile nothing.
				if (resource.getType() == IResource.FILE
						&& (delta.getKind() == IResourceDelta.ADDED || (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.CONTENT) != 0))
						&& OEProjectUtil.isCompilable(resource) && inWorkingSet(workingSet, resource))
				{
					// Build type 3 is the same as ProgressBuilder's BUILD_TYPE: compile and save
					// the r-code.
					CompileJobManager.compileFile((IFile)resource, 3);
				}
				return true;
			});
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
	}

	private static boolean inWorkingSet(IWorkingSet workingSet, IResource resource)
	{
		for (org.eclipse.core.runtime.IAdaptable element : workingSet.getElements())
		{
			IResource member = element.getAdapter(IResource.class);
			// A member matches when it is the resource or a folder or project above it. Elements
			// that do not adapt to a resource are skipped.
			if (member != null && member.getFullPath().isPrefixOf(resource.getFullPath()))
			{
				return true;
			}
		}
		return false;
	}
}
