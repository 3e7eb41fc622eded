/*
 * Preference page with no content and no Default or Apply buttons. It is only a node in the
 * preference tree for other pages to sit under.
 */
package com.daltelin.pdt.core.preference;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Acts as a placeholder for sub-plugin pages
 *
 */
public class EmptyPreferencePage
    extends PreferencePage
    implements IWorkbenchPreferencePage
{

    public EmptyPreferencePage()
    {
        super();
    }

    @Override
    protected Control createContents(Composite parent)
    {
        return null;
    }

    public void init(IWorkbench workbench)
    {
        // The page has no fields, so those buttons would have nothing to act on.
        noDefaultAndApplyButton();
    }

}
