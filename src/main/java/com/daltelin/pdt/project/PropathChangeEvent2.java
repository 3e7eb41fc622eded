package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * The PROPATH change of a project outside a workspace, known by name and location.
 */
public class PropathChangeEvent2 implements IPropathChangedEvent4
{
	/**
	 * Every field is final, but the arrays are shared with the caller.
	 */
	private final String projectName;
	private final IPath projectLocation;
	private final IPath dlc;
	private final IPath[] additions;
	private final IPath[] removals;

	/**
	 * All values are stored as given; nothing is checked or copied.
	 */
	public PropathChangeEvent2(String projectName, IPath projectLocation, IPath dlc, IPath[] additions, IPath[] removals)
	{
		this.projectName = projectName;
		this.projectLocation = projectLocation;
		this.dlc = dlc;
		this.additions = additions;
		this.removals = removals;
	}

	@Override
	public String getProjectName()
	{
		return projectName;
	}

	@Override
	public IPath getProjectLocation()
	{
		return projectLocation;
	}

	@Override
	public IPath getDLC()
	{
		return dlc;
	}

	@Override
	public IPath[] getAdditions()
	{
		return additions;
	}

	@Override
	public IPath[] getRemovals()
	{
		return removals;
	}
}
