package com.daltelin.pdt.project;

/**
 * The runtime environment a PROPATH entry applies to: "tty", "gui" or "all".
 */
public class PropathEnvironmentEntry
{
	public static final String ALL = "all"; //$NON-NLS-1$

	private final String environment;

	public PropathEnvironmentEntry(String environment)
	{
		// Null or empty becomes "all".
		this.environment = environment == null || environment.length() == 0 ? ALL : environment;
	}

	public String getEnvironment()
	{
		return environment;
	}

	/**
	 * @return whether an entry of this environment belongs to a PROPATH resolved for <code>other</code>
	 */
	public boolean appliesTo(PropathEnvironmentEntry other)
	{
		// Case-insensitive; "all" on either side or a null other matches, so "GUI" applies to
		// "gui", but "tty" does not.
		return ALL.equalsIgnoreCase(environment) || other == null || ALL.equalsIgnoreCase(other.environment)
				|| environment.equalsIgnoreCase(other.environment);
	}
}
