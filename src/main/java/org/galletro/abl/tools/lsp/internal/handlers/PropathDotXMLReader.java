package org.galletro.abl.tools.lsp.internal.handlers;

import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathReader;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

/**
 * Reads the PROPATH entries of a project's propath.xml, which has the layout of a .propath file.
 */
public class PropathDotXMLReader {

	private final File file;

	public PropathDotXMLReader(File file) {
		this.file = file;
	}

	/**
	 * @throws CoreException when the file cannot be read or is not well-formed
	 */
	public PropathEntry[] getEntries() throws CoreException {
		PropathReader reader = new PropathReader();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general and parameter entities and external DTD loading are turned off, so
			// the parse does not fetch anything the file refers to.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(file, reader);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", //$NON-NLS-1$
					"Cannot read " + file + ": " + e.getMessage(), e));
		}
		return reader.getEntries();
	}
}
