/*
 * Stand-in for WST componentcore's ComponentCore (not on Maven Central). A project's component is
 * kept as WST keeps it, in .settings/org.eclipse.wst.common.component:
 * <project-modules><wb-module deploy-name="p"><wb-resource deploy-path="/" source-path="/web"/>
 * <property name="context-root" value="p"/></wb-module></project-modules>.
 */
package org.eclipse.wst.common.componentcore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The public read and write methods do not exist in WST's ComponentCore.
 */
public final class ComponentCore {

	private static final String COMPONENT_FILE = ".settings/org.eclipse.wst.common.component";

	private ComponentCore() {
	}

	public static IVirtualComponent createComponent(IProject project) {
		return createComponent(project, true);
	}

	/**
	 * checkSettings is ignored here, so any accessible project gets a component. WST returns null
	 * when it is true and the project lacks the component settings.
	 */
	public static IVirtualComponent createComponent(IProject project, boolean checkSettings) {
		if (project == null || !project.isAccessible())
			return null;
		return new Component(project);
	}

	/** Reads the component file, or makes an empty one in memory. */
	public static Document read(IProject project) throws CoreException {
		try {
			IFile file = project.getFile(COMPONENT_FILE);
			Document doc;
			if (file.exists()) {
				try (InputStream in = file.getContents(true)) {
					doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				}
			} else {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element root = doc.createElement("project-modules");
				doc.appendChild(root);
				Element module = doc.createElement("wb-module");
				module.setAttribute("deploy-name", project.getName());
				root.appendChild(module);
			}
			return doc;
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot read the component of " + project.getName(), e));
		}
	}

	/** Writes the component file back. */
	public static void write(IProject project, Document doc, IProgressMonitor monitor) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			var t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot write the component of " + project.getName(), e));
		}
		if (!project.getFolder(".settings").exists())
			project.getFolder(".settings").create(true, true, monitor);
		IFile file = project.getFile(COMPONENT_FILE);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(out.toByteArray()), IResource.FORCE, monitor);
		else
			file.create(new ByteArrayInputStream(out.toByteArray()), true, monitor);
	}

	private static final class Component implements IVirtualComponent, IVirtualFolder {
		final IProject project;

		Component(IProject project) {
			this.project = project;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public IVirtualFolder getRootFolder() {
			return this;
		}

		private Element module(Document doc) {
			return (Element) doc.getElementsByTagName("wb-module").item(0);
		}

		@Override
		public IContainer[] getUnderlyingFolders() {
			List<IContainer> folders = new ArrayList<>();
			try {
				NodeList resources = module(read(project)).getElementsByTagName("wb-resource");
				for (int i = 0; i < resources.getLength(); i++) {
					Element r = (Element) resources.item(i);
					if ("/".equals(r.getAttribute("deploy-path"))) {
						IPath source = new Path(r.getAttribute("source-path"));
						folders.add(source.isRoot() || source.isEmpty() ? project : project.getFolder(source));
					}
				}
			} catch (CoreException e) {
				// unreadable: no folders
			}
			return folders.toArray(new IContainer[0]);
		}

		@Override
		public void createLink(IPath projectPath, int updateFlags, IProgressMonitor monitor) throws CoreException {
			Document doc = read(project);
			removeLink(doc, projectPath);
			Element r = doc.createElement("wb-resource");
			r.setAttribute("deploy-path", "/");
			r.setAttribute("source-path", projectPath.makeAbsolute().toString());
			module(doc).appendChild(r);
			write(project, doc, monitor);
		}

		@Override
		public void removeLink(IPath projectPath, int updateFlags, IProgressMonitor monitor) throws CoreException {
			Document doc = read(project);
			removeLink(doc, projectPath);
			write(project, doc, monitor);
		}

		private void removeLink(Document doc, IPath projectPath) {
			NodeList resources = module(doc).getElementsByTagName("wb-resource");
			for (int i = resources.getLength() - 1; i >= 0; i--) {
				Element r = (Element) resources.item(i);
				if (new Path(r.getAttribute("source-path")).makeRelative().equals(projectPath.makeRelative()))
					r.getParentNode().removeChild(r);
			}
		}
	}
}
