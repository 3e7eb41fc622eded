/*
 * Stand-in for WST's IRuntime (not on Maven Central).
 */
package org.eclipse.wst.server.core;

public interface IRuntime {

	String getName();

	IRuntimeType getRuntimeType();
}
