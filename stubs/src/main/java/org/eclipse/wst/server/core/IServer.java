/*
 * Stand-in for WST's IServer (not on Maven Central): a configured server, its runtime and the
 * modules deployed to it.
 */
package org.eclipse.wst.server.core;

public interface IServer {

	int PUBLISH_STATE_NONE = 1;
	int PUBLISH_STATE_INCREMENTAL = 2;
	int PUBLISH_STATE_FULL = 3;

	String getId();

	String getName();

	IRuntime getRuntime();

	IModule[] getModules();

	IServerWorkingCopy createWorkingCopy();
}
