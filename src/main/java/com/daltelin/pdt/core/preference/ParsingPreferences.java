/*
 * Preference page with three include-file parsing checkboxes, stored through CorePreferences as
 * "true"/"false" strings under astOpt, astInc and astSkp. The third box depends on the second: it
 * is enabled only while the second is checked, and it is cleared when the second is unchecked.
 * createContents loads the stored values, performDefaults loads the default values, and performOk
 * writes the current states back. enableSkp runs after each load so that the enabled state matches
 * the loaded cache value.
 */
package com.daltelin.pdt.core.preference;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page that allows a user to configure the include file parsing options.
 */
public class ParsingPreferences extends PreferencePage implements IWorkbenchPreferencePage
{
    private Button   astOpt;
    private Button   astInc;
    private Button   astSkp;

    @Override
    protected Control createContents(Composite parent)
    {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
                parent, "com.daltelin.pdt.core.ParsingPreferences");

        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        comp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(gd);

        Group g1 = new Group(comp, SWT.NONE);
        g1.setText(Messages.INCLUDE_FILE_LABEL);
        GridLayout layout1 = new GridLayout(1, false);
        g1.setLayout(layout1);

        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
        g1.setLayoutData(gd1);

        Composite comp1 = new Composite(g1, SWT.NONE);
        GridLayout layout2 = new GridLayout(1, false);
        comp1.setLayout(layout2);

        GridData gd2 = new GridData(GridData.FILL_BOTH);
        comp1.setLayoutData(gd2);

        astOpt = new Button(comp1, SWT.CHECK);
        astOpt.setText(Messages.ADD_ONLY_ONCE);

        astInc = new Button(comp1, SWT.CHECK);
        astInc.setText(Messages.CACHE_DATA);
        astInc.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e)
            {
                enableSkp();
                // Unchecking the cache box also clears the trim box. Checking the cache box again
                // leaves the trim box unchecked.
                if (!astInc.getSelection())
                {
                    astSkp.setSelection(false);
                }
            }
        });

        astSkp = new Button(comp1, SWT.CHECK);
        astSkp.setText(Messages.TRIM_CONTENT);
        gd = new GridData();
        // A 20-pixel indent shows the trim option as subordinate to the cache option.
        gd.horizontalIndent = 20;
        astSkp.setLayoutData(gd);

        // Boolean.parseBoolean reads anything other than a case-insensitive "true", including
        // null, as false, so a missing preference shows as unchecked.
        astOpt.setSelection(Boolean.parseBoolean(CorePreferences.getPreference("astOpt")));
        astInc.setSelection(Boolean.parseBoolean(CorePreferences.getPreference("astInc")));
        astSkp.setSelection(Boolean.parseBoolean(CorePreferences.getPreference("astSkp")));

        // Enables the trim box only if the loaded cache value is true.
        enableSkp();

        return comp;
    }

    private void enableSkp()
    {
        astSkp.setEnabled(astInc.getSelection());
    }

    @Override
    protected void performApply()
    {
        super.performApply();
    }

    @Override
    protected void performDefaults()
    {
        astOpt.setSelection(Boolean.parseBoolean(CorePreferences.getDefault("astOpt")));
        astInc.setSelection(Boolean.parseBoolean(CorePreferences.getDefault("astInc")));
        astSkp.setSelection(Boolean.parseBoolean(CorePreferences.getDefault("astSkp")));

        enableSkp();

        super.performDefaults();
    }

    @Override
    public boolean performOk()
    {
        // Stores each state as the string "true" or "false", the same form the loaders parse.
        CorePreferences.setPreference("astOpt", String.valueOf(astOpt.getSelection()));
        CorePreferences.setPreference("astInc", String.valueOf(astInc.getSelection()));
        CorePreferences.setPreference("astSkp", String.valueOf(astSkp.getSelection()));
        return super.performOk();
    }

    @Override
    public void init(IWorkbench workbench)
    {
        // Gives the page the common services plugin's store, while the three checkbox values go
        // through CorePreferences.
        setPreferenceStore(OECommonServicesPlugin.getDefault().getPreferenceStore());
    }
}
