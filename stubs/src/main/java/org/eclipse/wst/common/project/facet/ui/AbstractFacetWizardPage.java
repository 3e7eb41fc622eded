/*
 * Stand-in for WST facet ui's AbstractFacetWizardPage (not on Maven Central): a wizard page that
 * edits a facet action's configuration object.
 */
package org.eclipse.wst.common.project.facet.ui;

import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractFacetWizardPage extends WizardPage {

	protected AbstractFacetWizardPage(String pageName) {
		super(pageName);
	}

	/** Hands the page the configuration object it edits. */
	public abstract void setConfig(Object config);

	/** Writes what the page shows into its configuration object; nothing to add here. */
	public void transferStateToConfig() {
	}
}
