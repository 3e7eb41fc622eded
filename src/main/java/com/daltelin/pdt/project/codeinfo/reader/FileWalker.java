package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.util.FileVisitor;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Walks the files below a folder (hidden folders left out), handing those with one of the given
 * extensions (any file when none are given) to a visitor.
 */
public class FileWalker
{
	private final File root;
	/**
	 * null or empty means every file matches.
	 */
	private String[] extensions;
	private IProgressMonitor monitor = new NullProgressMonitor();

	public FileWalker(String root)
	{
		this.root = new File(root);
	}

	/** extensions without the dot, compared ignoring case */
	public void setFileExtensions(String[] extensions)
	{
		this.extensions = extensions;
	}

	public void setMonitor(IProgressMonitor monitor)
	{
		// A null monitor is replaced, so walk never needs a null check.
		this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
	}

	/**
	 * Visits the files in name order, folder by folder, until the visitor asks to stop or the
	 * monitor is cancelled.
	 */
	public void accept(FileVisitor visitor)
	{
		walk(root, visitor);
	}

	private boolean walk(File folder, FileVisitor visitor)
	{
		File[] files = folder.listFiles();
		// listFiles gives null for a folder that cannot be listed. It is treated as empty and the
		// walk goes on.
		if (files == null)
			return false;
		// Name order follows File.compareTo, which is platform dependent; case matters on
		// Unix-like systems.
		Arrays.sort(files);
		for (File file : files)
		{
			// Checked before every file, so a cancel stops within the current folder.
			if (monitor.isCanceled())
				return true;
			if (file.isDirectory())
			{
				// A stop from a subfolder is passed up and ends the whole walk.
				if (!file.getName().startsWith(".") && walk(file, visitor))
					return true;
			}
			else if (matches(file.getName()) && visitor.visit(file.getAbsolutePath()))
				return true;
		}
		return false;
	}

	private boolean matches(String name)
	{
		if (extensions == null || extensions.length == 0)
			return true;
		int dot = name.lastIndexOf('.');
		// "a.tar.gz" gives "gz", and ".r" gives "r". A name with no dot gives "", which matches
		// only an empty wanted extension.
		String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (String wanted : extensions)
			if (wanted.equalsIgnoreCase(extension))
				return true;
		return false;
	}
}
