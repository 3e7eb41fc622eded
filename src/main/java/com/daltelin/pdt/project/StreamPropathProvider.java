/*
 * Supplies propath entries and a version read from an XML stream passed in by the caller. The
 * first call to getPropathEntries or getVersion parses the stream once with a PropathReader, and
 * later calls reuse that reader. Parsing does not close the stream; it is closed only by dispose.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StreamPropathProvider implements IPropathContentProvider
{
    /**
     * Read at most once, by the first parse, and closed only in dispose.
     */
    private InputStream input;
    /**
     * Null until the first parse. Once set, it marks the stream as consumed and holds the parsed
     * entries and version.
     */
    private PropathReader handler;

    public StreamPropathProvider(InputStream input)
    {
        this.input = input;
    }

    @Override
    public PropathEntry[] getPropathEntries()
    {

        // The stream is parsed only once; later calls return the entries already read.
        if (handler != null)
        {
            return handler.getEntries();
        }
        // Assigned before parsing so a failed parse is not retried on a stream that has already
        // been read; later calls get whatever was collected before the failure.
        handler = new PropathReader();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            factory.setXIncludeAware(false);
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(input, handler);
        }
        catch (ParserConfigurationException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading .propath file");
        }
        catch (SAXException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading .propath file");
        }
        catch (IOException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading .propath file");
        }

        return handler.getEntries();
    }

    @Override
    public String getVersion()
    {
        if (handler == null)
        {
            // Starts the lazy parse so the version is available even if the entries were never
            // asked for.
            getPropathEntries();
        }
        return handler.getVersion();
    }

    @Override
    public void dispose()
    {
        if (input != null)
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {

            }
        }
    }

}
