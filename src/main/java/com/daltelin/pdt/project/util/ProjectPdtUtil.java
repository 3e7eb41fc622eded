package com.daltelin.pdt.project.util;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

/**
 * Helpers of the project plug-in for platform URLs.
 */
public class ProjectPdtUtil
{
	private ProjectPdtUtil()
	{
	}

	/**
	 * @param uri a platform URL (<code>platform:/resource/...</code>, <code>platform:/plugin/...</code>) or a file URL
	 * @return the file system path it stands for
	 */
	public static String resolvePlatformResourceURI(String uri) throws IOException
	{
		// A malformed string throws MalformedURLException, which is an IOException.
		return FileLocator.toFileURL(new URL(uri)).getPath();
	}
}
