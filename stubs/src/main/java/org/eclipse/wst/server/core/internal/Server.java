/*
 * Stand-in for WST's internal Server (not on Maven Central): a server with its runtime, its
 * modules and each module's publish state. Also holds the small runtime, runtime-type, module-type
 * and module records the server stand-in reads from the workspace's servers.xml.
 */
package org.eclipse.wst.server.core.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

public class Server implements IServer {

	private final String id;
	private final String name;
	private final IRuntime runtime;
	private final List<IModule> modules = new ArrayList<>();
	private final Map<String, Integer> publishStates = new HashMap<>();

	public Server(String id, String name, IRuntime runtime, IModule[] modules) {
		this.id = id;
		this.name = name;
		this.runtime = runtime;
		this.modules.addAll(Arrays.asList(modules));
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IRuntime getRuntime() {
		return runtime;
	}

	@Override
	public synchronized IModule[] getModules() {
		return modules.toArray(new IModule[0]);
	}

	public synchronized void setModulePublishState(IModule[] module, int state) {
		for (IModule m : module) {
			if (m != null)
				publishStates.put(m.getId(), state);
		}
	}

	@Override
	public IServerWorkingCopy createWorkingCopy() {
		return new IServerWorkingCopy() {
			private final List<IModule> next = new ArrayList<>(Arrays.asList(getModules()));

			@Override
			public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException {
				if (remove != null)
					next.removeIf(m -> Arrays.stream(remove).anyMatch(r -> r != null && r.getId().equals(m.getId())));
				if (add != null) {
					for (IModule m : add) {
						if (m == null)
							throw new CoreException(org.eclipse.core.runtime.Status.error("No module to add to " + name));
						if (next.stream().noneMatch(n -> n.getId().equals(m.getId())))
							next.add(m);
					}
				}
			}

			// The force flag is ignored, so saving never fails over changes made since the copy
			// was taken; WST fails unless forced.
			@Override
			public IServer save(boolean force, IProgressMonitor monitor) throws CoreException {
				synchronized (Server.this) {
					modules.clear();
					modules.addAll(next);
					for (IModule m : next)
						publishStates.putIfAbsent(m.getId(), PUBLISH_STATE_FULL);
				}
				ServerCore.save();
				return Server.this;
			}
		};
	}

	@Override
	public String toString() {
		return name;
	}

	/** A module type: its id and display name; a module type is the same type as another of its id. */
	public record ModuleType(String getId, String getName) implements IModuleType {
		@Override
		public boolean equals(Object o) {
			return o instanceof IModuleType && getId.equals(((IModuleType) o).getId());
		}

		@Override
		public int hashCode() {
			return getId.hashCode();
		}
	}

	/** A runtime type with the module types it takes. */
	public record RuntimeType(String getId, IModuleType[] getModuleTypes) implements IRuntimeType {
	}

	/** A named runtime of a type. */
	public record Runtime(String getName, IRuntimeType getRuntimeType) implements IRuntime {
	}

	/** A module of a project; its delegate, made from the module, is what loadAdapter hands out. */
	public static final class Module implements IModule {
		private final String id, name;
		private final IModuleType type;
		private final IProject project;
		private final Object delegate;

		public Module(String id, String name, IModuleType type, IProject project, Function<IModule, Object> delegate) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.project = project;
			this.delegate = delegate != null ? delegate.apply(this) : null;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IModuleType getModuleType() {
			return type;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
			return adapter.isInstance(delegate) ? delegate : null;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
