package com.daltelin.pdt.project.connection;

/**
 * A workspace connection as offered to a project: the profile and whether the project uses it.
 */
public class DatabaseConnectionReference
{
	private final DatabaseConnectionProfile profile;
	/**
	 * Only this flag changes; the profile is fixed.
	 */
	private boolean checked;

	public DatabaseConnectionReference(DatabaseConnectionProfile profile, boolean checked)
	{
		this.profile = profile;
		this.checked = checked;
	}

	public DatabaseConnectionProfile getConnectionProfile()
	{
		return profile;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	/** References are equal when they stand for the same connection (identifier). */
	@Override
	public boolean equals(Object o)
	{
		// Equality rests on the identifier alone; a reference without identifier equals nothing,
		// not even itself.
		return o instanceof DatabaseConnectionReference && profile.getIdentifier() != null
				&& profile.getIdentifier().equals(((DatabaseConnectionReference)o).profile.getIdentifier());
	}

	@Override
	public int hashCode()
	{
		return profile.getIdentifier() == null ? 0 : profile.getIdentifier().hashCode();
	}

	@Override
	public String toString()
	{
		return profile.getName();
	}
}
