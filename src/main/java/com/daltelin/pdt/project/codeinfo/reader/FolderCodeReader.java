package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Builds the libraries of a PROPATH folder by reading the ABL files below it in the file system:
 * sources first, then the r-code files whose source was not read.
 */
public class FolderCodeReader
{
	/**
	 * "r" is added separately in buildLibrary, whatever procOnly is.
	 */
	private static final String[] SOURCES = { "p", "w", "cls" };
	private static final String[] PROCEDURE_SOURCES = { "p", "w" };

	protected final String project;
	protected final ILibraryInfo[] libs;
	protected final IPath path;
	protected final boolean procOnly;

	/**
	 * @param libs the library of the folder first, then the libraries of PROPATH folders below it
	 * @param procOnly read procedures only, and of them only name and path
	 */
	public FolderCodeReader(String project, ILibraryInfo[] libs, IPath path, boolean procOnly)
	{
		this.project = project;
		this.libs = libs;
		this.path = path;
		this.procOnly = procOnly;
	}

	/** the libraries whose folder holds the location */
	protected ILibraryInfo[] getEffectedLibraryInfos(IPath location)
	{
		List<ILibraryInfo> found = new ArrayList<ILibraryInfo>();
		// A file under a nested PROPATH folder goes into both the outer and the inner library.
		for (ILibraryInfo lib : libs)
			if (lib.getFullIPath().isPrefixOf(location))
				found.add(lib);
		return found.toArray(new ILibraryInfo[found.size()]);
	}

	public void buildLibrary(IProgressMonitor monitor) throws CodeReaderException
	{
		final IProgressMonitor progress = monitor == null ? new NullProgressMonitor() : monitor;
		final Set<String> readRFiles = new HashSet<String>();
		final List<String> rFiles = new ArrayList<String>();
		FileWalker walker = new FileWalker(path.toOSString());
		walker.setMonitor(progress);
		List<String> extensions = new ArrayList<String>();
		for (String extension : procOnly ? PROCEDURE_SOURCES : SOURCES)
			extensions.add(extension);
		extensions.add("r");
		walker.setFileExtensions(extensions.toArray(new String[extensions.size()]));
		walker.accept(file -> {
			// Compared in lower case, so ".R" files are collected too.
			if (file.toLowerCase().endsWith(".r"))
				rFiles.add(file);
			else
			{
				ICodeContainerInfo info = read(file);
				// Both this set and the check below go through Path, so their string forms are
				// compared the same way.
				if (info != null && info.getRfilePath() != null)
					readRFiles.add(new Path(info.getRfilePath()).toString());
			}
			// Returning false keeps the walk going; only a cancel ends it early.
			return false;
		});
		// R-code is read after every source. A source naming its r-file therefore skips that file
		// whatever the walk order.
		for (String rFile : rFiles)
		{
			if (progress.isCanceled())
				return;
			if (!readRFiles.contains(new Path(rFile).toString()))
				read(rFile);
		}
	}

	/** Reads one file into the libraries holding it; a file that cannot be read is left out. */
	private ICodeContainerInfo read(String file)
	{
		try
		{
			ICodeContainerInfo info = CodeReaderUtil.createCodeContainerInfo(file, procOnly, BuildScope.PARTIAL);
			if (info != null)
				CodeReaderUtil.updateCodeContainerToLibrary(info, getEffectedLibraryInfos(new Path(new File(file).getAbsolutePath())), true);
			return info;
		}
		catch (CodeReaderException | RuntimeException e)
		{
			// One unreadable file does not stop the build. Its r-code, if any, is then read later,
			// since no r-file was recorded for it.
			return null;
		}
	}
}
