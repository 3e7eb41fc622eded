package com.daltelin.pdt.project.module;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

/**
 * A static web module: its content is the project folders linked into the component's web root.
 */
public class StaticWebModule implements IOpenEdgeModule {

	private final IVirtualComponent component;

	private final IModule module;

	private final String id;

	private final StaticWebDeployable deployable;

	public StaticWebModule(IVirtualComponent component, IModule module, String id, StaticWebDeployable deployable) {
		this.component = component;
		this.module = module;
		this.id = id;
		this.deployable = deployable;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return module.getName();
	}

	public IProject getProject() {
		return deployable.getProject();
	}

	public IModule getModule() {
		return module;
	}

	/**
	 * One path per folder linked into the web root, in the order getUnderlyingFolders gives them,
	 * project-relative with a trailing separator: folder "WebContent" yields "WebContent/".
	 */
	public ModulePath[] getModulePaths() {
		List<ModulePath> paths = new ArrayList<ModulePath>();
		for (IContainer folder : component.getRootFolder().getUnderlyingFolders()) {
			paths.add(new ModulePath(folder.getProjectRelativePath().addTrailingSeparator().toString(), true));
		}
		return paths.toArray(new ModulePath[paths.size()]);
	}

	/**
	 * Identity is the id alone, so the id must not be null: equals and hashCode both dereference
	 * it.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof StaticWebModule && ((StaticWebModule) obj).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
