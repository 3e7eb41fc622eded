package com.daltelin.pdt.project;

/**
 * Told when the assemblies an AVM owner references change.
 */
public interface IAssemblyChangeListener
{
	/**
	 * ProjectAssemblyManager calls it only when assemblies were added or removed.
	 */
	public void assembliesChanged(IAssemblyChangedEvent event);
}
