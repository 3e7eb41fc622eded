package com.daltelin.core.runtime;

/**
 * Told when a connection's link to its runtime session closes.
 */
public interface IAVMConnectionListener {

	/**
	 * The connection was closed.
	 */
	public void avmDisconnected(IAVMConnection connection);
}
