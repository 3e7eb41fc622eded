package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Adds single files to the libraries of the code model and removes files and folders from them.
 */
public class CodeModelAddRemoveManager
{
	private final CodeModelManager codeModelManager;

	public CodeModelAddRemoveManager(CodeModelManager codeModelManager)
	{
		this.codeModelManager = codeModelManager;
	}

	/** the libraries whose PROPATH entry holds the location */
	private ILibraryInfo[] getLibraries(IPath location)
	{
		List<ILibraryInfo> found = new ArrayList<ILibraryInfo>();
		// IPath.isPrefixOf compares whole segments. A location under nested PROPATH entries is
		// held by each of their libraries. A null location finds none.
		if (location != null)
			for (ILibraryInfo library : codeModelManager.getCodeModelPathLibraryinfoManager().getAllLibraryInfos())
				if (library.getFullIPath().isPrefixOf(location))
					found.add(library);
		return found.toArray(new ILibraryInfo[found.size()]);
	}

	/**
	 * Reads the file (or its r-code when asked and in sync) and puts it into the libraries holding
	 * it; returns what was read, or null when the file is in no library or cannot be read.
	 */
	public ICodeElementInfo addFileToLibrary(IResource resource, boolean checkForRcodePath)
	{
		ILibraryInfo[] libraries = getLibraries(resource.getLocation());
		if (libraries.length == 0)
			return null;
		try
		{
			// Read failures are swallowed and give null, the same as a file in no library.
			return add(CodeReaderUtil.getResourceCodeContainer(resource, checkForRcodePath), libraries);
		}
		catch (CodeReaderException e)
		{
			return null;
		}
	}

	public ICodeElementInfo addFileToLibrary(IPath path, boolean checkForRcodePath)
	{
		ILibraryInfo[] libraries = getLibraries(path);
		if (libraries.length == 0)
			return null;
		try
		{
			return add(CodeReaderUtil.getCodeContainer(path, checkForRcodePath), libraries);
		}
		catch (CodeReaderException e)
		{
			return null;
		}
	}

	private ICodeElementInfo add(ICodeContainerInfo container, ILibraryInfo[] libraries)
	{
		if (container != null)
			CodeReaderUtil.updateCodeContainerToLibrary(container, libraries, true);
		return container;
	}

	public ICodeElementInfo removeFileFromLibrary(IResource resource)
	{
		return removeFileFromLibrary(resource.getLocation());
	}

	/**
	 * Removes what was read from the file from every library; returns it, or null when no library
	 * held it.
	 */
	public ICodeElementInfo removeFileFromLibrary(IPath path)
	{
		List<ICodeContainerInfo> removed = remove(path, false);
		// With several libraries the first container removed is returned. The list may hold the
		// same file once per library.
		return removed.isEmpty() ? null : removed.get(0);
	}

	/** Removes everything read from files in the folder; returns what was removed. */
	public List<ICodeContainerInfo> removeFolder(IResource folder)
	{
		return remove(folder.getLocation(), true);
	}

	private List<ICodeContainerInfo> remove(IPath path, boolean below)
	{
		List<ICodeContainerInfo> removed = new ArrayList<ICodeContainerInfo>();
		if (path == null)
			return removed;
		// A single file is compared with both paths normalized. A folder is compared by path
		// prefix without normalizing.
		String file = CodeInfoUtil.normalizePath(path.toString());
		for (ILibraryInfo library : getLibraries(path))
		{
			if (!(library instanceof LibraryInfo))
				continue;
			LibraryInfo lib = (LibraryInfo) library;
			// Iterates a copy, because removeCodeContainer changes the library during the loop.
			List<ICodeContainerInfo> containers = new ArrayList<ICodeContainerInfo>(lib.getAllTypes());
			containers.addAll(lib.getAllProcedures());
			for (ICodeContainerInfo container : containers)
			{
				// The source path is tried before the r-code path. The break removes and lists a
				// container at most once per library.
				for (String containerPath : new String[] { container.getSourceFilePath(), container.getRfilePath() })
				{
					if (containerPath == null)
						continue;
					IPath location = new Path(containerPath);
					if (below ? path.isPrefixOf(location) : file.equals(CodeInfoUtil.normalizePath(containerPath)))
					{
						lib.removeCodeContainer(containerPath);
						removed.add(container);
						break;
					}
				}
			}
		}
		return removed;
	}
}
