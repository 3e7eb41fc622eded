package com.daltelin.pdt.project.wizards;

/**
 * Install page of the static web facet: the module's name and content folders.
 */
public class StaticWebFacetInstallPage extends OpenEdgeModuleInstallPage
{
	/**
	 * Only the title and description are set here. The overrides below give
	 * OpenEdgeModuleInstallPage this facet's help ID and texts.
	 */
	public StaticWebFacetInstallPage()
	{
		super();
		setTitle("Static Web Module"); //$NON-NLS-1$
		setDescription("Define the static web module of the project."); //$NON-NLS-1$
	}

	@Override
	protected String getHelpID()
	{
		return "com.daltelin.pdt.project.staticweb_module_page"; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleNameText()
	{
		return "Enter the name of the static web module; it is also the context root."; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleContentTree()
	{
		return "Select the project folders that make up the web root."; //$NON-NLS-1$
	}
}
