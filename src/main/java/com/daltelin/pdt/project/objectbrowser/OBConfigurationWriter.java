package com.daltelin.pdt.project.objectbrowser;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the object browser configuration file:
 * <code>&lt;classBrowser browseMode coreLibraries projects externalResources assemblies paths
 * procedureLibraries&gt;&lt;assembly name/&gt;&lt;path name/&gt;&lt;procedureLibrary name/&gt;
 * &lt;/classBrowser&gt;</code>.
 */
public class OBConfigurationWriter
{
	/**
	 * The reader matches start elements against this constant, so writer and reader share one root
	 * name.
	 */
	static final String ROOT = "classBrowser"; //$NON-NLS-1$
	private final String path;
	private final OBConfiguration configuration;

	public OBConfigurationWriter(String path, OBConfiguration configuration)
	{
		this.path = path;
		this.configuration = configuration;
	}

	/**
	 * Adds one child element per name, in list order; an empty list adds none.
	 */
	private static void add(Document doc, Element root, String element, List<String> names)
	{
		for (String name : names)
		{
			Element child = doc.createElement(element);
			child.setAttribute("name", name); //$NON-NLS-1$
			root.appendChild(child);
		}
	}

	public void write()
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(ROOT);
			// Every flag is written out as "true" or "false". The reader treats a missing
			// attribute as selected, so only an explicit "false" turns a group off.
			root.setAttribute("browseMode", Integer.toString(configuration.getBrowseMode())); //$NON-NLS-1$
			root.setAttribute("coreLibraries", Boolean.toString(configuration.isSelectCoreLibraries())); //$NON-NLS-1$
			root.setAttribute("projects", Boolean.toString(configuration.isSelectProjects())); //$NON-NLS-1$
			root.setAttribute("externalResources", Boolean.toString(configuration.isSelectExternalResources())); //$NON-NLS-1$
			root.setAttribute("assemblies", Boolean.toString(configuration.isSelectAssemblies())); //$NON-NLS-1$
			root.setAttribute("paths", Boolean.toString(configuration.isSelectPaths())); //$NON-NLS-1$
			root.setAttribute("procedureLibraries", Boolean.toString(configuration.isSelectPL())); //$NON-NLS-1$
			doc.appendChild(root);
			// Children are written in this order, but the reader accepts them in any order.
			add(doc, root, "assembly", configuration.getIncludedAssemblies()); //$NON-NLS-1$
			add(doc, root, "path", configuration.getIncludedPaths()); //$NON-NLS-1$
			add(doc, root, "procedureLibrary", configuration.getIncludedPLs()); //$NON-NLS-1$
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// Replaces the whole file at path with indented XML. A failure is only logged, and
			// write returns normally either way.
			transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
		}
		catch (ParserConfigurationException | TransformerException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot write " + path); //$NON-NLS-1$
		}
	}
}
