package com.daltelin.pdt.project.wizards;

/**
 * Install page of the WebSpeed facet: the module's name and content folders.
 */
public class WebspeedFacetInstallPage extends OpenEdgeModuleInstallPage
{
	/**
	 * Only the title and description are set here. The overrides below give
	 * OpenEdgeModuleInstallPage this facet's help ID and texts.
	 */
	public WebspeedFacetInstallPage()
	{
		super();
		setTitle("WebSpeed Module"); //$NON-NLS-1$
		setDescription("Define the WebSpeed module of the project."); //$NON-NLS-1$
	}

	@Override
	protected String getHelpID()
	{
		return "com.daltelin.pdt.project.webspeed_module_page"; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleNameText()
	{
		return "Enter the name of the WebSpeed module."; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleContentTree()
	{
		return "Select the project folders that hold the WebSpeed content."; //$NON-NLS-1$
	}
}
