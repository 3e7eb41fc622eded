package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.LibraryReadException;
import com.daltelin.core.reflect.ProgressLibrary;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the library of a procedure library (.pl) from the r-code members it holds.
 */
public class PLCodeReader
{
	private final IPath path;
	private final LibraryInfo library;

	public PLCodeReader(IPath path, LibraryInfo library)
	{
		this.path = path;
		this.library = library;
	}

	public void buildLibrary(IProgressMonitor monitor) throws CodeReaderException
	{
		ProgressLibrary pl = new ProgressLibrary(path.toFile());
		try
		{
			pl.open();
			for (LibraryEntry entry : pl.list())
			{
				// An early return still closes the library in finally.
				if (monitor != null && monitor.isCanceled())
					return;
				// Members that are not r-code are skipped.
				if (!CodeReaderUtil.isRFileExtension(entry.getPath()))
					continue;
				// The member's offset selects it within the .pl file; RCodeReader treats an offset
				// above zero as inside a library.
				ICodeContainerInfo info = CodeReaderUtil.createCodeContainerInfo(path.toOSString(), null, entry.getOffset(), BuildScope.PARTIAL);
				if (info != null)
					CodeReaderUtil.updateCodeContainerToLibrary(info, new LibraryInfo[] { library }, true);
			}
		}
		catch (IOException | LibraryReadException e)
		{
			// Library and I/O failures reach the caller as one checked type.
			throw new CodeReaderException(e);
		}
		finally
		{
			pl.close();
		}
	}
}
