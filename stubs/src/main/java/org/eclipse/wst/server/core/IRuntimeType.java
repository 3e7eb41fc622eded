/*
 * Stand-in for WST's IRuntimeType (not on Maven Central).
 */
package org.eclipse.wst.server.core;

public interface IRuntimeType {

	String getId();

	/** The module types servers of this runtime type take. */
	IModuleType[] getModuleTypes();
}
