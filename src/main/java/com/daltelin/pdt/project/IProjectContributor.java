package com.daltelin.pdt.project;

import com.daltelin.pdt.project.wizards.NewOEProjectCreationData;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * A contributor to the new ABL project wizard, registered at the extension point
 * <code>com.daltelin.pdt.text.wizard</code> (element <code>newProjectContributor</code>).
 */
public interface IProjectContributor
{
	/**
	 * Hands the contributor the wizard's creation data before any page is built; its pages read
	 * and fill it.
	 */
	void initialize(NewOEProjectCreationData data);

	/**
	 * @return the contributor's wizard pages, the same ones on every call
	 */
	IWizardPage[] getPages();

	/**
	 * Applies the contributor's part to the project just created (the creation data holds it).
	 */
	void performFinish(IProgressMonitor monitor) throws CoreException;
}
