/*
 * Shows one checkbox bound to a boolean key in the common services plugin's preference store.
 * After the user confirms the page, it refreshes the visibility of the classic software updates
 * menu.
 */
package com.daltelin.pdt.core.preference;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ClassicSoftwareUpdatesPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ENABLE_CLASSIC_SOFTWARE_UPDATES = "enable.classic.software.updates";

	public ClassicSoftwareUpdatesPreferencePage() {
		super(FieldEditorPreferencePage.GRID);

		IPreferenceStore preferenceStore = OECommonServicesPlugin.getDefault().getPreferenceStore(); 
		setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		BooleanFieldEditor enableClassicSWUpdates = new BooleanFieldEditor(ENABLE_CLASSIC_SOFTWARE_UPDATES, "Enable classic software updates (pre-eclipse 3.4)", getFieldEditorParent());
		addField(enableClassicSWUpdates);
	}

	public void init(IWorkbench workbench) {
		// Registers true as the default, so the checkbox starts checked and Restore Defaults sets
		// it back to checked.
		OECommonServicesPlugin.getDefault().getPreferenceStore().setDefault(ENABLE_CLASSIC_SOFTWARE_UPDATES, true);
	}
	
	@Override
	public boolean performOk() {
		// The field editor saves its value first, so the menu update that follows sees the new
		// setting.
		boolean bool = super.performOk();
		OECommonServicesPlugin.updateClassicSoftwareUpdatesMenuVisibility();
		return bool;
	}

}
