package com.daltelin.pdt.project;

/**
 * A PROPATH container read from the bundled <code>standardpaths.xml</code>.
 */
public class StandardPathContainer implements IPropathContributorExtension2
{
	private final String id;
	private final PropathEntry[] entries;
	private final boolean scan;
	private final boolean proceduresOnly;
	private final boolean ignoreOnNetwork;

	public StandardPathContainer(String id, PropathEntry[] entries, boolean scan, boolean proceduresOnly,
			boolean ignoreOnNetwork)
	{
		this.id = id;
		this.entries = entries;
		this.scan = scan;
		this.proceduresOnly = proceduresOnly;
		this.ignoreOnNetwork = ignoreOnNetwork;
		// The array is kept, not copied. Entries are marked once as container children and
		// read-only, and the same array is returned to every caller.
		for (PropathEntry entry : entries)
		{
			entry.setContainerChild(true);
			entry.setModifiable(false);
		}
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public PropathEntry[] getPropathEntries()
	{
		return entries;
	}

	@Override
	public boolean doScan()
	{
		return scan;
	}

	@Override
	public boolean scanProceduresOnly()
	{
		return proceduresOnly;
	}

	@Override
	public boolean ignoreOnNetwork()
	{
		return ignoreOnNetwork;
	}
}
