package com.daltelin.core.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection a runtime session opened to the IDE.
 */
public interface IClientConnection {

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	/**
	 * False once the connection is closed, even if it was connected before.
	 */
	public boolean isConnected();

	public void close() throws IOException;
}
