package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.ElementInfoComparator;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.runtime.IAssemblyReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The libraries of the type service that one project browses (its assemblies, propath entries
 * and procedure libraries).
 */
public class OBProjectInfo
{
	private final IProject project;
	/**
	 * Guarded by this object's lock: every method touching it is synchronized. getResourceList
	 * hands out a copy so callers can walk it without the lock.
	 */
	private final List<ILibraryInfo> resources = new ArrayList<ILibraryInfo>();
	private IPath assembliesPath;

	public OBProjectInfo(IProject project)
	{
		this.project = project;
	}

	public IProject getProject()
	{
		return project;
	}

	public String getName()
	{
		return project.getName();
	}

	/** the project's location in the file system */
	public String getLocation()
	{
		IPath location = project.getLocation();
		// Falls back to the project name when the project has no location.
		return location == null ? project.getName() : location.toString();
	}

	public IPath getAssembliesPath()
	{
		return assembliesPath;
	}

	public void setAssembliesPath(IPath assembliesPath)
	{
		this.assembliesPath = assembliesPath;
	}

	/** Adds a library once; null (a library the service could not give) is ignored. */
	public synchronized void addResource(ILibraryInfo resource)
	{
		// contains uses equals, so a library counts once however often it is added.
		if (resource != null && !resources.contains(resource))
			resources.add(resource);
	}

	public synchronized boolean hasResource(ILibraryInfo resource)
	{
		return resources.contains(resource);
	}

	/** Orders the libraries by name once they are all added. */
	public synchronized void finalizeResources()
	{
		// Sorted by name, ignoring case. Libraries added afterwards are appended unsorted.
		Collections.sort(resources, new ElementInfoComparator());
	}

	public synchronized List<ILibraryInfo> getResourceList()
	{
		return new ArrayList<ILibraryInfo>(resources);
	}

	/**
	 * @param assemblies include the built-in library and the assemblies
	 * @param abl include the propath entries and procedure libraries
	 */
	public synchronized ILibraryInfo[] getResourcesByType(boolean assemblies, boolean abl)
	{
		List<ILibraryInfo> found = new ArrayList<ILibraryInfo>();
		for (ILibraryInfo resource : resources)
		{
			// BUILTIN counts with the assemblies. With both flags false the array is empty.
			boolean assembly = resource.getLibraryType() == ILibraryInfo.Type.ASSEMBLY || resource.getLibraryType() == ILibraryInfo.Type.BUILTIN;
			if (assembly ? assemblies : abl)
				found.add(resource);
		}
		return found.toArray(new ILibraryInfo[found.size()]);
	}

	/** Removes all assemblies and returns them. */
	public synchronized List<ILibraryInfo> removeAssemblies()
	{
		return remove(ILibraryInfo.Type.ASSEMBLY, null);
	}

	/** Removes the assemblies named by the references and returns them. */
	public synchronized List<ILibraryInfo> removeAssemblies(IAssemblyReference[] references)
	{
		List<String> names = new ArrayList<String>();
		// Names must match getFullName exactly, case included. A null array throws
		// NullPointerException.
		for (IAssemblyReference reference : references)
			names.add(reference.getFullName());
		return remove(ILibraryInfo.Type.ASSEMBLY, names);
	}

	public synchronized List<ILibraryInfo> removePathResources()
	{
		return remove(ILibraryInfo.Type.PATH_ENTRY, null);
	}

	public synchronized List<ILibraryInfo> removeProcedureLibrariesResources()
	{
		return remove(ILibraryInfo.Type.PROCEDURE_LIBRARY, null);
	}

	/**
	 * Only called from synchronized methods, which hold the lock. null names removes every library
	 * of the type. The iterator's remove keeps the walk valid and the rest in order.
	 */
	private List<ILibraryInfo> remove(ILibraryInfo.Type type, List<String> names)
	{
		List<ILibraryInfo> removed = new ArrayList<ILibraryInfo>();
		for (Iterator<ILibraryInfo> it = resources.iterator(); it.hasNext();)
		{
			ILibraryInfo resource = it.next();
			if (resource.getLibraryType() == type && (names == null || names.contains(resource.getFullName())))
			{
				it.remove();
				removed.add(resource);
			}
		}
		return removed;
	}
}
