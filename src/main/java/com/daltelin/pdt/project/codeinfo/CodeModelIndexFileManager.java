package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICacheableElement;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.core.runtime.IPath;

/**
 * Saves built libraries to index files in the project plug-in's state folder and loads them at
 * the next start, so they need not be read again. Outside the workbench there is no state folder
 * and nothing is saved or loaded.
 */
public class CodeModelIndexFileManager
{
	private File getIndexFolder()
	{
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if (plugin == null)
			return null;
		File folder = plugin.getStateLocation().append("codemodel").toFile();
		// The result of mkdirs is ignored. If the folder cannot be made, a later save fails and is
		// logged.
		folder.mkdirs();
		return folder;
	}

	/** the index file of a PROPATH entry, or null outside the workbench */
	private File getIndexFile(IPath path)
	{
		File folder = getIndexFolder();
		if (folder == null)
			return null;
		// Named by the hex hashCode of the entry path. Example: hashCode 255 gives "ff.idx", and
		// -1 gives "ffffffff.idx". Two entries can share a name, which getObject checks.
		return new File(folder, Integer.toHexString(path.toString().hashCode()) + ".idx");
	}

	/** the library saved for the entry, or null when none is saved or it cannot be read */
	public Object getObject(IPath path)
	{
		File file = getIndexFile(path);
		// A file older than its entry is not read at all.
		if (file == null || !file.isFile() || isCacheObsolete(path))
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))))
		{
			Object object = in.readObject();
			// another entry may share the file name
			return object instanceof LibraryInfo && ((LibraryInfo) object).getFullIPath().equals(path) ? object : null;
		}
		catch (IOException | ClassNotFoundException | RuntimeException e)
		{
			// Any read failure, including a saved class that no longer matches, counts as nothing
			// saved.
			return null;
		}
	}

	/**
	 * Whether the index file of the entry is missing or older than the entry itself (a procedure
	 * library that was rebuilt).
	 */
	public boolean isCacheObsolete(IPath path)
	{
		File file = getIndexFile(path);
		// File.lastModified gives 0 for a missing path, so a vanished entry never makes an
		// existing index obsolete.
		return file == null || !file.isFile() || path.toFile().lastModified() > file.lastModified();
	}

	public void deleteCachedObject(IPath path)
	{
		File file = getIndexFile(path);
		if (file != null)
			file.delete();
	}

	/** Saves the completely built libraries whose index file is missing or obsolete. */
	public void saveObjectsIfNeeded(ICacheableElement[] elements)
	{
		for (ICacheableElement element : elements)
		{
			if (!(element instanceof LibraryInfo))
				continue;
			LibraryInfo library = (LibraryInfo) element;
			File file = getIndexFile(library.getFullIPath());
			// Only completely built libraries are saved, and only when their index is missing or
			// older than the entry.
			if (file == null || !library.isCompletelyBuilt() || !isCacheObsolete(library.getFullIPath()))
				continue;
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
			{
				out.writeObject(library);
			}
			catch (IOException e)
			{
				// Deletes the partly written file so getObject does not later meet a truncated
				// index.
				file.delete();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot save index file for " + library.getFullPath(), 20040);
			}
		}
	}
}
