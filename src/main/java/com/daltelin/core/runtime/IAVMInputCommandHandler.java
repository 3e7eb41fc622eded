package com.daltelin.core.runtime;

/**
 * Handles a request the runtime sends to the IDE.
 */
public interface IAVMInputCommandHandler {

	public String getName();

	public void processRequest(IAVMInputRequest request);

	/**
	 * @return whether getResponse is sent back to the runtime
	 */
	public boolean needResponse();

	/**
	 * Sent back to the runtime only when needResponse returns true.
	 */
	public String getResponse();
}
