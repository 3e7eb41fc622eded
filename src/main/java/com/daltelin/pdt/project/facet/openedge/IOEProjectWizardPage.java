package com.daltelin.pdt.project.facet.openedge;

/**
 * A page of the facet-based project wizard that keeps its choices until the wizard finishes.
 */
public interface IOEProjectWizardPage
{
	/**
	 * Stores the page's choices where the wizard reads them when it finishes.
	 */
	void transferDataToConfig();
}
