package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Told of compiles, cleans and removed sources.
 */
public interface IBuildListener
{
	/**
	 * The monitor may be null: CompileJob passes on its own, which it allows to be null.
	 */
	public void handleEvent(BuildEvent event, IProgressMonitor monitor);
}
