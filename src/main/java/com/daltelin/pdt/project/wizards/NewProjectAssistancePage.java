package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the user choose which registered contributors take part in creating the project; a chosen
 * contributor's pages follow this page.
 */
public class NewProjectAssistancePage extends WizardPage
{
	private final ProjectContributorInfo[] contributors;

	public NewProjectAssistancePage(String pageName, ProjectContributorInfo[] contributors)
	{
		super(pageName);
		this.contributors = contributors;
		setTitle("Project Assistance"); //$NON-NLS-1$
		setDescription("Select the assistance to apply to the new project."); //$NON-NLS-1$
	}

	public void createControl(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// One check box per contributor, in array order. Each box writes straight into its info,
		// so the choice is kept even if the user goes back and forth between pages.
		for (final ProjectContributorInfo info : contributors)
		{
			final Button check = new Button(comp, SWT.CHECK);
			// A contributor registered without a name gets an unlabeled box rather than failing.
			check.setText(info.getName() == null ? "" : info.getName()); //$NON-NLS-1$
			check.setSelection(info.isEnabled());
			check.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					info.setEnabled(check.getSelection());
				}
			});
			// Contributors without a description get no label. The 20-pixel indent sets the text
			// under its check box.
			if (info.getDescription() != null)
			{
				Label description = new Label(comp, SWT.WRAP);
				description.setText(info.getDescription());
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				gd.horizontalIndent = 20;
				description.setLayoutData(gd);
			}
		}
		setControl(comp);
	}
}
