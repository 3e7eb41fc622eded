package com.daltelin.core.runtime;

/**
 * Keeps the runtimes, the command scopes and the handlers of requests from the runtimes, and
 * hands connections accepted by the runtime server to their runtime.
 */
public interface IAVMRuntimeManager {

	/**
	 * Registers a runtime with the manager, which hands the server's accepted connections to their
	 * runtime.
	 */
	public void addAVMRuntime(IAVMClient runtime);

	public void removeAVMRuntime(IAVMClient runtime);

	/**
	 * @return the scope of that name, null if none
	 */
	public ICommandScope getCommandScope(String name);

	/**
	 * All known scopes, including the built-in ones, which have no program.
	 */
	public ICommandScope[] getCommandScopes();

	/**
	 * A listener hears scopeAdded and scopeRemoved as the set of scopes changes.
	 */
	public void addScopeListener(ICommandScopeListener listener);

	public void removeScopeListener(ICommandScopeListener listener);

	/**
	 * @return the handler of requests with that id, null if none
	 */
	public IAVMInputCommandHandler getCommandHandler(int id);

	/**
	 * Called by the runtime server for each connection a runtime session opens.
	 */
	public void clientConnected(IClientConnection connection);

	public void dispose();
}
