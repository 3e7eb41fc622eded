/*
 * Unchecked exception whose message is the given feature name followed by a fixed "not yet
 * supported" suffix.
 */
package org.galletro.abl.tools.lsp.internal;

public class NotSupportedException extends RuntimeException {

	private static final long serialVersionUID = -6949649738227365921L;
	
	public NotSupportedException(String featureName) {
		
		super(featureName + " --> This feature is not yet supported.");
	
	}

}
