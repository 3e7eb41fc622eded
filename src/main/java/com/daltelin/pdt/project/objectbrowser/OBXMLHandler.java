package com.daltelin.pdt.project.objectbrowser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the object browser configuration file (see OBConfigurationWriter for its layout).
 */
public class OBXMLHandler extends DefaultHandler
{
	private final OBConfiguration configuration = new OBConfiguration();

	/**
	 * Anything but "false" in any case counts as selected, a missing attribute included, which
	 * matches the defaults in OBConfiguration.
	 */
	private static boolean flag(Attributes attributes, String name)
	{
		return !"false".equalsIgnoreCase(attributes.getValue(name));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Elements are matched by qName alone; unknown ones are skipped.
		switch (qName)
		{
			case OBConfigurationWriter.ROOT:
				String mode = attributes.getValue("browseMode");
				// A missing or non-numeric browseMode leaves the current value, which starts at 0.
				if (mode != null && mode.matches("-?\\d+"))
					configuration.setBrowseMode(Integer.parseInt(mode));
				configuration.setSelectCoreLibraries(flag(attributes, "coreLibraries"));
				configuration.setSelectProjects(flag(attributes, "projects"));
				configuration.setSelectExternalResources(flag(attributes, "externalResources"));
				configuration.setSelectAssemblies(flag(attributes, "assemblies"));
				configuration.setSelectPaths(flag(attributes, "paths"));
				configuration.setSelectPL(flag(attributes, "procedureLibraries"));
				break;
			// A missing name adds nothing, and a name repeated in the file is kept once.
			case "assembly":
				configuration.includeAssembly(attributes.getValue("name"));
				break;
			case "path":
				configuration.includePath(attributes.getValue("name"));
				break;
			case "procedureLibrary":
				configuration.includePL(attributes.getValue("name"));
				break;
			default:
				break;
		}
	}

	public OBConfiguration getOBConfiguration()
	{
		return configuration;
	}
}
