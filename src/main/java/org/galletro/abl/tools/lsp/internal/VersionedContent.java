/*
 * Pairs a document text with its version number. Both fields are final and package-visible, so the
 * pair cannot change after it is built.
 */
package org.galletro.abl.tools.lsp.internal;

public class VersionedContent {

	final String content;
	final int version;

	public String getContent() {
		return this.content;
	}

	public int getVersion() {
		return this.version;
	}

	public VersionedContent(String content, int version) {
		this.content = content;
		this.version = version;
	}
}
