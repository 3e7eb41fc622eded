package com.daltelin.pdt.ide.jobs.screens;

import static com.daltelin.pdt.ide.jobs.screens.Ui.button;
import static com.daltelin.pdt.ide.jobs.screens.Ui.click;
import static com.daltelin.pdt.ide.jobs.screens.Ui.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.preference.ClassicSoftwareUpdatesPreferencePage;
import com.daltelin.pdt.core.preference.CorePreferences;
import com.daltelin.pdt.core.preference.ParsingPreferences;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The preference pages show the stored values and store what is changed.
 */
public class PreferenceJobs {

	/** Opens a page in a preference dialog, as the workbench's preferences would. */
	private static Shell open(IWorkbenchPreferencePage page) {
		// The page is given the workbench before the dialog creates its controls, as the
		// workbench's own preferences do.
		page.init(PlatformUI.getWorkbench());
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("page", (IPreferencePage) page));
		PreferenceDialog dialog = new PreferenceDialog(null, manager);
		// Not blocking lets the step go on driving the dialog on the same UI thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	public void parsingOptionsShowAndStoreTheirValues() throws Exception {
		// All three are set to "true" first, so the boxes start ticked whatever the workspace
		// held. The finally block puts back the values read here.
		String[] keys = { "astOpt", "astInc", "astSkp" };
		String[] stored = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			stored[i] = CorePreferences.getPreference(keys[i]);
			CorePreferences.setPreference(keys[i], "true");
		}
		try {
			ui(() -> {
				Shell shell = open(new ParsingPreferences());
				Button once = button(shell, "Parse each include file only once per compilation unit");
				Button cache = button(shell, "Cache the parsed content of include files");
				Button trim = button(shell, "Keep only the definitions of cached include files");
				assertTrue(once.getSelection() && cache.getSelection() && trim.getSelection() && trim.isEnabled());
				// no caching: keeping only definitions of the cache is off and cannot be chosen
				click(cache);
				assertFalse(trim.getSelection() || trim.isEnabled());
				// With caching off and this box cleared, all three keys must be stored as "false".
				click(once);
				click(button(shell, "Apply and Close"));
				return null;
			});
			assertEquals("false", CorePreferences.getPreference("astOpt"));
			assertEquals("false", CorePreferences.getPreference("astInc"));
			assertEquals("false", CorePreferences.getPreference("astSkp"));
		} finally {
			for (int i = 0; i < keys.length; i++)
				CorePreferences.setPreference(keys[i], stored[i]);
		}
	}

	public void classicUpdatesAreOnUntilTurnedOff() throws Exception {
		String key = ClassicSoftwareUpdatesPreferencePage.ENABLE_CLASSIC_SOFTWARE_UPDATES;
		try {
			ui(() -> {
				Shell shell = open(new ClassicSoftwareUpdatesPreferencePage());
				Button enable = button(shell, "Enable classic software updates (pre-eclipse 3.4)");
				// This relies on the stored value being the default. The finally block returns it
				// there.
				assertTrue(enable.getSelection());
				click(enable);
				click(button(shell, "Apply and Close"));
				return null;
			});
			assertFalse(OECommonServicesPlugin.getDefault().getPreferenceStore().getBoolean(key));
		} finally {
			OECommonServicesPlugin.getDefault().getPreferenceStore().setToDefault(key);
		}
	}
}
