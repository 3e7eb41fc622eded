package com.daltelin.pdt.project.codeinfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.Locale;

/**
 * File system helpers.
 */
class FileUtil
{
	/**
	 * Whether the file lies on a network file system, where scanning is slow.
	 */
	static boolean isSlowDevice(File file)
	{
		try
		{
			FileStore store = Files.getFileStore(file.toPath());
			// Lower-cased with Locale.ROOT so the check does not depend on the case of the
			// reported store type.
			String type = store.type().toLowerCase(Locale.ROOT);
			return type.startsWith("nfs") || type.contains("cifs") || type.contains("smb") || type.startsWith("fuse.sshfs")
					|| type.equals("afs") || type.equals("9p");
		}
		catch (IOException e)
		{
			// A file whose store cannot be looked up, such as a missing path, counts as not slow.
			return false;
		}
	}
}
