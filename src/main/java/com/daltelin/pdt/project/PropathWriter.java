package com.daltelin.pdt.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes PROPATH entries as a <code>.propath</code> document, either to a workspace file or to a
 * file system path.
 */
public class PropathWriter
{
	/** Format version of the documents this writer produces. */
	private static final String VERSION = "11.7"; //$NON-NLS-1$

	/**
	 * Only one of file and path is set, depending on the constructor. The file wins when set.
	 */
	private IFile file;
	private IPath path;

	public PropathWriter(IFile file)
	{
		this.file = file;
	}

	public PropathWriter(IPath path)
	{
		this.path = path;
	}

	public void savePropathDefinition(PropathEntry[] entries, IProgressMonitor monitor) throws CoreException
	{
		byte[] bytes;
		try
		{
			// The whole document is serialised in memory first, so a transformer failure leaves
			// the destination untouched.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(convertEntriesToDoc(entries)), new StreamResult(out));
			bytes = out.toByteArray();
		}
		catch (TransformerException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e)); //$NON-NLS-1$
		}
		if (file != null)
		{
			if (file.exists())
			{
				// KEEP_HISTORY keeps the previous contents in local history.
				file.setContents(new ByteArrayInputStream(bytes), IResource.KEEP_HISTORY, monitor);
			}
			else
			{
				// Force true creates the file even when the workspace is out of sync with the file
				// system.
				file.create(new ByteArrayInputStream(bytes), true, monitor);
			}
			return;
		}
		// Only reached with the path constructor. An existing file is overwritten.
		try (OutputStream out = new FileOutputStream(path.toFile()))
		{
			out.write(bytes);
		}
		catch (IOException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Build the <code>.propath</code> document of the entries.
	 */
	public Document convertEntriesToDoc(PropathEntry[] propathEntries)
	{
		Document doc;
		try
		{
			// The default factory configuration is expected to work, so a failure is treated as a
			// programming error.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
		Element propath = doc.createElement("propath"); //$NON-NLS-1$
		propath.setAttribute("version", VERSION); //$NON-NLS-1$
		doc.appendChild(propath);
		for (PropathEntry entry : propathEntries)
		{
			Element element = doc.createElement("propathentry"); //$NON-NLS-1$
			propath.appendChild(element);
			// Name and path are left out when null or empty. Kind is always written.
			setAttribute(element, "name", entry.getName()); //$NON-NLS-1$
			element.setAttribute("kind", entry.getKind()); //$NON-NLS-1$
			setAttribute(element, "path", entry.getPath()); //$NON-NLS-1$
			if (entry.getEnvironment() != null)
			{
				setAttribute(element, "env", entry.getEnvironment().getEnvironment()); //$NON-NLS-1$
			}
			if (entry.getPlatformEntry() != null)
			{
				setAttribute(element, "platform", entry.getPlatformEntry().getPlatform()); //$NON-NLS-1$
			}
			// Output and excluding are written only for "src" entries, and dropped for any other
			// kind even when set.
			if ("src".equals(entry.getKind())) //$NON-NLS-1$
			{
				if (entry.getBuild() != null)
				{
					setAttribute(element, "output", entry.getBuild().getPath()); //$NON-NLS-1$
				}
				if (entry.getExcludedEntry() != null)
				{
					setAttribute(element, "excluding", entry.getExcludedEntry().getExcludedEntryString()); //$NON-NLS-1$
				}
			}
			// Every entry written needs an include-tooling entry, and the reader always sets one.
			// The attribute is written only when false, matching the reader's default of true.
			if (!entry.getIncludeToolingEntry().isIncludeTooling())
			{
				element.setAttribute("includeTooling", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return doc;
	}

	private static void setAttribute(Element element, String name, String value)
	{
		// Null and empty both omit the attribute, so an empty value reads back as absent.
		if (value != null && value.length() > 0)
		{
			element.setAttribute(name, value);
		}
	}
}
