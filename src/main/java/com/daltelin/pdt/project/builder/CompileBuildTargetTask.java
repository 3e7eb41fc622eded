package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Compiles one unit of a build; a failed compile counts as a failure of the build instead of
 * ending it.
 */
public class CompileBuildTargetTask implements IBuildTask
{
	private final CompileUnit unit;

	public CompileBuildTargetTask(CompileUnit unit)
	{
		this.unit = unit;
	}

	@Override
	public void execute(IProgressMonitor monitor) throws CoreException
	{
		try
		{
			new CompileJob(unit).compile(monitor);
		}
		catch (CoreException e)
		{
			// Only a cancel ends the build. Other failures are swallowed; CompileJob counts them
			// in the build state before throwing, except when the file is in no ABL project.
			if (e.getStatus().getSeverity() == org.eclipse.core.runtime.IStatus.CANCEL)
			{
				throw e;
			}
		}
	}
}
