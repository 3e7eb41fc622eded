package com.daltelin.core.runtime;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.SafeRunnable;

public class AVMConnection implements IAVMConnection {
	private static final String INTERPRETER_EXTENSION_POINT = "com.daltelin.pdt.core.interpreter"; //$NON-NLS-1$
	private IClientConnection clientConnection;
	private List<IAVMConnectionListener> connectionListeners;

	private int requestCounter = 0;

	private Map<Long, ProgressCommand> requestMap = Collections.synchronizedMap(new HashMap<Long, ProgressCommand>());

	private List<ProgressCommand> requestQueue = Collections.synchronizedList(new ArrayList<ProgressCommand>());

	private volatile boolean disposed;

	public AVMConnection(IClientConnection clientConnection) {
		this.clientConnection = clientConnection;
		connectionListeners = Collections.synchronizedList(new ArrayList<IAVMConnectionListener>());
	}

	@Override
	public boolean isConnected() {
		if (!isDisposed() && clientConnection != null) {
			return clientConnection.isConnected();
		}

		return false;

	}

	protected IAVMInputRequest readIncomingMessage() throws MalformedMessageException, IOException {
		String payload = ""; //$NON-NLS-1$
		int id = 0;
		int clientId = 0;

		// Fixed 11-byte header: begin marker, response flag, 4-byte id, 4-byte client id,
		// header-end marker.
		byte[] messageHeader = new byte[11];

		byte[] packetHeader = new byte[5];

		byte[] packetData = null;

		byte[] packetTrailer = new byte[1];

		byte[] messageTrailer = new byte[1];

		InputStream socketReader = clientConnection.getInputStream();

		// Reads repeat until 11 bytes arrive; a stream that ends part way is treated as
		// malformed, one that ends before any byte as closed.
		int n = socketReader.readNBytes(messageHeader, 0, messageHeader.length);
		if (n == 0) {
			// socket closed;
			return null;
		}
		if (n != 11) {
			throw new MalformedMessageException("Invalid message header size. Expected 11 received " + n);
		}

		// message begin / message header end markers
		if (messageHeader[0] != (byte) -2 || messageHeader[10] != (byte) -3)
			throw new MalformedMessageException("Invalid message header");

		boolean isResponse = (messageHeader[1] == 1);

		// Header ints are little-endian on the wire, so the bytes are passed high to low; bytes 02
		// 00 00 00 at offsets 2..5 give id 2.
		id = bytesToInt(messageHeader[5], messageHeader[4], messageHeader[3], messageHeader[2]);
		clientId = bytesToInt(messageHeader[9], messageHeader[8], messageHeader[7], messageHeader[6]);

		n = socketReader.readNBytes(packetHeader, 0, packetHeader.length);
		if (n != 5)
			throw new MalformedMessageException("Invalid packet header size");

		if (packetHeader[0] != (byte) -4)
			throw new MalformedMessageException("Invalid PACKET_BEGIN");

		int packetDataLength = bytesToInt(packetHeader[4], packetHeader[3], packetHeader[2], packetHeader[1]);

		if (packetDataLength < 0) {
			throw new MalformedMessageException("Invalid packet data length");
		}

		// The buffer starts at no more than 8192 bytes, so a huge declared length cannot force a
		// large allocation before the data arrives.
		if (packetDataLength > 0) {
			// grow the buffer only as data actually arrives
			int chunkSize = Math.min(packetDataLength, 8192);
			ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(chunkSize);
			byte[] chunk = new byte[chunkSize];
			int tries = 0;
			int totalBytesRead = 0;
			// Reads stop at end of stream or after three zero-byte reads; any shortfall is then
			// rejected as malformed.
			while (tries < 3 && totalBytesRead < packetDataLength) {
				int bytesRead = socketReader.read(chunk, 0, Math.min(chunk.length, packetDataLength - totalBytesRead));
				if (bytesRead == -1) {
					break;
				}
				if (bytesRead == 0) {
					tries++;
				}
				dataBuffer.write(chunk, 0, bytesRead);
				totalBytesRead += bytesRead;
			}
			if (totalBytesRead != packetDataLength) {
				throw new MalformedMessageException("Only read " + totalBytesRead + " bytes.  Expected " + packetDataLength);
			}
			packetData = dataBuffer.toByteArray();
		} else {
			packetData = new byte[0];
		}

		// read PACKET_END

		n = socketReader.read(packetTrailer);

		if (packetTrailer[0] != (byte) -5)
			throw new MalformedMessageException("Invalid PACKET_END: " + String.valueOf(packetTrailer[0]));

		// read MSG_END

		n = socketReader.read(messageTrailer);
		if (messageTrailer[0] != (byte) -6)
			throw new MalformedMessageException("Invalid MSG_END");

		// The payload is decoded as UTF-8; an empty packet yields an empty string.
		payload = new String(packetData, "UTF-8");

		return new ProgressRequest(id, clientId, payload, isResponse);
	}

