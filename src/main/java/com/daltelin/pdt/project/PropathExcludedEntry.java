package com.daltelin.pdt.project;

/**
 * The resources a source PROPATH entry excludes from compilation (the <code>excluding</code>
 * attribute): patterns separated by U+00A6.
 */
public class PropathExcludedEntry
{
	private final String excludedEntryString;

	public PropathExcludedEntry(String excludedEntryString)
	{
		// A null string is stored as empty, so the getter never returns null. PropathWriter skips
		// empty attribute values, so null and empty both leave out "excluding".
		this.excludedEntryString = excludedEntryString == null ? "" : excludedEntryString; //$NON-NLS-1$
	}

	public String getExcludedEntryString()
	{
		return excludedEntryString;
	}
}
