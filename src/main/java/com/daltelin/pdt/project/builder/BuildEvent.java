package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.builder.CompileJobManager.BuildEventType;

/**
 * A compile, clean or removal in an ABL project.
 */
public class BuildEvent
{
	private final BuildEventType eventType;
	private final CompileUnit compileUnit;
	private final IOpenEdgeProject project;

	/**
	 * References are kept as given, with no copy and no check.
	 */
	public BuildEvent(BuildEventType eventType, CompileUnit compileUnit, IOpenEdgeProject project)
	{
		this.eventType = eventType;
		this.compileUnit = compileUnit;
		this.project = project;
	}

	public BuildEventType getEventType()
	{
		return eventType;
	}

	/** @return the unit compiled or removed; <code>null</code> for a clean */
	public CompileUnit getCompileUnit()
	{
		return compileUnit;
	}

	public IOpenEdgeProject getOpenEdgeProject()
	{
		return project;
	}
}
