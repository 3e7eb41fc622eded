package com.daltelin.pdt.project;

/**
 * Told when a PROPATH changes.
 */
public interface IPropathChangeListener
{
	/**
	 * The event may also implement IPropathChangedEvent2 or IPropathChangedEvent3 with the paths
	 * that changed.
	 */
	public void propathChanged(IPropathChangedEvent event);
}
