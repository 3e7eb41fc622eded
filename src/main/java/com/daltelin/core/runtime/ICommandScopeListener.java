package com.daltelin.core.runtime;

/**
 * Told as scopes are added to or removed from the runtime manager.
 */
public interface ICommandScopeListener {

	public void scopeAdded(ICommandScope commandScope);

	public void scopeRemoved(ICommandScope commandScope);
}
