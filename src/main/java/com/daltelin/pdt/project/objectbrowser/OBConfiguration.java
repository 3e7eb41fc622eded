package com.daltelin.pdt.project.objectbrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * What the object browser shows: which groups of libraries are selected, the libraries the user
 * included, and the browse mode. Every group is selected until the configuration file says
 * otherwise.
 */
public class OBConfiguration
{
	/**
	 * Starts at 0 and is stored as given; no value is checked or interpreted here.
	 */
	private int browseMode;
	private boolean selectCoreLibraries = true;
	private boolean selectProjects = true;
	private boolean selectExternalResources = true;
	private boolean selectAssemblies = true;
	private boolean selectPaths = true;
	private boolean selectPL = true;
	private final List<String> includedAssemblies = new ArrayList<String>();
	private final List<String> includedPaths = new ArrayList<String>();
	private final List<String> includedPLs = new ArrayList<String>();

	public int getBrowseMode()
	{
		return browseMode;
	}

	public void setBrowseMode(int browseMode)
	{
		this.browseMode = browseMode;
	}

	public boolean isSelectCoreLibraries()
	{
		return selectCoreLibraries;
	}

	public void setSelectCoreLibraries(boolean value)
	{
		selectCoreLibraries = value;
	}

	public boolean isSelectProjects()
	{
		return selectProjects;
	}

	public void setSelectProjects(boolean value)
	{
		selectProjects = value;
	}

	public boolean isSelectExternalResources()
	{
		return selectExternalResources;
	}

	public void setSelectExternalResources(boolean value)
	{
		selectExternalResources = value;
	}

	public boolean isSelectAssemblies()
	{
		return selectAssemblies;
	}

	public void setSelectAssemblies(boolean value)
	{
		selectAssemblies = value;
	}

	public boolean isSelectPaths()
	{
		return selectPaths;
	}

	public void setSelectPaths(boolean value)
	{
		selectPaths = value;
	}

	public boolean isSelectPL()
	{
		return selectPL;
	}

	public void setSelectPL(boolean value)
	{
		selectPL = value;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it skip include's null and
	 * duplicate checks.
	 */
	public List<String> getIncludedAssemblies()
	{
		return includedAssemblies;
	}

	public List<String> getIncludedPaths()
	{
		return includedPaths;
	}

	public List<String> getIncludedPLs()
	{
		return includedPLs;
	}

	/**
	 * Null names are ignored, and so are names already present (exact, case-sensitive match), so
	 * each list keeps first-added order without duplicates.
	 */
	private static void include(List<String> list, String name)
	{
		if (name != null && !list.contains(name))
			list.add(name);
	}

	public void includeAssembly(String name)
	{
		include(includedAssemblies, name);
	}

	public void includePath(String name)
	{
		include(includedPaths, name);
	}

	public void includePL(String name)
	{
		include(includedPLs, name);
	}

	/**
	 * Removes the matching entry if there is one; an absent or null name changes nothing.
	 */
	public void removeIncludedAssembly(String name)
	{
		includedAssemblies.remove(name);
	}

	public void removeIncludedPath(String name)
	{
		includedPaths.remove(name);
	}

	public void removeIncludedPLs(String name)
	{
		includedPLs.remove(name);
	}
}
