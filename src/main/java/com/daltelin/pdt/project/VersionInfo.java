package com.daltelin.pdt.project;

/**
 * An assembly version: up to four dot-separated numbers.
 */
public class VersionInfo
{
	private final int[] parts;

	public VersionInfo(String version) throws InvalidVersionException
	{
		// split drops trailing empty strings, so "1.2." is accepted as 1.2. "." gives no parts,
		// and "" gives one empty part that fails to parse; both throw. A null version throws
		// NullPointerException.
		String[] s = version.trim().split("\\."); //$NON-NLS-1$
		if (s.length == 0 || s.length > 4)
		{
			throw new InvalidVersionException(version);
		}
		parts = new int[s.length];
		try
		{
			for (int i = 0; i < s.length; i++)
			{
				// parseInt accepts a sign, so "-1" is kept. Leading zeros are lost, so "1.02"
				// prints as "1.2".
				parts[i] = Integer.parseInt(s[i]);
			}
		}
		catch (NumberFormatException e)
		{
			throw new InvalidVersionException(version);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int p : parts)
		{
			// A dot goes before every part but the first. Each part prints at least one digit, so
			// the builder is empty only before the first.
			sb.append(sb.length() == 0 ? "" : ".").append(p); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
}
