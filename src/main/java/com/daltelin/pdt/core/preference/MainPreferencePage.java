/*
 * Builds a preference page of clickable links sorted into three titled groups, each link opening
 * the preference dialog on another page id. A link is added only when its named plugin id resolves
 * to an installed bundle, so a group can end up empty. The page stores no settings itself, which
 * is why init drops the Default and Apply buttons.
 */
package com.daltelin.pdt.core.preference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.osgi.framework.Bundle;

/**
 * Provides Links to the relevant preference pages
 *
 *
 */
public class MainPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	protected Control createContents(Composite parent) {
		
		// Ties the page to a help context id so that context help shows the matching topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				parent, "com.daltelin.pdt.core.MainPreferences");
		
		// Single-column grid that holds the three groups and stretches to fill the page in both
		// directions.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group g = new Group(comp, SWT.NONE);
		g.setLayout(new GridLayout());
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		g.setText("Common Tasks");
		
		addPreferenceLink("com.daltelin.pdt.text", "com.daltelin.pdt.text.preferences.StartupPreferences", "<A>Configure OpenEdge Project Startup Parameters</A>", g);
		addPreferenceLink("com.daltelin.pdt.text", "com.daltelin.pdt.text.preferences.DatabaseConnections", "<A>Configure OpenEdge Database Connections</A>", g);
		addPreferenceLink("com.daltelin.pdt.text", "com.daltelin.pdt.text.preferences.AssistancePreferences", "<A>Configure OpenEdge Editor Assistance</A>", g);
		addPreferenceLink("com.daltelin.pdt.text", "com.daltelin.pdt.text.preferences.SharedAVMPreferences", "<A>Configure Shared AVM Preferences</A>", g);

		g = new Group(comp, SWT.NONE);
		g.setLayout(new GridLayout());
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		g.setText("Tools for Business Logic");
		
		addPreferenceLink("com.daltelin.pdt.t4bl", "com.daltelin.pdt.t4bl.preferences", "<A>Configure Tools for Business Logic Preferences</A>", g);
		
		g = new Group(comp, SWT.NONE);
		g.setLayout(new GridLayout());
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		g.setText("View Options");
		
		addPreferenceLink("com.daltelin.pdt.text", "com.daltelin.pdt.text.preferences.ViewPreferences", "<A>Configure OpenEdge View Preferences</A>" , g);
		
		return parent;
	}

	/**
	 * Adds link within the relevant preference category
	 * 
	 * @param pluginId
	 *            (name of the plugin providing the preferences)
	 * @param preferenceId
	 *            (name of the relevant preference)
	 * @param description
	 *            (label link)
	 * @param parent
	 *            (the relevant Grouping)
	 */
	private void addPreferenceLink(String pluginId, final String preferenceId, String description, Composite parent) {
		// Platform.getBundle returns null when no bundle has that symbolic name. In that case no
		// link is created for this entry.
		final Bundle b = Platform.getBundle(pluginId);
		if (b != null) {
			Link l = new Link(parent, SWT.NONE);
			l.setText(description);
			l.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e)
				{
					// Each click opens a new preference dialog on the stored page id, with null
					// passed for both the displayed ids and the page data.
					PreferencesUtil.createPreferenceDialogOn(getShell(), preferenceId, null, null).open();
				}
				
			});
		}
	}
	
	public void init(IWorkbench workbench) {
		// The page only holds links, so Default and Apply would have nothing to restore or save.
		noDefaultAndApplyButton();
	}

}
