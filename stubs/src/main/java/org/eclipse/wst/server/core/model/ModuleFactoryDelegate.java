/*
 * Stand-in for WST's ModuleFactoryDelegate (not on Maven Central): makes the modules of a project;
 * contributed to the extension point org.eclipse.wst.server.core.moduleFactories
 * (<moduleFactory class="..."/>).
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;

public abstract class ModuleFactoryDelegate {

	public abstract IModule[] getModules(IProject project);
}
