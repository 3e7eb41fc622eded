package com.daltelin.core.runtime;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A runtime (AVM) session the IDE starts and sends commands to.
 */
public interface IAVMClient {

	/**
	 * The name the session is known by.
	 */
	public String getName();

	public IAVMRuntimeConfiguration getConfiguration();

	/**
	 * @return whether the session is shared by the projects using the workspace AVM
	 */
	public boolean isShared();

	/**
	 * This only says a connection is there. isAvailable tells whether the session also answers.
	 */
	public boolean isConnected();

	/**
	 * @return whether the connected session answers
	 */
	public boolean isAvailable();

	/**
	 * Takes over a connection the session opened to the runtime server.
	 */
	public void connect(IAVMConnection connection);

	/**
	 * Sends the command, or completes it with status 3 when there is no connection.
	 */
	public void runProgressCommand(ProgressCommand cmd);

	/**
	 * Progress of the shutdown is reported to the monitor.
	 */
	public void stop(IProgressMonitor monitor);
}
