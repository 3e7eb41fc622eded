package com.daltelin.pdt.project.codeinfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The environment of a code model built outside the workbench. As for the runtime, a PROPATH
 * environment variable (entries separated by commas) overrides the .propath files of the projects.
 */
public class NonProjectCodeModelEnv
{
	/**
	 * Created when the class loads. The instance holds no state, so one is shared.
	 */
	private static final NonProjectCodeModelEnv INSTANCE = new NonProjectCodeModelEnv();

	public static NonProjectCodeModelEnv getInstance()
	{
		return INSTANCE;
	}

	private String propathVariable()
	{
		String propath = System.getenv("PROPATH");
		// Read on each call. A value of only blanks counts as unset.
		return propath == null || propath.trim().length() == 0 ? null : propath;
	}

	/** whether a project's own .propath file is used: when no PROPATH variable is set */
	public boolean canReadPropathFile()
	{
		return propathVariable() == null;
	}

	/** the entries of the PROPATH variable, without the current directory entry "." */
	public Collection<String> getPropathEntries()
	{
		List<String> entries = new ArrayList<String>();
		String propath = propathVariable();
		if (propath != null)
		{
			// For example " a , . ,b" gives "a" and "b"; blank entries are skipped as well as ".".
			for (String entry : propath.split(","))
			{
				entry = entry.trim();
				if (entry.length() > 0 && !entry.equals("."))
					entries.add(entry);
			}
		}
		return entries;
	}
}
