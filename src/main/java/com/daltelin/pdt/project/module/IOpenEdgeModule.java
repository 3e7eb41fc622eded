package com.daltelin.pdt.project.module;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;

/**
 * A deployable ABL module of a project and the paths that make up its content.
 */
public interface IOpenEdgeModule {

	String getId();

	String getName();

	IProject getProject();

	IModule getModule();

	/**
	 * Project-relative paths; a folder path ends in "/".
	 */
	ModulePath[] getModulePaths();
}
