package com.daltelin.core.runtime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * AVMConnection against a socket peer playing the runtime session.
 */
class AVMConnectionTest {

	private Socket peer;
	private Socket ide;
	private AVMConnection connection;

	@BeforeEach
	void connect() throws Exception {
		OECommonServicesPlugin plugin = new OECommonServicesPlugin();
		Field manager = OECommonServicesPlugin.class.getDeclaredField("runtimeManager");
		manager.setAccessible(true);
		manager.set(plugin, new AVMRuntimeManager());
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			ide = server.accept();
		}
		connection = new AVMConnection(new IClientConnection() {
			public InputStream getInputStream() throws IOException { return ide.getInputStream(); }
			public OutputStream getOutputStream() throws IOException { return ide.getOutputStream(); }
			public boolean isConnected() { return !ide.isClosed(); }
			public void close() throws IOException { ide.close(); }
		});
		connection.initialize("test");
	}

	@AfterEach
	void close() throws IOException {
		connection.dispose();
		peer.close();
	}

	/** Reads one IDE message: FE id FD FC len payload FB FA; returns id and payload. */
	private Object[] readCommand() throws IOException {
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] head = new byte[11];
		in.readFully(head);
		ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals((byte) 0xFE, b.get(0));
		assertEquals((byte) 0xFD, b.get(5));
		assertEquals((byte) 0xFC, b.get(6));
		byte[] payload = new byte[b.getInt(7)];
		in.readFully(payload);
		assertEquals(0xFB, in.readUnsignedByte());
		assertEquals(0xFA, in.readUnsignedByte());
		return new Object[] { b.getInt(1), new String(payload, StandardCharsets.UTF_8) };
	}

	/** A message as the runtime writes it: FE isResponse id clientId FD FC len payload FB FA. */
	private static byte[] message(boolean response, int id, String text) {
		byte[] payload = text.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(18 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xFE).put((byte) (response ? 1 : 0)).putInt(id).putInt(0).put((byte) 0xFD);
		b.put((byte) 0xFC).putInt(payload.length).put(payload).put((byte) 0xFB).put((byte) 0xFA);
		return b.array();
	}

	private void reply(int id, String text) throws IOException {
		peer.getOutputStream().write(message(true, id, text));
		peer.getOutputStream().flush();
	}

	@Test
	void requestsGetRepliesByIdAndQueueWhileOneIsPending() throws Exception {
		ProgressCommand ping = new ProgressCommand("pingProgressSession", "", "DEFAULT");
		connection.sendCommand(ping);
		Object[] sent = readCommand();
		assertEquals(1, sent[0]);
		assertEquals("pingProgressSession\u0001DEFAULT\u0001", sent[1]);
		assertEquals(4, ping.getCompletionStatus());

		// a second command waits while the first one's reply is pending
		ProgressCommand quit = new ProgressCommand("quit", "", "INTERNAL");
		connection.sendCommand(quit);
		assertEquals(0, quit.getCompletionStatus());

		// a reply to an unknown id is dropped and releases nothing while the first is pending
		reply(99, "stray");
		reply(1, "pong");
		ping.waitforResult(5000);
		assertEquals(1, ping.getCompletionStatus());
		assertEquals("pong", ping.getResult());

		// the queued command goes out after the reply, under the next id
		sent = readCommand();
		assertEquals(2, sent[0]);
		assertEquals("quit\u0001INTERNAL\u0001", sent[1]);
		// a reply whose header arrives in two pieces is read whole
		byte[] split = message(true, 2, "");
		peer.getOutputStream().write(split, 0, 4);
		peer.getOutputStream().flush();
		Thread.sleep(200);
		peer.getOutputStream().write(split, 4, split.length - 4);
		quit.waitforResult(5000);
		assertEquals(1, quit.getCompletionStatus());

		// a command in a scope nobody serves is not sent
		ProgressCommand unknown = new ProgressCommand("x", "", "NO.SUCH.SCOPE");
		connection.sendCommand(unknown);
		assertEquals(3, unknown.getCompletionStatus());
	}

	@Test
	void theRuntimeServerHandsASessionToTheRuntimeItNames() throws Exception {
		CompletableFuture<IAVMConnection> connected = new CompletableFuture<>();
		IAVMClient runtime = (IAVMClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IAVMClient.class },
				(proxy, method, args) -> {
					if (method.getName().equals("connect"))
						connected.complete((IAVMConnection) args[0]);
					return method.getName().equals("getName") ? "p1" : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		OECommonServicesPlugin plugin = OECommonServicesPlugin.getDefault();
		plugin.getRuntimeManager().addAVMRuntime(runtime);
		plugin.startRuntimeServer(0, 0);
		int port = plugin.getRuntimeServer().getServerPort();
		try (Socket stranger = new Socket(InetAddress.getLoopbackAddress(), port);
				Socket session = new Socket(InetAddress.getLoopbackAddress(), port)) {
			stranger.getOutputStream().write(message(false, 0, "nobody"));
			stranger.setSoTimeout(5000);
			assertEquals(-1, stranger.getInputStream().read());
			session.getOutputStream().write(message(false, 0, "p1"));
			IAVMConnection avm = connected.get(5, TimeUnit.SECONDS);
			assertTrue(avm.isConnected());
			avm.dispose();
		} finally {
			plugin.getRuntimeServer().dispose();
		}
	}

	@Test
	void aMalformedMessageClosesTheConnection() throws Exception {
		ProgressCommand ping = new ProgressCommand("pingProgressSession", "", "DEFAULT");
		connection.sendCommand(ping);
		readCommand();
		peer.getOutputStream().write(new byte[] { 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFD });
		ping.waitforResult(5000);
		assertEquals(3, ping.getCompletionStatus());
		assertArrayEquals(new boolean[] { false, true }, new boolean[] { connection.isConnected(), connection.isDisposed() });
	}
}
