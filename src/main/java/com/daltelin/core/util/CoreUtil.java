package com.daltelin.core.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * File helpers.
 */
public class CoreUtil
{
	/**
	 * Deletes a directory with everything in it; a missing directory is no error.
	 */
	public static boolean deleteDirectory(File directory)
	{
		// null when directory is not a directory or cannot be listed. In that case only the delete
		// below is tried.
		File[] children = directory.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (child.isDirectory())
					deleteDirectory(child);
				else
					child.delete();
			}
		}
		// True when the directory is gone, including when it never existed. A remaining child
		// makes delete fail and gives false.
		return directory.delete() || !directory.exists();
	}

	/**
	 * A file of a plug-in bundle as a local file (extracted when the bundle is a jar), or null when
	 * the bundle or the entry is not there (always so outside an OSGi framework).
	 *
	 * @param mustExist give null also when the local file does not exist
	 */
	public static File getPluginFile(String pluginId, String path, boolean mustExist)
	{
		Bundle bundle;
		try
		{
			bundle = Platform.getBundle(pluginId);
		}
		catch (RuntimeException | LinkageError e)
		{
			return null;
		}
		if (bundle == null)
			return null;
		URL entry = bundle.getEntry(path);
		if (entry == null)
			return null;
		try
		{
			File file = new File(FileLocator.toFileURL(entry).getPath());
			return !mustExist || file.exists() ? file : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
