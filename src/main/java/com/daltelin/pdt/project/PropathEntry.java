package com.daltelin.pdt.project;

/**
 * One entry of a project's PROPATH definition (a <code>propathentry</code> element of the
 * <code>.propath</code> file). The kind is "src", "dir", "lib", "con", "proj" or "var"; a "var"
 * entry defines the user variable <code>@{name}</code> with the path as its value.
 */
public class PropathEntry implements Cloneable
{
	private final String kind;
	private String path;
	private String name;
	/**
	 * Default to "all" so a new entry applies everywhere; setters may still set null, which equals
	 * allows for.
	 */
	private PropathEnvironmentEntry environment = new PropathEnvironmentEntry(PropathEnvironmentEntry.ALL);
	private PropathPlatformEntry platform = new PropathPlatformEntry(PropathPlatformEntry.ALL);
	/**
	 * Build and excluded stay null unless set.
	 */
	private PropathBuildEntry build;
	private PropathExcludedEntry excluded;
	/**
	 * Defaults to included and is never null, because the setter replaces null with this default.
	 */
	private PropathIncludeToolingEntry includeTooling = new PropathIncludeToolingEntry(true);
	/**
	 * Entries are editable unless marked otherwise.
	 */
	private boolean modifiable = true;
	private boolean containerChild;

	public PropathEntry(String kind)
	{
		this.kind = kind;
	}

	public String getKind()
	{
		return kind;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public PropathEnvironmentEntry getEnvironment()
	{
		return environment;
	}

	public void setEnvironment(PropathEnvironmentEntry environment)
	{
		this.environment = environment;
	}

	public PropathPlatformEntry getPlatformEntry()
	{
		return platform;
	}

	public void setPlatformEntry(PropathPlatformEntry platform)
	{
		this.platform = platform;
	}

	/**
	 * @return the output (r-code) folder of a "src" entry, or <code>null</code>
	 */
	public PropathBuildEntry getBuild()
	{
		return build;
	}

	public void setBuild(PropathBuildEntry build)
	{
		this.build = build;
	}

	public PropathExcludedEntry getExcludedEntry()
	{
		return excluded;
	}

	public void setExcludedEntry(PropathExcludedEntry excluded)
	{
		this.excluded = excluded;
	}

	/**
	 * @return whether tooling (code model, content assist) uses the entry; never <code>null</code>
	 */
	public PropathIncludeToolingEntry getIncludeToolingEntry()
	{
		return includeTooling;
	}

	public void setIncludeToolingEntry(PropathIncludeToolingEntry includeTooling)
	{
		this.includeTooling = includeTooling == null ? new PropathIncludeToolingEntry(true) : includeTooling;
	}

	public boolean isModifiable()
	{
		return modifiable;
	}

	public void setModifiable(boolean modifiable)
	{
		this.modifiable = modifiable;
	}

	/**
	 * @return whether the entry is one of the paths a container entry stands for
	 */
	public boolean isContainerChild()
	{
		return containerChild;
	}

	/**
	 * Package-private, so only this package marks entries as container children.
	 */
	void setContainerChild(boolean containerChild)
	{
		this.containerChild = containerChild;
	}

	@Override
	public PropathEntry clone()
	{
		try
		{
			// Shallow copy: the environment, platform, build, excluded and tooling objects are
			// shared with the original.
			return (PropathEntry)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Entries are equal when they would be written alike: kind, path, name, environment,
	 * platform, output, exclusions and tooling flag.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof PropathEntry))
		{
			return false;
		}
		PropathEntry e = (PropathEntry)o;
		// A null kind throws NullPointerException here. Nested objects are compared by value, and
		// modifiable and containerChild are left out.
		return kind.equals(e.kind) && eq(path, e.path) && eq(name, e.name)
				&& eq(environment == null ? null : environment.getEnvironment(), e.environment == null ? null : e.environment.getEnvironment())
				&& eq(platform == null ? null : platform.getPlatform(), e.platform == null ? null : e.platform.getPlatform())
				&& eq(build == null ? null : build.getPath(), e.build == null ? null : e.build.getPath())
				&& eq(excluded == null ? null : excluded.getExcludedEntryString(), e.excluded == null ? null : e.excluded.getExcludedEntryString())
				&& includeTooling.isIncludeTooling() == e.includeTooling.isIncludeTooling();
	}

	@Override
	public int hashCode()
	{
		// Uses only kind and path, both compared in equals, so equal entries share a hash.
		return kind.hashCode() * 31 + (path == null ? 0 : path.hashCode());
	}

	private static boolean eq(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString()
	{
		// For example "src:/app/src".
		return kind + ":" + path; //$NON-NLS-1$
	}
}
