package com.daltelin.pdt.project.wizards;

/**
 * A page of the new-project wizard that edits the shared {@link NewOEProjectCreationData}.
 */
public interface IProjectWizardPage
{
}
