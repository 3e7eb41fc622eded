package com.daltelin.core.runtime;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The TCP server runtime sessions connect back to. It listens on the loopback interface on the
 * first free port from the minimum to the maximum port (0 for any free port) and hands every
 * accepted socket to the runtime manager as an {@link IClientConnection}.
 */
public class RuntimeServer implements Runnable {

	private int minPort;
	private int maxPort;
	/**
	 * -1 until a port is bound, and it stays -1 when no port of the range was free. It is volatile
	 * because getServerPort reads it on another thread.
	 */
	private volatile int serverPort = -1;
	private volatile boolean disposed;
	private ServerSocket serverSocket;
	/**
	 * Released once binding ends, whether it succeeded or not, so getServerPort waits no longer
	 * than that.
	 */
	private final CountDownLatch bound = new CountDownLatch(1);

	public void setMinPort(int minPort) {
		this.minPort = minPort;
	}

	public void setMaxPort(int maxPort) {
		this.maxPort = maxPort;
	}

	/**
	 * @return the port listened on, waiting up to 10 seconds for the server to bind; -1 when no
	 * port of the range was free
	 */
	public int getServerPort() {
		try {
			// The result of await is ignored. After 10 seconds the port is read as it stands,
			// which can still be -1.
			bound.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return serverPort;
	}

	@Override
	public void run() {
		try {
			serverSocket = bind();
		} finally {
			// Counted down in finally so that waiters are released even when bind throws.
			bound.countDown();
		}
		if (serverSocket == null) {
			OECommonServicesPlugin.log(OECommonServicesPlugin.PLUGIN_ID, "No free port for the runtime server from " + minPort + " to " + maxPort);
			return;
		}
		while (!disposed) {
			try {
				Socket socket = serverSocket.accept();
				// Each socket goes to the manager. This loop never closes a socket itself.
				OECommonServicesPlugin.getDefault().getRuntimeManager().clientConnected(new SocketConnection(socket));
			} catch (IOException e) {
				// An exception after dispose comes from the close ending accept, and is not
				// logged.
				if (!disposed)
					OECommonServicesPlugin.log(e, OECommonServicesPlugin.PLUGIN_ID);
			}
		}
	}

	private ServerSocket bind() {
		// When maxPort is below minPort, only minPort is tried. For example, 5000 to 5002 tries
		// three ports in order.
		for (int port = minPort; port <= Math.max(minPort, maxPort); port++) {
			try {
				// Backlog 50. Bound to loopback, so only processes on this machine can connect.
				ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
				// getLocalPort gives the actual port, which differs from port when port is 0.
				serverPort = socket.getLocalPort();
				return socket;
			} catch (IOException e) {
				// port taken, try the next
			}
		}
		return null;
	}

	/**
	 * Stops listening; connections already handed on stay open.
	 */
	public void dispose() {
		// Set before closing so that the accept loop stops and does not log the close.
		disposed = true;
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private static class SocketConnection implements IClientConnection {
		private final Socket socket;

		SocketConnection(Socket socket) {
			this.socket = socket;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return socket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return socket.getOutputStream();
		}

		@Override
		public boolean isConnected() {
			// Socket.isConnected stays true after close, hence the isClosed check.
			return socket.isConnected() && !socket.isClosed();
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
