package com.daltelin.pdt.project;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading a <code>.propath</code> document:
 * <code>&lt;propath version="..."&gt;&lt;propathentry kind path [name env platform output
 * excluding includeTooling]/&gt;...&lt;/propath&gt;</code>.
 */
public class PropathReader extends DefaultHandler
{
	private final List<PropathEntry> entries = new ArrayList<PropathEntry>();
	private String version;

	/**
	 * Elements are matched by qualified name only, so a prefixed "x:propathentry" is not read.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if ("propath".equals(qName)) //$NON-NLS-1$
		{
			// The version is kept as read, or null when absent. Entries are read whatever it says.
			version = attributes.getValue("version"); //$NON-NLS-1$
		}
		else if ("propathentry".equals(qName)) //$NON-NLS-1$
		{
			String kind = attributes.getValue("kind"); //$NON-NLS-1$
			// An entry without a kind is dropped silently, and reading goes on.
			if (kind == null)
			{
				return;
			}
			PropathEntry entry = new PropathEntry(kind);
			entry.setPath(attributes.getValue("path")); //$NON-NLS-1$
			entry.setName(attributes.getValue("name")); //$NON-NLS-1$
			// Environment and platform entries are always set, even when the attributes are
			// absent. An absent platform becomes "All", so read entries never have null for these.
			entry.setEnvironment(new PropathEnvironmentEntry(attributes.getValue("env"))); //$NON-NLS-1$
			entry.setPlatformEntry(new PropathPlatformEntry(attributes.getValue("platform"))); //$NON-NLS-1$
			// Output and excluding stay null when their attributes are absent.
			String output = attributes.getValue("output"); //$NON-NLS-1$
			if (output != null)
			{
				entry.setBuild(new PropathBuildEntry(output));
			}
			String excluding = attributes.getValue("excluding"); //$NON-NLS-1$
			if (excluding != null)
			{
				entry.setExcludedEntry(new PropathExcludedEntry(excluding));
			}
			// Tooling is included unless the attribute reads "false" in any case. "no" or "0"
			// still give true.
			entry.setIncludeToolingEntry(new PropathIncludeToolingEntry(
					!"false".equalsIgnoreCase(attributes.getValue("includeTooling")))); //$NON-NLS-1$ //$NON-NLS-2$
			entries.add(entry);
		}
	}

	public PropathEntry[] getEntries()
	{
		// Each call returns a new array, so callers may change it without touching the reader.
		return entries.toArray(new PropathEntry[entries.size()]);
	}

	public String getVersion()
	{
		return version;
	}
}
