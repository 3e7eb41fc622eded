package com.daltelin.core.runtime;

/**
 * Told of each stage of a session's life. runtimeInitialized blocks between started and available.
 */
public interface IAVMRuntimeListener {

	public void runtimeStarted(IAVMClient runtime);

	/**
	 * Called, blocking, after runtimeStarted and before the runtime is available.
	 */
	public void runtimeInitialized(IAVMClient runtime);

	public void runtimeAvailable(IAVMClient runtime);

	public void runtimeShutdown(IAVMClient runtime);

	public void runtimeStopped(IAVMClient runtime);
}
