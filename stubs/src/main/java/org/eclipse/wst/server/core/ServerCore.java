/*
 * Stand-in for WST's ServerCore (not on Maven Central): the servers defined in the workspace,
 * kept in <workspace>/.metadata/.plugins/org.eclipse.wst.server.core/servers.xml:
 * <servers><server id name runtime runtime-type module-types="t1,t2">
 *   <module id name type project/>...</server></servers>.
 * Without a workspace there are none.
 */
package org.eclipse.wst.server.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.internal.Server;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ServerCore {

	private static List<IServer> servers;

	private ServerCore() {
	}

	public static synchronized IServer[] getServers() {
		if (servers == null)
			servers = load();
		return servers.toArray(new IServer[0]);
	}

	private static File file() {
		try {
			return ResourcesPlugin.getWorkspace().getRoot().getLocation()
					.append(".metadata/.plugins/org.eclipse.wst.server.core/servers.xml").toFile();
		} catch (IllegalStateException e) {
			return null; // no workspace
		}
	}

	private static List<IServer> load() {
		List<IServer> result = new ArrayList<>();
		File f = file();
		if (f == null || !f.isFile())
			return result;
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("server");
			for (int i = 0; i < list.getLength(); i++) {
				Element s = (Element) list.item(i);
				List<IModuleType> types = new ArrayList<>();
				for (String t : s.getAttribute("module-types").split(",")) {
					if (!t.isBlank())
						types.add(new Server.ModuleType(t.trim(), t.trim()));
				}
				IRuntime runtime = s.getAttribute("runtime-type").isEmpty() ? null
						: new Server.Runtime(s.getAttribute("runtime"),
								new Server.RuntimeType(s.getAttribute("runtime-type"), types.toArray(new IModuleType[0])));
				NodeList ms = s.getElementsByTagName("module");
				IModule[] modules = new IModule[ms.getLength()];
				for (int j = 0; j < modules.length; j++) {
					Element m = (Element) ms.item(j);
					// Modules read from the file get no delegate, so loadAdapter always gives null
					// for them; WST loads the delegate through the module's factory.
					modules[j] = new Server.Module(m.getAttribute("id"), m.getAttribute("name"),
							new Server.ModuleType(m.getAttribute("type"), m.getAttribute("type")),
							ResourcesPlugin.getWorkspace().getRoot().getProject(m.getAttribute("project")), null);
				}
				result.add(new Server(s.getAttribute("id"), s.getAttribute("name"), runtime, modules));
			}
		} catch (Exception e) {
			// an unreadable file gives the servers read so far
		}
		return result;
	}

	/** Writes the servers back after a working copy was saved. */
	public static synchronized void save() throws CoreException {
		File f = file();
		if (f == null || servers == null)
			return;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("servers");
			doc.appendChild(root);
			for (IServer server : servers) {
				Element s = doc.createElement("server");
				s.setAttribute("id", server.getId());
				s.setAttribute("name", server.getName());
				IRuntime runtime = server.getRuntime();
				if (runtime != null) {
					s.setAttribute("runtime", runtime.getName());
					s.setAttribute("runtime-type", runtime.getRuntimeType().getId());
					StringBuilder types = new StringBuilder();
					for (IModuleType t : runtime.getRuntimeType().getModuleTypes())
						types.append(types.length() > 0 ? "," : "").append(t.getId());
					s.setAttribute("module-types", types.toString());
				}
				for (IModule module : server.getModules()) {
					Element m = doc.createElement("module");
					m.setAttribute("id", module.getId());
					m.setAttribute("name", module.getName());
					m.setAttribute("type", module.getModuleType().getId());
					m.setAttribute("project", module.getProject() != null ? module.getProject().getName() : "");
					s.appendChild(m);
				}
				root.appendChild(s);
			}
			f.getParentFile().mkdirs();
			var t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(f));
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot save " + f, e));
		}
	}
}
