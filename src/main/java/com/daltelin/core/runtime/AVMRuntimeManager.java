package com.daltelin.core.runtime;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Keeps the runtimes and command scopes, and connects the sessions that call back.
 * <p>
 * Scopes: the built-in REPLY, INTERNAL and DEFAULT, and those contributed to the extension point
 * com.daltelin.pdt.core.commandScopes (element "scope", attributes "name" and "program").
 * Handlers of requests from a session: extension point com.daltelin.pdt.core.interpreter
 * (element "handler", attributes "id", the request id, and "class").
 * <p>
 * A session identifies itself with its first message: a request whose payload is the name of
 * the runtime that started it (the ECLIPSE_PROJECT it was given).
 */
public class AVMRuntimeManager implements IAVMRuntimeManager {

	private static final String SCOPE_EXTENSION_POINT = "com.daltelin.pdt.core.commandScopes"; //$NON-NLS-1$
	private static final String HANDLER_EXTENSION_POINT = "com.daltelin.pdt.core.interpreter"; //$NON-NLS-1$

	private final List<IAVMClient> runtimes = new ArrayList<IAVMClient>();
	private final Map<String, ICommandScope> scopes = new LinkedHashMap<String, ICommandScope>();
	private final Map<Integer, IAVMInputCommandHandler> handlers = new HashMap<Integer, IAVMInputCommandHandler>();
	private final List<ICommandScopeListener> scopeListeners = new ArrayList<ICommandScopeListener>();

	public AVMRuntimeManager() {
		// Built-in scopes go in first. A contributed scope of the same name replaces one but keeps
		// its place in the order.
		for (String name : new String[] { "REPLY", "INTERNAL", "DEFAULT" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			scopes.put(name, new Scope(name, null));
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Without an extension registry only the built-in scopes exist and no handlers are known.
		if (registry == null)
			return;
		for (IConfigurationElement e : registry.getConfigurationElementsFor(SCOPE_EXTENSION_POINT))
			scopes.put(e.getAttribute("name"), new Scope(e.getAttribute("name"), e.getAttribute("program"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (IConfigurationElement e : registry.getConfigurationElementsFor(HANDLER_EXTENSION_POINT)) {
			try {
				// A non-numeric id or a class that is not a handler is logged and skipped. When an
				// id repeats, the last contribution wins.
				handlers.put(Integer.valueOf(e.getAttribute("id")), (IAVMInputCommandHandler) e.createExecutableExtension("class")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (CoreException | RuntimeException ex) {
				OECommonServicesPlugin.log(ex, OECommonServicesPlugin.PLUGIN_ID);
			}
		}
	}

	@Override
	public void addAVMRuntime(IAVMClient runtime) {
		// runtimes and scopeListeners are guarded by their own lists, and scopes and handlers by
		// this object, so the two groups never share a lock.
		synchronized (runtimes) {
			if (!runtimes.contains(runtime))
				runtimes.add(runtime);
		}
	}

	@Override
	public void removeAVMRuntime(IAVMClient runtime) {
		synchronized (runtimes) {
			runtimes.remove(runtime);
		}
	}

	@Override
	public synchronized ICommandScope getCommandScope(String name) {
		return scopes.get(name);
	}

	@Override
	public synchronized ICommandScope[] getCommandScopes() {
		return scopes.values().toArray(new ICommandScope[scopes.size()]);
	}

	@Override
	public void addScopeListener(ICommandScopeListener listener) {
		synchronized (scopeListeners) {
			if (!scopeListeners.contains(listener))
				scopeListeners.add(listener);
		}
	}

	@Override
	public void removeScopeListener(ICommandScopeListener listener) {
		synchronized (scopeListeners) {
			scopeListeners.remove(listener);
		}
	}

	@Override
	public synchronized IAVMInputCommandHandler getCommandHandler(int id) {
		return handlers.get(id);
	}

	/**
	 * Reads the session's greeting on a thread of its own and connects the session to the runtime
	 * it names; a connection that names no known runtime is closed.
	 */
	@Override
	public void clientConnected(final IClientConnection connection) {
		// The greeting is read off the caller's thread. The thread is a daemon, so a stalled
		// session does not keep the VM alive.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				AVMConnection avmConnection = new AVMConnection(connection);
				try {
					IAVMInputRequest hello = avmConnection.readIncomingMessage();
					// No message, a response, or a name matching no runtime closes the connection.
					// The name is trimmed and matched case-sensitively.
					IAVMClient runtime = hello == null || hello.isResponse() ? null : findRuntime(hello.getMessage().trim());
					if (runtime == null) {
						avmConnection.dispose();
						return;
					}
					// The connection learns the runtime name before the runtime receives the
					// connection.
					avmConnection.initialize(runtime.getName());
					runtime.connect(avmConnection);
				} catch (MalformedMessageException | IOException e) {
					// A failed read is logged and the connection is closed.
					OECommonServicesPlugin.log(e, OECommonServicesPlugin.PLUGIN_ID);
					avmConnection.dispose();
				}
			}
		}, "AVM connect"); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
	}

	private IAVMClient findRuntime(String name) {
		synchronized (runtimes) {
			for (IAVMClient runtime : runtimes) {
				if (runtime.getName().equals(name))
					return runtime;
			}
		}
		return null;
	}

	@Override
	public void dispose() {
		// Scopes and handlers are kept, and open connections are not closed here.
		synchronized (runtimes) {
			runtimes.clear();
		}
		synchronized (scopeListeners) {
			scopeListeners.clear();
		}
	}

	private static class Scope implements ICommandScope {
		private final String name;
		private final String programName;

		/**
		 * programName is null for the built-in scopes.
		 */
		Scope(String name, String programName) {
			this.name = name;
			this.programName = programName;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getProgramName() {
			return programName;
		}
	}
}
