package com.daltelin.pdt.project.builder;

/**
 * How a project is built.
 */
public interface IBuildPolicy
{
	/** @return after how many failed compiles a build stops */
	public int getMaxBuildFailures();

	/** @return whether a source is compiled only when it (or an include) is newer than its r-code */
	public boolean isCheckRCodeTimestamp();
}
