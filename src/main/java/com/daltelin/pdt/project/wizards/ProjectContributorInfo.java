package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.IProjectContributor;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A new-project contributor with its registered name and description, and whether the user
 * chose it on the assistance page.
 */
public class ProjectContributorInfo
{
	private final IProjectContributor contributor;
	private final String name;
	private final String description;
	/**
	 * Starts false: no contributor takes part until the user checks it.
	 */
	private boolean enabled;

	/**
	 * The name and description come from the registered element's attributes. Either is null when
	 * the attribute is absent.
	 */
	public ProjectContributorInfo(IProjectContributor contributor, IConfigurationElement element)
	{
		this.contributor = contributor;
		this.name = element.getAttribute("name"); //$NON-NLS-1$
		this.description = element.getAttribute("description"); //$NON-NLS-1$
	}

	public IProjectContributor getContributor()
	{
		return contributor;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the registered description, or null
	 */
	public String getDescription()
	{
		return description;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
