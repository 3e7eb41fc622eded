package com.daltelin.core.otm;

/**
 * An event in the runtime's type model (served only by the runtime).
 */
public abstract class EventInfo extends MethodInfo
{
	/**
	 * Return value and extent come from MethodInfo; this adds the delegate name.
	 */
	public abstract String getDelegateName();
}
