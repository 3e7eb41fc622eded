package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * The PROPATH change of an ABL project.
 */
public class PropathChangeEvent implements IPropathChangedEvent3
{
	private final OEProject project;
	private final IPropath propath;
	private final IPath[] additions;
	private final IPath[] removals;
	/**
	 * Start empty so the IPropathChangedEvent3 getters return no null unless a setter passes one.
	 */
	private IPath[] toolingAdditions = new IPath[0];
	private IPath[] toolingRemovals = new IPath[0];

	/**
	 * The arrays are stored, not copied, so callers should not change them afterwards.
	 */
	public PropathChangeEvent(OEProject project, IPropath propath, IPath[] additions, IPath[] removals)
	{
		this.project = project;
		this.propath = propath;
		this.additions = additions;
		this.removals = removals;
	}

	@Override
	public IPropath getPropath()
	{
		return propath;
	}

	@Override
	public OEProject getOEProject()
	{
		return project;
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

	@Override
	public IPath[] getToolingAdditions()
	{
		return toolingAdditions;
	}

	/**
	 * Replaces the default empty array; a null here is returned as is.
	 */
	public void setToolingAdditions(IPath[] toolingAdditions)
	{
		this.toolingAdditions = toolingAdditions;
	}

	@Override
	public IPath[] getToolingRemovals()
	{
		return toolingRemovals;
	}

	public void setToolingRemovals(IPath[] toolingRemovals)
	{
		this.toolingRemovals = toolingRemovals;
	}
}
