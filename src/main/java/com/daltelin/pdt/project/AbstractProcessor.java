package com.daltelin.pdt.project;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the .NET assemblies a file names: every element <code>element</code> whose attribute
 * <code>attribute</code> holds an assembly's full name ("Name, Version=1.2.3.4, Culture=...,
 * PublicKeyToken=...").
 */
public abstract class AbstractProcessor
{
	private final IPath file;
	private final String element;
	private final String attribute;

	protected AbstractProcessor(IPath file, String element, String attribute)
	{
		this.file = file;
		this.element = element;
		this.attribute = attribute;
	}

	/**
	 * @param infragisticsOnly whether only the Infragistics (Ultra Controls) assemblies are wanted
	 * @return the assemblies of the file; none when there is no file
	 */
	public Set<AssemblyInfo> process(boolean infragisticsOnly) throws InvalidContentException, InvalidVersionException
	{
		// The set keeps document order and drops duplicates by AssemblyInfo equality.
		Set<AssemblyInfo> result = new LinkedHashSet<AssemblyInfo>();
		// A missing file gives an empty set, not an error.
		if (file == null || !file.toFile().exists())
		{
			return result;
		}
		NodeList nodes;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any file containing a DOCTYPE is rejected. A parser without this feature throws
			// here, which also ends as InvalidContentException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			nodes = factory.newDocumentBuilder().parse(new File(file.toOSString())).getElementsByTagName(element);
		}
		catch (Exception e)
		{
			// Every configuration or parse failure becomes InvalidContentException, prefixed with
			// the file path.
			throw new InvalidContentException(file.toOSString() + ": " + e.getMessage()); //$NON-NLS-1$
		}
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// getAttribute returns "" when the attribute is missing, and the next check skips such
			// elements.
			String fullName = ((Element)nodes.item(i)).getAttribute(attribute);
			// The prefix check is case-sensitive.
			if (fullName.length() > 0 && (!infragisticsOnly || fullName.startsWith("Infragistics"))) //$NON-NLS-1$
			{
				result.add(new AssemblyInfo(fullName));
			}
		}
		return result;
	}
}
