/*
 * Stand-in for WST's VersionFormatException (not on Maven Central): a facet version text that
 * cannot be read.
 */
package org.eclipse.wst.common.project.facet.core;

public class VersionFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public VersionFormatException(String version) {
		super("Invalid version: " + version);
	}
}
