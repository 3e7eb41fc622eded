package com.daltelin.pdt.project.wizards;

/**
 * Install page of the AppServer facet: the module's name and content folders.
 */
public class AppserverFacetInstallPage extends OpenEdgeModuleInstallPage
{
	public AppserverFacetInstallPage()
	{
		super();
		// The title and description are set after the superclass constructor, so they replace any
		// it sets.
		setTitle("AppServer Module"); //$NON-NLS-1$
		setDescription("Define the AppServer module of the project."); //$NON-NLS-1$
	}

	@Override
	protected String getHelpID()
	{
		// This must match a context id declared in the help contexts, or the page has no help.
		return "com.daltelin.pdt.project.appserver_module_page"; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleNameText()
	{
		return "Enter the name of the AppServer module."; //$NON-NLS-1$
	}

	@Override
	protected String getInformationForModuleContentTree()
	{
		return "Select the project folders that hold the AppServer content."; //$NON-NLS-1$
	}
}
