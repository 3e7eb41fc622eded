/*
 * Stand-in for WST's ServerUtil (not on Maven Central): module look-ups over the module factories
 * of the extension registry and the servers that ServerCore knows.
 */
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.wst.server.core.model.ModuleFactoryDelegate;

public final class ServerUtil {

	private ServerUtil() {
	}

	/** The modules of <code>project</code>: those its module factories make, then those on servers. */
	public static IModule[] getModules(IProject project) {
		Map<String, IModule> modules = new LinkedHashMap<>();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null) {
			for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.wst.server.core", "moduleFactories")) {
				try {
					for (IModule module : ((ModuleFactoryDelegate) e.createExecutableExtension("class")).getModules(project))
						modules.putIfAbsent(module.getId(), module);
				} catch (CoreException | ClassCastException ex) {
					// a factory that cannot be made gives no modules
				}
			}
		}
		// Modules found on servers are added here, which WST does not do: it asks only the module
		// factories.
		for (IServer server : ServerCore.getServers()) {
			for (IModule module : server.getModules()) {
				if (project.equals(module.getProject()))
					modules.putIfAbsent(module.getId(), module);
			}
		}
		return modules.values().toArray(new IModule[0]);
	}

	/** The servers <code>module</code> is deployed to. */
	public static IServer[] getServersByModule(IModule module, IProgressMonitor monitor) {
		List<IServer> servers = new ArrayList<>();
		for (IServer server : ServerCore.getServers()) {
			for (IModule m : server.getModules()) {
				if (m.getId().equals(module.getId())) {
					servers.add(server);
					break;
				}
			}
		}
		return servers.toArray(new IServer[0]);
	}
}
