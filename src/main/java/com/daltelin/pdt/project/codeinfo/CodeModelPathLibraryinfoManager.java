package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.project.IOpenEdgeProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 * The libraries of the code models, one per PROPATH entry, and the projects whose PROPATH names
 * each entry (a shared entry has one library).
 */
public class CodeModelPathLibraryinfoManager
{
	/**
	 * Both maps are keyed by the same entries, since addPropath writes them together. Insertion
	 * order is kept, so getAllPropaths and getAllLibraryInfos list entries in the order they were
	 * first added.
	 */
	private final Map<IPath, ILibraryInfo> libraries = new LinkedHashMap<IPath, ILibraryInfo>();
	private final Map<IPath, Set<String>> projects = new LinkedHashMap<IPath, Set<String>>();

	public CodeModelPathLibraryinfoManager(CodeModelManager codeModelManager)
	{
	}

	public synchronized void addPropath(IPath path, ILibraryInfo libraryInfo, String project)
	{
		// The first library registered for an entry wins. A later call for the same path only adds
		// the project, so a shared entry keeps one library.
		if (!libraries.containsKey(path))
			libraries.put(path, libraryInfo);
		// Adding the same project twice leaves its name in the set once.
		projects.computeIfAbsent(path, p -> new LinkedHashSet<String>()).add(project);
	}

	public synchronized ILibraryInfo getLibraryInfo(IPath path)
	{
		return libraries.get(path);
	}

	public synchronized List<ILibraryInfo> getLibraryInfos(IPath[] paths)
	{
		List<ILibraryInfo> found = new ArrayList<ILibraryInfo>();
		for (IPath path : paths)
		{
			ILibraryInfo library = libraries.get(path);
			if (library != null)
				found.add(library);
		}
		return found;
	}

	/** the libraries of the context's PROPATH entries that are built or being built */
	public ILibraryInfo[] getLibraries(ICodeModelContext context)
	{
		// Not synchronized itself; the lock is taken in getLibraryInfos. Entries without a library
		// are left out, so the result can be shorter than the PROPATH.
		IPropath propath = context == null ? null : context.getPropath();
		if (propath == null)
			return new ILibraryInfo[0];
		List<ILibraryInfo> found = getLibraryInfos(propath.getPropathEntries());
		return found.toArray(new ILibraryInfo[found.size()]);
	}

	public synchronized IPath[] getAllPropaths()
	{
		return libraries.keySet().toArray(new IPath[libraries.size()]);
	}

	public synchronized ILibraryInfo[] getAllLibraryInfos()
	{
		return libraries.values().toArray(new ILibraryInfo[libraries.size()]);
	}

	/** the names of the projects using the entry, or null when none does */
	public synchronized String[] getProjects(IPath path)
	{
		Set<String> users = projects.get(path);
		// Gives null, not an empty array, for an entry that was never added.
		return users == null ? null : users.toArray(new String[users.size()]);
	}

	/** the entries of the project that no other project uses */
	public synchronized IPath[] getUnsharedPropaths(IOpenEdgeProject project)
	{
		List<IPath> unshared = new ArrayList<IPath>();
		// An entry counts only when this project is its sole user.
		for (Map.Entry<IPath, Set<String>> entry : projects.entrySet())
			if (entry.getValue().size() == 1 && entry.getValue().contains(project.getName()))
				unshared.add(entry.getKey());
		return unshared.toArray(new IPath[unshared.size()]);
	}

	/** whether the location lies in an entry of the project's PROPATH */
	public synchronized boolean isInsidePropath(IPath location, IOpenEdgeProject project)
	{
		if (location == null)
			return false;
		for (Map.Entry<IPath, Set<String>> entry : projects.entrySet())
			if (entry.getValue().contains(project.getName()) && entry.getKey().isPrefixOf(location))
				return true;
		return false;
	}

	/** Drops the project from all entries, and the entries no project uses any more. */
	public synchronized void removeProject(String project)
	{
		for (Iterator<Map.Entry<IPath, Set<String>>> it = projects.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<IPath, Set<String>> entry = it.next();
			// remove is true only when the project was a user. An entry already emptied but kept
			// for the runtime installation is left in place here.
			if (entry.getValue().remove(project) && entry.getValue().isEmpty())
			{
				libraries.remove(entry.getKey());
				// Removing through the iterator keeps the walk over projects valid.
				it.remove();
			}
		}
	}

	/**
	 * Drops the project from the entry; the library goes when no project uses it any more, unless
	 * it lies in the runtime installation (dlc), whose libraries are kept.
	 */
	public synchronized void removePropathFromProject(String project, IPath path, IPath dlc)
	{
		Set<String> users = projects.get(path);
		if (users == null)
			return;
		users.remove(project);
		// An emptied entry under dlc keeps its library and its empty user set. It stays in
		// getAllPropaths, and getProjects gives an empty array for it.
		if (users.isEmpty() && (dlc == null || !dlc.isPrefixOf(path)))
		{
			projects.remove(path);
			libraries.remove(path);
		}
	}

	/** Drops the entry and the entries below it, whoever uses them. */
	public synchronized void deletePropath(IPath path)
	{
		if (path == null)
			return;
		for (Iterator<IPath> it = libraries.keySet().iterator(); it.hasNext();)
		{
			IPath entry = it.next();
			// A path is its own prefix, so the entry itself goes too.
			if (path.isPrefixOf(entry))
			{
				it.remove();
				projects.remove(entry);
			}
		}
	}

	public synchronized void clean()
	{
		libraries.clear();
		projects.clear();
	}
}
