/*
 * Stand-in for WST's StaticWebDeployable (not on Maven Central): the static-web module delegate of
 * a project's component.
 */
package org.eclipse.wst.web.internal.deployables;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.util.ProjectModule;

public class StaticWebDeployable extends ProjectModule {

	private final IVirtualComponent component;
	private final IModule module;

	public StaticWebDeployable(IVirtualComponent component, IModule module) {
		super(component.getProject());
		this.component = component;
		this.module = module;
	}

	public IVirtualComponent getComponent() {
		return component;
	}

	public IModule getModule() {
		return module;
	}
}
