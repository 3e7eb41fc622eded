package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;

/**
 * The build policy of an ABL project: its "build only new files" setting
 * (<code>bld_buildnew</code>); a build stops after {@value #MAX_FAILURES} failed compiles.
 */
public class OpenEdgeProjectBuildPolicy implements IBuildPolicy
{
	private static final int MAX_FAILURES = 100;

	private final IOpenEdgeProject project;

	public OpenEdgeProjectBuildPolicy(IOpenEdgeProject project)
	{
		this.project = project;
	}

	@Override
	public int getMaxBuildFailures()
	{
		return MAX_FAILURES;
	}

	@Override
	public boolean isCheckRCodeTimestamp()
	{
		// Any value other than "true" (in any case), or no project, turns the check off, so every
		// added or changed source is compiled.
		return project != null && "true".equalsIgnoreCase(project.getProperty("bld_buildnew")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
