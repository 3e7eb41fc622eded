package com.daltelin.pdt.project.properties;

import org.eclipse.core.resources.IProject;

/**
 * A changed ABL property of a project (<code>null</code> project: a shared AVM setting).
 */
public interface IProjectPropertyChangeEvent
{
	/**
	 * Null for a shared AVM setting, so check before use.
	 */
	public IProject getProject();

	public String getProperty();

	public String getNewValue();

	public String getOldValue();
}
