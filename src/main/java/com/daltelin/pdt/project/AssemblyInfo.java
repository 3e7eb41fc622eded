package com.daltelin.pdt.project;

/**
 * An assembly named in an assembly or toolbox file.
 */
public class AssemblyInfo
{
	private final String name;
	private final VersionInfo version;

	/**
	 * @param fullName "Name, Version=1.2.3.4, ..."
	 */
	public AssemblyInfo(String fullName) throws InvalidVersionException
	{
		// Splits on commas; the first part is the name, the rest are key=value parts.
		String[] parts = fullName.split(","); //$NON-NLS-1$
		name = parts[0].trim();
		VersionInfo v = null;
		for (String part : parts)
		{
			String p = part.trim();
			if (p.startsWith("Version=")) //$NON-NLS-1$
			{
				v = new VersionInfo(p.substring(8));
			}
		}
		// Stays null when no Version part is present.
		version = v;
	}

	public VersionInfo getVersion()
	{
		return version;
	}

	@Override
	public boolean equals(Object o)
	{
		// String.valueOf lets two null versions compare equal.
		return o instanceof AssemblyInfo && name.equals(((AssemblyInfo)o).name)
				&& String.valueOf(version).equals(String.valueOf(((AssemblyInfo)o).version));
	}

	@Override
	public int hashCode()
	{
		// Name only, which equal objects always share, so hashing stays consistent with equals.
		return name.hashCode();
	}
}
