package com.daltelin.pdt.project.module;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.model.ModuleFactoryDelegate;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ABL modules of a project, kept in
 * <code>.settings/com.daltelin.pdt.project.modules.xml</code> as
 * <code>&lt;modules&gt;&lt;module id name type&gt;&lt;path value/&gt;...&lt;/module&gt;&lt;/modules&gt;</code>.
 * A static web module's content is the project's web root instead of its paths.
 */
public class OpenEdgeModuleFactory extends ModuleFactoryDelegate
{
	private static final String MODULES_FILE = ".settings/com.daltelin.pdt.project.modules.xml"; //$NON-NLS-1$

	@Override
	public IModule[] getModules(final IProject project)
	{
		List<IModule> modules = new ArrayList<IModule>();
		try
		{
			// An unreadable file gives no modules, and a missing one gives an empty list.
			NodeList list = read(project).getElementsByTagName("module"); //$NON-NLS-1$
			for (int i = 0; i < list.getLength(); i++)
			{
				Element m = (Element)list.item(i);
				// Searches all descendants of the module element.
				NodeList pathElements = m.getElementsByTagName("path"); //$NON-NLS-1$
				ModulePath[] paths = new ModulePath[pathElements.getLength()];
				for (int j = 0; j < paths.length; j++)
				{
					String value = ((Element)pathElements.item(j)).getAttribute("value"); //$NON-NLS-1$
					// The folder flag is not stored; it comes back from the trailing slash. For
					// example, "web/" is a folder and "web/index.html" is a file.
					paths[j] = new ModulePath(value, value.endsWith("/")); //$NON-NLS-1$
				}
				modules.add(createModule(project, m.getAttribute("id"), m.getAttribute("name"), m.getAttribute("type"), paths)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		catch (CoreException e)
		{
			// an unreadable definition gives no modules
		}
		return modules.toArray(new IModule[modules.size()]);
	}

	private static IModule createModule(final IProject project, String id, final String name, String type,
			final ModulePath[] paths)
	{
		// A static web module ignores its paths; its content comes from the project's component.
		if (OEModuleUtil.STATICWEB_MODULE.equals(type))
		{
			// The module type's name is the same string as its id.
			return new Server.Module(id, name, new Server.ModuleType(type, type), project,
					m -> new StaticWebDeployable(ComponentCore.createComponent(project), m));
		}
		return new Server.Module(id, name, new Server.ModuleType(type, type), project,
				m -> new OpenEdgeModule(project, m, name, paths));
	}

	/**
	 * Adds or replaces the module <code>id</code> of the project.
	 * 
	 * @return the module as it is now defined
	 */
	public static IModule writeModule(IProject project, String id, String name, String type, ModulePath[] paths,
			IProgressMonitor monitor) throws CoreException
	{
		Document doc = read(project);
		Element root = doc.getDocumentElement();
		NodeList list = root.getElementsByTagName("module"); //$NON-NLS-1$
		// Goes backwards because the NodeList is live, and removing while going forward would skip
		// the next element. Every module with this id is removed, duplicates too.
		for (int i = list.getLength() - 1; i >= 0; i--)
		{
			if (id.equals(((Element)list.item(i)).getAttribute("id"))) //$NON-NLS-1$
			{
				root.removeChild(list.item(i));
			}
		}
		Element module = doc.createElement("module"); //$NON-NLS-1$
		module.setAttribute("id", id); //$NON-NLS-1$
		module.setAttribute("name", name); //$NON-NLS-1$
		module.setAttribute("type", type); //$NON-NLS-1$
		for (ModulePath path : paths)
		{
			Element p = doc.createElement("path"); //$NON-NLS-1$
			p.setAttribute("value", path.getPath()); //$NON-NLS-1$
			module.appendChild(p);
		}
		// The new definition goes at the end, so a replaced module moves to last place.
		root.appendChild(module);
		write(project, doc, monitor);
		// Built the same way getModules builds it from the file.
		return createModule(project, id, name, type, paths);
	}

	private static Document read(IProject project) throws CoreException
	{
		IFile file = project.getFile(MODULES_FILE);
		try
		{
			if (file.exists())
			{
				InputStream in = file.getContents(true);
				try
				{
					return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				}
				finally
				{
					in.close();
				}
			}
			// With no file yet, an empty <modules> root is returned so writeModule can append to
			// it.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement("modules")); //$NON-NLS-1$
			return doc;
		}
		catch (CoreException e)
		{
			// Rethrown as is, not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			// Parser and configuration errors become a CoreException naming the file.
			throw new CoreException(new Status(Status.ERROR, "com.daltelin.pdt.project", "Cannot read " + file.getFullPath(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void write(IProject project, Document doc, IProgressMonitor monitor) throws CoreException
	{
		// Serialized in memory first, so a transform failure leaves the file on disk untouched.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e)
		{
			throw new CoreException(new Status(Status.ERROR, "com.daltelin.pdt.project", "Cannot write the modules of " + project.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IFolder settings = project.getFolder(".settings"); //$NON-NLS-1$
		if (!settings.exists())
		{
			// The file cannot be created without its folder, so .settings is created when missing.
			settings.create(true, true, monitor);
		}
		IFile file = project.getFile(MODULES_FILE);
		if (file.exists())
		{
			// FORCE writes even when the file is out of sync with the disk.
			file.setContents(new ByteArrayInputStream(out.toByteArray()), IResource.FORCE, monitor);
		}
		else
		{
			file.create(new ByteArrayInputStream(out.toByteArray()), true, monitor);
		}
	}
}
