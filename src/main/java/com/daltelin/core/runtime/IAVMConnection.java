package com.daltelin.core.runtime;

/**
 * The framed message link to one runtime session.
 */
public interface IAVMConnection {

	/**
	 * Connected and disposed are separate states, so check both before sending.
	 */
	public boolean isConnected();

	public boolean isDisposed();

	/**
	 * Sends the command or queues it while a reply is pending; its completion status tells the
	 * outcome.
	 */
	public void sendCommand(ProgressCommand cmd);

	public void dispose();

	/**
	 * The listener hears avmDisconnected when this link closes.
	 */
	public void addAVMConnectionListener(IAVMConnectionListener listener);

	public void removeAVMConnectionListener(IAVMConnectionListener listener);
}
