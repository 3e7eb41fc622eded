package com.daltelin.pdt.project;

/**
 * Whether tooling (code model, content assist) takes a PROPATH entry into account (the
 * <code>includeTooling</code> attribute, true when absent).
 */
public class PropathIncludeToolingEntry
{
	private final boolean includeTooling;

	/**
	 * PropathReader passes true unless the attribute reads "false" in any letter case.
	 */
	public PropathIncludeToolingEntry(boolean includeTooling)
	{
		this.includeTooling = includeTooling;
	}

	public boolean isIncludeTooling()
	{
		return includeTooling;
	}
}
