package com.daltelin.pdt.project;

/**
 * A configuration variable <code>@{name}</code> and the location it stands for.
 */
public class ConfigurationVariable
{
	private final String name;
	private final String location;

	/**
	 * Neither value is checked, so either may be null.
	 */
	public ConfigurationVariable(String name, String location)
	{
		this.name = name;
		this.location = location;
	}

	public String getName()
	{
		return name;
	}

	public String getLocation()
	{
		return location;
	}
}
