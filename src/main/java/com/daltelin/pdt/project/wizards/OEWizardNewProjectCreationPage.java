package com.daltelin.pdt.project.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * First page of the new-project wizard: the platform's name and location fields, then the
 * project layout (source and r-code in the project folder or in folders of their own), the ABL
 * runtime (the project's own or the shared one) and whether the project gets an AppServer module.
 */
public class OEWizardNewProjectCreationPage extends WizardNewProjectCreationPage
{
	private final NewOEProjectCreationData newProjectData;
	private Button splitLayout;
	private Text sourceDirectory;
	private Text buildDirectory;

	public OEWizardNewProjectCreationPage(NewOEProjectCreationData newProjectData)
	{
		super("openedge.project.page"); //$NON-NLS-1$
		this.newProjectData = newProjectData;
	}

	@Override
	public void createControl(Composite parent)
	{
		// The platform page builds the name and location fields and sets its composite as the
		// control; the groups below are added to that composite.
		super.createControl(parent);
		Composite comp = (Composite)getControl();

		Group layout = new Group(comp, SWT.NONE);
		layout.setText(Messages.OEWizardNewProjectCreationPage_project_layout_group_label);
		layout.setLayout(new GridLayout(2, false));
		layout.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button simpleLayout = new Button(layout, SWT.RADIO);
		simpleLayout.setText(Messages.OEWizardNewProjectCreationPage_simple_layout_label);
		simpleLayout.setToolTipText(Messages.OEWizardNewProjectCreationPage_simple_layout_message);
		simpleLayout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Simple layout is the default, so the folder fields start disabled and the getters return
		// "".
		simpleLayout.setSelection(true);
		splitLayout = new Button(layout, SWT.RADIO);
		splitLayout.setText(Messages.OEWizardNewProjectCreationPage_split_layout_label);
		splitLayout.setToolTipText(Messages.OEWizardNewProjectCreationPage_split_layout_message);
		splitLayout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		sourceDirectory = folderField(layout, Messages.OEWizardNewProjectCreationPage_package_root_label, "src", //$NON-NLS-1$
				Messages.OEWizardNewProjectCreationPage_source_dir_message);
		buildDirectory = folderField(layout, Messages.OEWizardNewProjectCreationPage_rcode_dir_label, "rcode", //$NON-NLS-1$
				Messages.OEWizardNewProjectCreationPage_build_dir_message);
		// Only the split radio listens. Choosing simple deselects split, and SWT sends that button
		// a selection event too, so both choices pass through here.
		splitLayout.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				sourceDirectory.setEnabled(splitLayout.getSelection());
				buildDirectory.setEnabled(splitLayout.getSelection());
				// Revalidate, since blank folders are an error only in split layout.
				setPageComplete(validatePage());
			}
		});

		Group runtime = new Group(comp, SWT.NONE);
		runtime.setText(Messages.OEWizardNewProjectCreationPage_openedge_avm_group_label);
		runtime.setLayout(new GridLayout(1, false));
		runtime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button projectAVM = new Button(runtime, SWT.RADIO);
		projectAVM.setText(Messages.OEWizardNewProjectCreationPage_use_project_avm_label);
		projectAVM.setToolTipText(Messages.OEWizardNewProjectCreationPage_use_project_avm_message);
		// Both radios start from the data's runtime choice. The shared radio alone updates it,
		// which covers both because deselection fires its listener too.
		projectAVM.setSelection(!newProjectData.useWorkspaceAVM());
		final Button sharedAVM = new Button(runtime, SWT.RADIO);
		sharedAVM.setText(Messages.OEWizardNewProjectCreationPage_use_shared_avm_label);
		sharedAVM.setToolTipText(Messages.OEWizardNewProjectCreationPage_use_shared_avm_message);
		sharedAVM.setSelection(newProjectData.useWorkspaceAVM());
		sharedAVM.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				newProjectData.setUseWorkspaceAVM(sharedAVM.getSelection());
			}
		});

		final Button appserver = new Button(comp, SWT.CHECK);
		appserver.setText(Messages.AppserverProjectWizardPage_page_title);
		appserver.setToolTipText(Messages.AppserverProjectWizardPage_page_description);
		appserver.setSelection(newProjectData.isAppserverProject());
		appserver.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				newProjectData.setAppserverProject(appserver.getSelection());
			}
		});
	}

	/**
	 * Adds a label and a disabled text to the group's two columns. Every edit revalidates the
	 * page.
	 */
	private Text folderField(Composite parent, String label, String value, String tip)
	{
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setText(value);
		text.setToolTipText(tip);
		text.setEnabled(false);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addListener(SWT.Modify, e -> setPageComplete(validatePage()));
		return text;
	}

	@Override
	protected boolean validatePage()
	{
		if (!super.validatePage())
		{
			return false;
		}
		// splitLayout is null while super.createControl runs, because the platform page validates
		// before these fields exist.
		if (splitLayout != null && splitLayout.getSelection())
		{
			// Blank means empty after trimming. The source folder is checked first, so its error
			// wins.
			if (sourceDirectory.getText().trim().length() == 0)
			{
				setErrorMessage(Messages.OEWizardNewProjectCreationPage_source_blank_error);
				return false;
			}
			if (buildDirectory.getText().trim().length() == 0)
			{
				setErrorMessage(Messages.OEWizardNewProjectCreationPage_rcode_blank_error);
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the source folder relative to the project, or "" when source stays in the project
	 *         folder
	 */
	public String getSourceDirectory()
	{
		return splitLayout != null && splitLayout.getSelection() ? sourceDirectory.getText().trim() : ""; //$NON-NLS-1$
	}

	/**
	 * @return the r-code folder relative to the project, or "" when r-code stays in the project
	 *         folder
	 */
	public String getBuildDirectory()
	{
		return splitLayout != null && splitLayout.getSelection() ? buildDirectory.getText().trim() : ""; //$NON-NLS-1$
	}
}
