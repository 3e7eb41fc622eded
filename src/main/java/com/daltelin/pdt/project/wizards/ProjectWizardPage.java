package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the pages a contributor adds to the new-project wizard.
 */
public abstract class ProjectWizardPage extends WizardPage
{
	/**
	 * Contributor pages extend this class; it adds nothing to WizardPage.
	 */
	protected ProjectWizardPage(String pageName)
	{
		super(pageName);
	}
}
