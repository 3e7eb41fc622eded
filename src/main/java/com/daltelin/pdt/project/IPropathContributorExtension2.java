package com.daltelin.pdt.project;

/**
 * A PROPATH container that tells the code model how to scan its paths.
 */
public interface IPropathContributorExtension2 extends IPropathContributor
{
	/** @return whether the code model reads the container's paths at all */
	public boolean doScan();

	/** @return whether only procedures (no classes) are read from the container's paths */
	public boolean scanProceduresOnly();

	/** @return whether the container's paths are skipped when the runtime home is on a network drive */
	public boolean ignoreOnNetwork();
}
