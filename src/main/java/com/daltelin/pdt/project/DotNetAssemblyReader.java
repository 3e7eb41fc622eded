package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading an <code>assemblies.xml</code> file as {@link AssemblyWriter} writes it:
 * <code>&lt;references&gt;&lt;assembly name="full name"/&gt;...&lt;/references&gt;</code>.
 */
public class DotNetAssemblyReader extends DefaultHandler
{
	private final List<IAssemblyReference> assemblies = new ArrayList<IAssemblyReference>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Read for every element but used only for assembly elements.
		String name = attributes.getValue("name"); //$NON-NLS-1$
		// A missing or empty name is skipped; duplicate names are kept.
		if ("assembly".equals(qName) && name != null && name.length() > 0) //$NON-NLS-1$
		{
			assemblies.add(new AssemblyReference(name));
		}
	}

	/**
	 * A new array on each call, in file order.
	 */
	public IAssemblyReference[] getAssemblies()
	{
		return assemblies.toArray(new IAssemblyReference[assemblies.size()]);
	}
}
