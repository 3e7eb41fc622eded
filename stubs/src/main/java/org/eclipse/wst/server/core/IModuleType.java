/*
 * Stand-in for WST's IModuleType (not on Maven Central).
 */
package org.eclipse.wst.server.core;

public interface IModuleType {

	String getId();

	String getName();
}
