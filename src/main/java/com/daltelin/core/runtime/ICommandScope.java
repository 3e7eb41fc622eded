package com.daltelin.core.runtime;

/**
 * A named scope commands are sent in; a scope with a program has it run by the session.
 */
public interface ICommandScope {

	/**
	 * The name that commands carry as their scope and that getCommandScope looks up.
	 */
	public String getName();

	/**
	 * @return the ABL program serving the scope, null for the built-in scopes
	 */
	public String getProgramName();
}
