package com.daltelin.pdt.project;

/**
 * Told when the configuration of a project has been read again from its properties.
 */
public interface IProjectPropertyUpdateListener
{
	/**
	 * Called after the configuration was read again, so the project shows the new values.
	 */
	public void propertiesUpdated(IOpenEdgeProject project);
}
