/*
 * Serializes assembly references into an XML document and returns it as an in-memory input stream.
 * The document has a "references" root with one "assembly" element per non-null reference, and
 * each element's "name" attribute holds the reference's full name. The DOM is built first, then
 * written as indented XML into a byte array by a standard transformer.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AssemblyWriter 
{
	/**
	 * This is only the starting capacity of the output buffer, which grows as needed.
	 */
	private static final int DOM_STREAM_LEN = 1024;

	/**
	 * Null entries are skipped, and an empty array gives a document with the root element only. A
	 * parser configuration failure is logged here.
	 */
	private Document convertEntriesToDoc(IAssemblyReference[] assemblies) 
	{
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;

		try 
		{
			docBuilder = docfactory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e) 
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}	
		Document doc = docBuilder.newDocument();

		final Element eassemblies = doc.createElement("references");
		doc.appendChild(eassemblies);

		for (int i = 0; i < assemblies.length; i++) 
		{
			IAssemblyReference assembly = assemblies[i];
			if (assembly != null) 
			{
				final Element eassembly = doc.createElement("assembly");
				eassembly.setAttribute("name", assembly.getFullName());
				eassemblies.appendChild(eassembly);
			}
		}

		return doc;
	}	

	/**
	 * The whole document is held in memory, and the caller reads it back through the returned
	 * stream.
	 */
	public InputStream saveAssemblyDefinitions(IAssemblyReference[] assemblies)
	{
		Document doc = convertEntriesToDoc(assemblies);
		InputStream stream = new ByteArrayInputStream(writeXmlByteArray(doc));			
		return stream;
	}

	/**
	 * Transformer configuration and transform failures are logged and rethrown as
	 * IllegalStateException. Closing a ByteArrayOutputStream has no effect, so toByteArray after
	 * the finally block still returns the written bytes.
	 */
	private byte[] writeXmlByteArray(Document doc)
	{
		TransformerFactory transFactory;
		Transformer xformer;
		byte[] buf = null;
		ByteArrayOutputStream out = null;
		try
		{
			Source source = new DOMSource(doc);
			out =
				new ByteArrayOutputStream(DOM_STREAM_LEN);
			Result result = new StreamResult(out);
			transFactory = TransformerFactory.newInstance();
			xformer = transFactory.newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.setOutputProperty(OutputKeys.METHOD, "xml");
			xformer.transform(source, result);
		}
		catch (TransformerConfigurationException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			throw new IllegalStateException(e);
		}
		catch (TransformerException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			throw new IllegalStateException(e);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		// If the transform fails, the error is logged and rethrown, so no bytes are returned.
		buf = out.toByteArray();
		return (buf);
	}
}
