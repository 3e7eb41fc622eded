package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.NonProjectCodeModelEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propath manager for non-project files.
 * Reads a .propath file at the location when allowed, otherwise builds the
 * propath from the entries of the non-project environment.
 *
 */
@SuppressWarnings({ "nls" })
public class NonProjectPropath extends ProjectPropath {

	public NonProjectPropath(OEProject oeproject) {
		super(oeproject);
	}
	
	public NonProjectPropath(IPath location) {
		super(location);
	}
	
	/**
	 * Replaces the @{ROOT} in each SRC entry with the location of the file in context and
	 * takes the DIR entries as they are.
	 *
	 * @param pathEntries the entries to consider
	 * @return the paths of the SRC and DIR entries that exist
	 */
	@Override
	public IPath[] translateEntriesToPaths(PropathEntry[] pathEntries) {
		
		List<IPath> paths = new ArrayList<IPath>();
		
		for( PropathEntry propathEntry : pathEntries ){
			
			IPath path = null;
			// SRC entries represent "root" paths of code files.
			if (propathEntry.getKind().equals("src")) {
				// @{ROOT} is replaced with the file's location, and a relative path is taken below
				// it. Only entries of kind "src" and "dir" are kept, and only if they exist on disk.
				path = new Path(propathEntry.getPath().replace("@{ROOT}", location.toOSString()));
				if (!path.isAbsolute())
					path = location.append(path);
			}
			
			if( propathEntry.getKind().equals("dir") ){
				path = new Path(propathEntry.getPath());
			}
			
			// Paths that do not exist are dropped without any warning, so the result can be
			// shorter than the entries.
			if( path != null && path.toFile().exists()){
				paths.add(path);
			}
		}
		
		return paths.toArray(new IPath[0]);
	}

	/**
	 * Return the propath contents for this provider's source
   	 * @return contents of the .propath file at the location if it may be read and exists,
   	 * otherwise the propath built from the environment entries
	 */
	@Override
	public IPropathContentProvider getPropathContents() {

		NonProjectCodeModelEnv environment = NonProjectCodeModelEnv.getInstance();

		try {
			// A .propath file next to the location is used only when the environment permits it.
			// Otherwise the propath is built from the environment entries.
			if( environment.canReadPropathFile() ){
				if (location != null && location.toFile().exists()) {
					IPath propathFilePath = location.append(".propath");
					File propathFile = propathFilePath.toFile();
					if (propathFile.exists()) {
						return new StreamPropathProvider(new FileInputStream(
								propathFile));
					}
				}
			}
			// use the environment's propath entries, with the root location as a src entry.
			// This provides default resolution of all files in this projects "root"
			return new StreamPropathProvider(getPropathAsStream(environment.getPropathEntries()));

		} catch (FileNotFoundException e) {
			// log and default to super
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			// If the file disappears between the exists check and the open, this falls back to the
			// parent's contents.
			return super.getPropathContents();
		} catch (ParserConfigurationException | TransformerException | TransformerFactoryConfigurationError e) {
			// log and default to super
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			return super.getPropathContents();
		}
	}

	/**
	 * Builds the propath as an XML stream with a root SRC entry and a DIR entry per given path.
	 *
	 * @return the propath XML document
	 */
	private InputStream getPropathAsStream(Collection<String> propathEntries) throws ParserConfigurationException, TransformerConfigurationException, TransformerException, TransformerFactoryConfigurationError {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document doc = docBuilder.newDocument();
		Element rootElement = doc.createElement("propath");
		rootElement.setAttribute("version", "11.6ALPHA");
		rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		rootElement.setAttribute("xsi:noNamespaceSchemaLocation", "schema/propath.xsd");

		doc.appendChild(rootElement);

		// Top Level Source Entry
		rootElement.appendChild(getPropathElement(doc, "all", "src", "@{ROOT}", "All"));
		// Dir entries for others
		for( String propathEntry : propathEntries ){
			rootElement.appendChild(getPropathElement(doc, "all", "dir", propathEntry, "All"));
		}

		Source xmlSource = new DOMSource(doc);
		StringWriter xmlWriter = new StringWriter();
		StreamResult xmlResult = new StreamResult(xmlWriter);

		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(xmlSource, xmlResult);

		// getBytes uses the platform default charset, while the transformer's output declares an
		// encoding of its own. Non-ASCII paths can therefore be read back differently.
		return new ByteArrayInputStream(xmlWriter.toString().getBytes());

	}

	private Element getPropathElement(Document doc, String envvar, String direntry, String path, String platform){
		Element propathEntry = doc.createElement("propathentry");
		propathEntry.setAttribute("env", envvar);
		propathEntry.setAttribute("kind", direntry);
		propathEntry.setAttribute("path", path);
		propathEntry.setAttribute("platform", platform);
		return propathEntry;
	}

}
