package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;

/**
 * Deletes the r-code of a compilable source when the source is deleted.
 */
public class RcodeDeleteListener implements IResourceChangeListener
{
	@Override
	public void resourceChanged(IResourceChangeEvent event)
	{
		if (event.getDelta() == null)
		{
			return;
		}
		try
		{
			event.getDelta().accept(delta -> {
				IResource resource = delta.getResource();
				// Only real deletions are handled; a moved source (MOVED_TO set) keeps its r-code
				// here.
				if (delta.getKind() == IResourceDelta.REMOVED && resource.getType() == IResource.FILE
						&& (delta.getFlags() & IResourceDelta.MOVED_TO) == 0 && OEProjectUtil.isCompilable(resource))
				{
					ResourceBuildTarget target = new ResourceBuildTarget((IFile)resource);
					// Without an ABL project or an r-code location there is nothing to delete.
					// File.delete returns false rather than throwing when the r-code is missing.
					if (target.getOpenEdgeProject() != null && target.getRCodeLocation() != null)
					{
						target.getRCodeLocation().toFile().delete();
					}
				}
				return true;
			});
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
	}
}
