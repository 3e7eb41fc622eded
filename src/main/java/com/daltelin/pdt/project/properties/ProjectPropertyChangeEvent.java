package com.daltelin.pdt.project.properties;

import org.eclipse.core.resources.IProject;

/**
 * A changed ABL property of a project.
 */
public class ProjectPropertyChangeEvent implements IProjectPropertyChangeEvent
{
	private final IProject project;
	private final String property;
	private final String newValue;
	private final String oldValue;

	/**
	 * Arguments come as new value, then old value, which is the opposite of the field order.
	 * Callers must pass them in that order.
	 */
	public ProjectPropertyChangeEvent(IProject project, String property, String newValue, String oldValue)
	{
		this.project = project;
		this.property = property;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	@Override
	public IProject getProject()
	{
		return project;
	}

	@Override
	public String getProperty()
	{
		return property;
	}

	@Override
	public String getNewValue()
	{
		return newValue;
	}

	@Override
	public String getOldValue()
	{
		return oldValue;
	}
}
