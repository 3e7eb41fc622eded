/*
 * Stand-in for WST's IModule (not on Maven Central): a deployable unit of a project.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IModule {

	String getId();

	String getName();

	IModuleType getModuleType();

	IProject getProject();

	/** The module's delegate if it is of the given class, else null. */
	Object loadAdapter(Class<?> adapter, IProgressMonitor monitor);
}
