package com.daltelin.core.runtime;

/**
 * A message from the runtime does not follow the framing.
 */
public class MalformedMessageException extends Exception {

	/**
	 * Fixed so that serialized instances stay compatible as the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public MalformedMessageException(String message) {
		super(message);
	}
}
