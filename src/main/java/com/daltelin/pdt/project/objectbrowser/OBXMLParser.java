package com.daltelin.pdt.project.objectbrowser;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Parses the object browser configuration file; a missing file leaves the handler's defaults.
 */
public class OBXMLParser
{
	public void parse(String path, OBXMLHandler handler)
	{
		File file = new File(path);
		// With no file there, or a directory instead, the handler is untouched and keeps its
		// defaults.
		if (!file.isFile())
			return;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Stops the parser from loading an external DTD. A factory without this feature
			// throws, and the catch below logs it.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(file, handler);
		}
		catch (IOException | SAXException | ParserConfigurationException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot read " + path); //$NON-NLS-1$
		}
	}
}
