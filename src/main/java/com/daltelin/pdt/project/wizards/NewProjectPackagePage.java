/*
 * Wizard page with a check box and a text field that let the user ask for an initial package and
 * name it. Both choices are written straight into the shared NewOEProjectCreationData as they
 * change. Every toggle or keystroke re-runs validatePage and passes its result to setPageComplete.
 * Focusing the text field shows a hint message unless an error message is showing.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NewProjectPackagePage 
	extends ProjectWizardPage 
	implements IProjectWizardPage, Listener
{
	private Button createDefaultPackage;
	private Text packageName;
	
	/**
	 * Shared creation data, also held by the wizard and its other pages; this page writes the
	 * package flag and the package name into it.
	 */
	private NewOEProjectCreationData newProjectData;
	
	public NewProjectPackagePage(String pageName, NewOEProjectCreationData newProjectData) {
		super(pageName);
		this.newProjectData = newProjectData;
	}

	public void createControl(Composite parent) {
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createDefaultPackage = new Button(comp, SWT.CHECK);
		createDefaultPackage.setText("Initial package:");
		createDefaultPackage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The name field can only be edited while the box is checked, and the data object
				// gets the same flag so the project creation knows whether to use the name.
				packageName.setEnabled(createDefaultPackage.getSelection());
				newProjectData.setCreateDefaultPackage(createDefaultPackage.getSelection());
				setPageComplete(validatePage());
			}
		});
		
		packageName = new Text(comp, SWT.BORDER);
		packageName.addListener(SWT.FocusIn, this);
		packageName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		packageName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				newProjectData.setPackageName(packageName.getText());
				setPageComplete(validatePage());
			}
		});
		
		// The starting state comes from the shared data. SWT's setSelection does not fire a
		// selection event, so the field's enabled state is set directly on the next line.
		createDefaultPackage.setSelection(newProjectData.isCreateDefaultPackage());
		packageName.setEnabled(createDefaultPackage.getSelection());
		
		setControl(comp);
	}
	

	/**
	 * A blank name while the box is checked is an error and makes the page incomplete. A name with
	 * a space, such as "my pkg", only gives a warning and still passes. With the box unchecked,
	 * any text passes.
	 */
	private boolean validatePage() {
		if (createDefaultPackage.getSelection()) {
			if (packageName.getText().length() == 0) {
				setErrorMessage("Package name must not be blank.");
				return false;
			}
			if (packageName.getText().indexOf(' ') > -1) {
				setMessage("Package name should not contain spaces.", IMessageProvider.WARNING);
			}
		}
		setErrorMessage(null);
		return true;
	}

	/**
	 * Registered only for the text field's FocusIn, so other event types are ignored.
	 */
	public void handleEvent(Event event) {
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event);
		}
	}
	
	private void handleFocusEvent(Event event) {
		String msg = null;
		if (event.widget == packageName) {
			msg = "The name of a package to create when creating this project.";
		}
		
		if (getErrorMessage() == null) {
			setMessage(msg);
		}
		if (getErrorMessage() == null) {
			setMessage(msg);
		}
	}
}
