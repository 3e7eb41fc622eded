/*
 * Builds the XML document for a propath file. The root `propath` element carries the schema
 * location and `IABLConstants.OE_VERSION`, and each entry becomes one `propathentry` child, in
 * array order. Optional attributes are written only when their value is present and non-empty.
 * `output` and `excluding` are written only for entries of kind `src`, and `includeTooling` is
 * written only when it is false. Writing the document out is left to the inherited `PropathWriter`
 * code.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.galletro.abl.tools.lsp.internal.IABLConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ABL dot propath writer
 * 
 */
public class DOTPropathWriter extends PropathWriter {

	public DOTPropathWriter(IPath path) {
		super(path);
	}
	
	@Override
	public Document convertEntriesToDoc(PropathEntry[] propathEntries) {
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docfactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.project");
		}

		Document doc = docBuilder.newDocument();
		Element propath = doc.createElement("propath");
		// The XML Schema instance namespace is given so that the `xsi:` prefix on the schema
		// location attribute is bound.
		propath.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:noNamespaceSchemaLocation", "schema/propath.xsd");
		propath.setAttribute("version", IABLConstants.OE_VERSION);
		doc.appendChild(propath);

		for(int i = 0; i < propathEntries.length; i++){
			PropathEntry entry = propathEntries[i];
			Element propathEntry = doc.createElement("propathentry");
			propath.appendChild(propathEntry);
			// Null or empty names are left out entirely, so a reader must treat a missing `name`
			// as empty.
			if (entry.getName() != null && entry.getName().length() > 0) {
				propathEntry.setAttribute("name", entry.getName());
			}
			// `kind` is the only attribute set on every entry. It also decides below whether
			// `output` and `excluding` apply.
			propathEntry.setAttribute("kind", entry.getKind());
			if (entry.getEnvironment() != null && entry.getEnvironment().getEnvironment().length() > 0) {
				propathEntry.setAttribute("env", entry.getEnvironment().getEnvironment());
			}
			if (entry.getPlatformEntry() != null && entry.getPlatformEntry().getPlatform().length() > 0) {
				propathEntry.setAttribute("platform", entry.getPlatformEntry().getPlatform());
			}
			if (entry.getPath() != null && entry.getPath().length() > 0) {
				propathEntry.setAttribute("path", entry.getPath());
			}
			// For example, an entry of kind `src` with path `src` and build path `bin` becomes
			// `<propathentry kind="src" path="src" output="bin"/>`.
			if ("src".equals(entry.getKind()) && entry.getBuild() != null && entry.getBuild().getPath() != null && entry.getBuild().getPath().length() > 0) {
				propathEntry.setAttribute("output", entry.getBuild().getPath());
			}
			PropathExcludedEntry excludedEntry = entry.getExcludedEntry();
			if ("src".equals(entry.getKind()) && excludedEntry != null) {
				String excludedEntryString = excludedEntry.getExcludedEntryString();
				if (CorePdtUtil.isNotEmptyOrNull(excludedEntryString)) {
					propathEntry.setAttribute("excluding", excludedEntryString);
				}
			}
			// A missing `includeTooling` attribute stands for true, so only the false case is
			// written.
			if (!entry.getIncludeToolingEntry().isIncludeTooling()) {
				propathEntry.setAttribute("includeTooling", "false");
			}
		}

		return doc;
	}
}
