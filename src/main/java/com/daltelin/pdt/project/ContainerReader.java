package com.daltelin.pdt.project;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * SAX handler reading container definitions:
 * <code>&lt;containers&gt;&lt;container id [scan proceduresOnly ignoreOnNetwork]&gt;&lt;propathentry .../&gt;...&lt;/container&gt;&lt;/containers&gt;</code>;
 * the entries are read as in a <code>.propath</code> file.
 */
public class ContainerReader extends PropathReader
{
	private final List<IPropathContributor> containers = new ArrayList<IPropathContributor>();
	/**
	 * A copy of the container's attributes, because SAX may reuse the Attributes object once
	 * startElement returns.
	 */
	private Attributes container;
	/**
	 * Index of the container's first entry; the superclass collects the entries of all containers
	 * in one list.
	 */
	private int first;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if ("container".equals(qName)) //$NON-NLS-1$
		{
			container = new org.xml.sax.helpers.AttributesImpl(attributes);
			first = getEntries().length;
		}
		else
		{
			super.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// The null check ignores a container end tag with no matching start.
		if ("container".equals(qName) && container != null) //$NON-NLS-1$
		{
			PropathEntry[] all = getEntries();
			// With 5 entries before the container and 8 now, entries 5 to 7 belong to it.
			PropathEntry[] entries = new PropathEntry[all.length - first];
			System.arraycopy(all, first, entries, 0, entries.length);
			// scan is on unless it is "false"; proceduresOnly and ignoreOnNetwork are on only when
			// "true".
			containers.add(new StandardPathContainer(container.getValue("id"), entries, //$NON-NLS-1$
					!"false".equals(container.getValue("scan")), //$NON-NLS-1$ //$NON-NLS-2$
					"true".equals(container.getValue("proceduresOnly")), //$NON-NLS-1$ //$NON-NLS-2$
					"true".equals(container.getValue("ignoreOnNetwork")))); //$NON-NLS-1$ //$NON-NLS-2$
			container = null;
		}
	}

	public IPropathContributor[] getContainers()
	{
		return containers.toArray(new IPropathContributor[containers.size()]);
	}
}
