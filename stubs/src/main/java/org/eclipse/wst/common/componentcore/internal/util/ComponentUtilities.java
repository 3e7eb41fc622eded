/*
 * Stand-in for WST componentcore's ComponentUtilities (not on Maven Central): the server context
 * root is the component's "context-root" property.
 */
package org.eclipse.wst.common.componentcore.internal.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ComponentUtilities {

	private ComponentUtilities() {
	}

	public static void setServerContextRoot(IProject project, String contextRoot) throws CoreException {
		Document doc = ComponentCore.read(project);
		Element module = (Element) doc.getElementsByTagName("wb-module").item(0);
		NodeList properties = module.getElementsByTagName("property");
		Element property = null;
		for (int i = 0; i < properties.getLength(); i++) {
			if ("context-root".equals(((Element) properties.item(i)).getAttribute("name")))
				property = (Element) properties.item(i);
		}
		if (property == null) {
			property = doc.createElement("property");
			property.setAttribute("name", "context-root");
			module.appendChild(property);
		}
		property.setAttribute("value", contextRoot);
		ComponentCore.write(project, doc, null);
	}
}
