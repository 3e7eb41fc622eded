package org.galletro.abl.tools.lsp.internal;

import java.net.URI;

import org.eclipse.lsp4j.DiagnosticSeverity;

/**
 * One problem found by a build: the file it belongs to, its 0-based line, its message and its
 * severity.
 */
public class ABLProblem {

	private DiagnosticSeverity severityType;
	private URI uri;
	/**
	 * 0-based, as the class comment says; a problem whose line is never set stays at 0, the first
	 * line.
	 */
	private int line;
	private String message;

	public DiagnosticSeverity getSeverityType() {
		return severityType;
	}

	public void setSeverityType(DiagnosticSeverity severityType) {
		this.severityType = severityType;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
