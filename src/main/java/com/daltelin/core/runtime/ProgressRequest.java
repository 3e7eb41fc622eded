package com.daltelin.core.runtime;

/**
 * A message read from a runtime session.
 */
public class ProgressRequest implements IAVMInputRequest {

	private final int requestId;
	private final int clientRequestId;
	private final String message;
	private final boolean response;

	/**
	 * requestId names the command answered or the handler asked. clientRequestId is the runtime's
	 * own id, and the reply must carry it back.
	 */
	public ProgressRequest(int requestId, int clientRequestId, String message, boolean response) {
		this.requestId = requestId;
		this.clientRequestId = clientRequestId;
		this.message = message;
		this.response = response;
	}

	@Override
	public int getRequestId() {
		return requestId;
	}

	@Override
	public int getClientRequestId() {
		return clientRequestId;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public boolean isResponse() {
		return response;
	}
}