	private int byteToInt(byte b) {
		return b & 0xFF;
	}

	private int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
		return (byteToInt(b1) << 24) + (byteToInt(b2) << 16) + (byteToInt(b3) << 8) + (byteToInt(b4));
	}

	/**
	 * Writes the low 32 bits little-endian: 258 becomes 02 01 00 00.
	 */
	private static byte[] intToDWord(int value) {
		byte[] dword = new byte[4];
		dword[3] = (byte) ((value >> 24) & 0x000000ff);
		dword[2] = (byte) ((value >> 16) & 0x000000ff);
		dword[1] = (byte) ((value >> 8) & 0x000000ff);
		dword[0] = (byte) ((value) & 0x000000ff);
		return dword;
	}

	/**
	 * Only the low 32 bits of the long are kept, so ids above the int range wrap on the wire.
	 */
	private static byte[] longToDWord(long value) {
		byte[] dword = new byte[4];
		dword[3] = (byte) ((value >> 24) & 0x000000ff);
		dword[2] = (byte) ((value >> 16) & 0x000000ff);
		dword[1] = (byte) ((value >> 8) & 0x000000ff);
		dword[0] = (byte) ((value) & 0x000000ff);
		return dword;
	}

	/**
	 * Outgoing layout: begin marker, 4-byte id, header-end marker, packet-begin marker, 4-byte
	 * length, data, packet-end and message-end markers.
	 */
	private byte[] getMessageBytes(ProgressCommand cmd) {

		byte[] cmdBytes = cmd.getBytes();

		// header (11 bytes) + data + packet end + message end
		int commandSize = 11 + cmdBytes.length + 1 + 1;

		byte[] byteMsg = new byte[commandSize];

		ByteBuffer msg = ByteBuffer.wrap(byteMsg);

		// message begin
		msg.put((byte) -2);

		byte[] msgId = longToDWord(cmd.getRequestId());

		byte[] msgLength = intToDWord(cmdBytes.length);

		msg.put(msgId);

		// message header end
		msg.put((byte) -3);

		// packet begin
		msg.put((byte) -4);

		msg.put(msgLength);

		msg.put(cmdBytes);

		// packet end
		msg.put((byte) -5);

		// message end
		msg.put((byte) -6);

		return byteMsg;

	}

	/**
	 * High-priority commands jump to the front of the queue; others keep FIFO order.
	 */
	private void queueRequest(ProgressCommand cmd) {
		synchronized (requestQueue) {
			if (cmd.getHighPriority())
				requestQueue.add(0, cmd);
			else
				requestQueue.add(cmd);
		}
	}

	/**
	 * Called after each incoming message, so at most one queued command is released per message.
	 */
	private void performDelayedCommands() {
		// only one command should be sent no matter what
		ProgressCommand cmd = null;
		synchronized (requestMap) {
			if (shouldQueue()) {
				return;
			}
			synchronized (requestQueue) {
				if (requestQueue.size() > 0) {
					cmd = requestQueue.get(0);
					requestQueue.remove(0);
				}
			}
		}

		if (cmd != null) {
			sendCommand(cmd);
		}
	}

	@Override
	public void sendCommand(ProgressCommand cmd) {

		// Status 3 wakes any waiter without sending when the connection is gone.
		if (disposed || !clientConnection.isConnected()) {
			synchronized (cmd) {
				cmd.setCompletionStatus(3);
				cmd.notifyAll();
			}

			return;
		}

		if (!cmd.isReply()) {
			// The check runs under the requestMap lock, the same lock held while sending, so a
			// command expecting a response cannot be registered between the check and the
			// queueing.
			synchronized (requestMap) {
				if (shouldQueue()) {
					queueRequest(cmd);
					return;
				}
			}
		}

		// A command may already have been cancelled (status 3) before reaching here, for example
		// by dispose.
		synchronized (cmd) {

			if (cmd.getCompletionStatus() == 3) {
				cmd.notifyAll();
				return;
			}
			String commandScope = cmd.getScope();
			ICommandScope scope = OECommonServicesPlugin.getDefault().getRuntimeManager().getCommandScope(commandScope);
			if (scope == null) {
				cmd.setCompletionStatus(3);
				cmd.notifyAll();
				return;
			}

		}

		try {

			OutputStream socketWriter = clientConnection.getOutputStream();

			// Assigning the id, registering the command and writing the bytes happen under one
			// lock, so ids follow write order and the reader thread sees the command in requestMap
			// before its reply can arrive.
			synchronized (requestMap) {

				sendCommandToOutput(cmd, socketWriter);

			}

		} catch (Exception e) {
			// A failed write marks the command with status 2 and disposes the whole connection.
			synchronized (cmd) {
				cmd.setCompletionStatus(2);
				cmd.notifyAll();
			}

			CorePdtUtil.console("Received an error occurred sending data to the OpenEdge AVM.  Please restart the OpenEdge AVM.");

			dispose();
		}

	}

	/**
	 * Only non-reply commands get a fresh id and wait in requestMap; replies reuse the id of the
	 * request they answer and complete at once.
	 */
	private void sendCommandToOutput(ProgressCommand cmd, OutputStream outputStream) throws IOException {
		if (!cmd.isReply()) {
			cmd.setRequestId(++requestCounter);
			requestMap.put((long) cmd.getRequestId(), cmd);
		}

		byte[] message = this.getMessageBytes(cmd);
		outputStream.write(message);
		outputStream.flush();
		if (!cmd.isReply()) {
			cmd.setCompletionStatus(4);
		} else {
			cmd.setCompletionStatus(1);
		}
	}

	/**
	 * While any sent command still expects a response, new non-reply commands are queued instead
	 * of sent.
	 */
	private boolean shouldQueue() {
		Iterator<?> iterator = requestMap.values().iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			ProgressCommand cmd = (ProgressCommand) element;
			if (cmd.getExpectResponse())
				return true;
		}
		return false;
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public void dispose() {
		// The flag is set before any cleanup, so a repeated call, such as from the reader thread's
		// finally block, does nothing.
		if (!disposed) {
			disposed = true;
			fireConnectionClosed();
			// Every queued and in-flight command gets status 3 and is notified, so no waiter
			// blocks forever.
			synchronized (requestQueue) {
				Iterator<ProgressCommand> iter = requestQueue.iterator();
				while (iter.hasNext()) {
					ProgressCommand cmd = iter.next();
					iter.remove();
					synchronized (cmd) {
						cmd.setCompletionStatus(3);
						cmd.notifyAll();
					}

				}
			}

			synchronized (requestMap) {
				Iterator<ProgressCommand> iter = requestMap.values().iterator();
				while (iter.hasNext()) {
					ProgressCommand cmd = iter.next();
					iter.remove();
					synchronized (cmd) {
						cmd.setCompletionStatus(3);
						cmd.notifyAll();
					}
				}
			}
			try {
				clientConnection.close();
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
			}
			synchronized (connectionListeners) {
				connectionListeners.clear();
			}
		}
	}

	public void initialize(String connectionName) {
		// Daemon thread, so a blocked socket read does not keep the JVM alive.
		Thread t = new Thread(getRequestHandler());
		t.setDaemon(true);
		t.setName("AVM connection: " + connectionName);
		t.start();
	}

	private void SendReply(int key, String response) {
		ProgressCommand cmd = new ProgressCommand("HandleReply", response, "REPLY", false); //$NON-NLS-1$ //$NON-NLS-2$
		cmd.setRequestId(key);
		cmd.setIsReply(true);
		sendCommand(cmd);
	}

	private Runnable getRequestHandler() {
		return new Runnable() {
			@Override
			public void run() {

				try {
					IAVMInputRequest reply;
					// A null result means the peer closed the stream; the loop then ends and the
					// finally block disposes.
					while ((reply = readIncomingMessage()) != null) {

						final Long key = Long.valueOf(reply.getRequestId());
						if (reply.isResponse()) {

							ProgressCommand cmd = null;
							// A response with an unknown id is dropped.
							synchronized (requestMap) {
								cmd = requestMap.get(key);
								if (cmd != null) {
									requestMap.remove(key);
								}
							}
							if (cmd != null) {
								// The post-execute runnable runs while the command's monitor is
								// held and before waiters are notified; its exceptions are logged
								// so that notification still happens.
								synchronized (cmd) {
									cmd.setResult(reply.getMessage());
									cmd.setCompletionStatus(1);
									Runnable runnable = cmd.getPostExecuteRunnable();
									if (runnable != null) {
										try {
											runnable.run();
										} catch (Exception e) {
											OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
										}
									}
									cmd.notifyAll();
								}

							}
						}

						else {
							// For an incoming request, the message id selects the command handler.
							final IAVMInputCommandHandler handler = getIntputHandler(reply.getRequestId());

							if (handler != null) {
								IAVMInputRequest request = reply;
								// The handler runs in a system Job so the reader thread can keep
								// reading.
								Job j = new Job(handler.getName()) {
									@Override
									public IStatus run(IProgressMonitor monitor) {
										handler.processRequest(request);
										if (handler.needResponse()) {

											// The reply goes back under the client request id, not
											// the message id.
											SendReply(request.getClientRequestId(), handler.getResponse());
										}
										monitor.done();
										return Status.OK_STATUS;
									}
								};
								j.setSystem(true);
								j.setUser(false);
								j.schedule();

							}
						}

						performDelayedCommands();
					}
				} catch (Exception e) {
					// Errors raised after dispose are expected when the socket is closed and are
					// not logged.
					if (!disposed) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
					}

				} finally {

					dispose();
				}

			}
		};
	}

	@Override
	public void addAVMConnectionListener(IAVMConnectionListener listener) {
		synchronized (connectionListeners) {
			if (listener != null && !connectionListeners.contains(listener)) {
				connectionListeners.add(listener);
			}
		}
	}

	@Override
	public void removeAVMConnectionListener(IAVMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	private void fireConnectionClosed() {
		// A snapshot array is iterated so listeners may remove themselves, and SafeRunner keeps
		// one failing listener from stopping the others.
		for (final IAVMConnectionListener current : connectionListeners.toArray(new IAVMConnectionListener[connectionListeners.size()])) {
			SafeRunner.run(new SafeRunnable() {
				@Override
				public void run() throws Exception {
					current.avmDisconnected(AVMConnection.this);

				}
			});
		}

	}

	private IAVMInputCommandHandler getIntputHandler(int key) {

		return OECommonServicesPlugin.getDefault().getRuntimeManager().getCommandHandler(key);

	}

}
