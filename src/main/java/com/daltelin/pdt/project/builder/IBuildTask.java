package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * One step of a build, done on one build target.
 */
public interface IBuildTask
{
	/**
	 * A CoreException with CANCEL severity is how a compile task ends the build. Other exceptions
	 * are for the caller to handle.
	 */
	public void execute(IProgressMonitor monitor) throws CoreException;
}
