package com.daltelin.core.runtime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * What a runtime session runs for: a project or the shared AVM.
 */
public interface IAVMOwner {

	public String getName();

	public IAVMClient getRuntime();

	/**
	 * Fails with a CoreException when the session cannot be started.
	 */
	public void startRuntimeClient(IProgressMonitor monitor) throws CoreException;

	public void stopRuntimeClient(IProgressMonitor monitor);
}
