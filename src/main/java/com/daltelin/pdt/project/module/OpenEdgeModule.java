package com.daltelin.pdt.project.module;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.util.ProjectModule;

/**
 * The delegate of an AppServer, ABL AppServer or WebSpeed module: its name and content paths.
 */
public class OpenEdgeModule extends ProjectModule implements IOpenEdgeModule {

	private final IModule module;

	private final String name;

	private final ModulePath[] paths;

	public OpenEdgeModule(IProject project, IModule module, String name, ModulePath[] paths) {
		super(project);
		this.module = module;
		this.name = name;
		this.paths = paths;
	}

	public String getId() {
		return module.getId();
	}

	public String getName() {
		return name;
	}

	public IModule getModule() {
		return module;
	}

	public ModulePath[] getModulePaths() {
		// A copy of the array, so callers cannot change this module's paths. The ModulePath
		// objects themselves are shared but cannot be changed.
		return paths.clone();
	}
}
