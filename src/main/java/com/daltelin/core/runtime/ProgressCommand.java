package com.daltelin.core.runtime;

import java.nio.charset.StandardCharsets;

/**
 * A command sent to a runtime session in a scope, and its outcome.
 * <p>
 * Completion status: 0 not yet sent, 1 done, 2 write failed, 3 not sent, 4 waiting for the reply.
 * Waiters synchronize on the command; whoever changes the status notifies them.
 * <p>
 * Payload (UTF-8): name, CHR(1), scope, CHR(1), parameters. A reply ("HandleReply" in scope
 * "REPLY") carries the answer as its parameters, under the id of the request it answers.
 */
public class ProgressCommand {

	public static final char SEPARATOR = '\u0001';

	private final String name;
	private final String parameters;
	private final String scope;
	private final boolean expectResponse;
	private boolean reply;
	private int requestId;
	private int completionStatus;
	private String result;
	/** Set by subclasses: the command goes ahead of those queued. */
	protected boolean highPriority;
	/** Set by subclasses: run when the reply arrives, before waiters are woken. */
	protected Runnable postExecuteRunnable;

	public ProgressCommand(String name, String parameters, String scope) {
		this(name, parameters, scope, true);
	}

	public ProgressCommand(String name, String parameters, String scope, boolean expectResponse) {
		this.name = name;
		this.parameters = parameters == null ? "" : parameters;
		this.scope = scope;
		this.expectResponse = expectResponse;
	}

	public byte[] getBytes() {
		return (name + SEPARATOR + scope + SEPARATOR + parameters).getBytes(StandardCharsets.UTF_8);
	}

	public String getScope() {
		return scope;
	}

	public boolean getExpectResponse() {
		return expectResponse;
	}

	public boolean getHighPriority() {
		return highPriority;
	}

	public Runnable getPostExecuteRunnable() {
		return postExecuteRunnable;
	}

	public boolean isReply() {
		return reply;
	}

	public void setIsReply(boolean reply) {
		this.reply = reply;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public synchronized int getCompletionStatus() {
		return completionStatus;
	}

	public synchronized void setCompletionStatus(int completionStatus) {
		this.completionStatus = completionStatus;
	}

	public synchronized String getResult() {
		return result;
	}

	public synchronized void setResult(String result) {
		this.result = result;
	}

	/**
	 * Waits until the command is done, failed or not sent.
	 */
	public synchronized void waitforResult() throws InterruptedException {
		while (isPending())
			wait();
	}

	/**
	 * Waits at most millis milliseconds until the command is done, failed or not sent.
	 */
	public synchronized void waitforResult(int millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		while (isPending() && left > 0) {
			wait(left);
			left = end - System.currentTimeMillis();
		}
	}

	private boolean isPending() {
		return completionStatus == 0 || completionStatus == 4;
	}
}
