package com.daltelin.core.runtime;

/**
 * A message read from the runtime: a response to a command or a request of its own.
 */
public interface IAVMInputRequest {

	/**
	 * @return the id of the command answered, or of the handler asked
	 */
	public int getRequestId();

	/**
	 * @return the runtime's own id of a request, which its reply carries
	 */
	public int getClientRequestId();

	public String getMessage();

	/**
	 * True for a reply to one of our commands, false for a request the runtime makes itself.
	 */
	public boolean isResponse();
}
