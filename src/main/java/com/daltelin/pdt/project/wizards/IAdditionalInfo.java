package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.facet.openedge.OEProjectWizardUIPage;

import org.eclipse.swt.widgets.Composite;

/**
 * Extra choices a preset adds to the first page of the facet-based project wizard, contributed
 * to the extension point <code>com.daltelin.pdt.project.OEProjectAdditionalInfo</code>
 * (attributes <code>class</code> and <code>preset</code>).
 */
public interface IAdditionalInfo
{
	/**
	 * Hands the contribution the page it is shown on.
	 */
	void init(OEProjectWizardUIPage page);

	/**
	 * Creates the contribution's controls in <code>parent</code>.
	 */
	void createAdditionalData(Composite parent);
}
