/*
 * Loads the standard propath containers from an XML resource found next to StandardPathContainer,
 * SAX-parses it with a ContainerReader, and returns whatever that handler collected. A missing
 * resource or a parse failure does not throw. Errors are logged and the handler's result is
 * returned, which may be partial or empty.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StandardPathProvider
{

    private static final String STANDARD_PATH_FILE = "standardpaths.xml"; //$NON-NLS-1$

    public IPropathContributor[] getContainers()
    {
        // The name has no leading slash, so it is resolved relative to the package of
        // StandardPathContainer, not the classpath root.
        InputStream input = StandardPathContainer.class.getResourceAsStream(STANDARD_PATH_FILE);

        // The handler is created before the null check so that, when the resource is absent, the
        // method still returns its empty result.
        ContainerReader handler = new ContainerReader();

        if (input != null)
        {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            try
            {
                // These three features and XInclude are switched off so the parser reads only the
                // bundled document and does not pull in external entities, an external DTD or
                // included files.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
                factory.setXIncludeAware(false);
                SAXParser saxParser = factory.newSAXParser();
                saxParser.parse(input, handler);
            }
            catch (ParserConfigurationException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading standard paths file");
            }
            catch (SAXException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading standard paths file");
            }
            catch (IOException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading standard paths file");
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        // Close errors are ignored, because the parsed result is already held by
                        // the handler.
                        input.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }

        return handler.getContainers();
    }
}
