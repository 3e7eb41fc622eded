package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shows messages to the user in a dialog on the UI thread; without a workbench they are logged.
 */
public class OEMessageUtil
{
	private static final String TITLE = "ABL"; //$NON-NLS-1$

	private OEMessageUtil()
	{
	}

	public static void message(String message)
	{
		messageInfo(TITLE, message);
	}

	public static void messageInfo(final String title, final String message)
	{
		show(MessageDialog.INFORMATION, title, message);
	}

	public static void messageWarning(final String title, final String message)
	{
		show(MessageDialog.WARNING, title, message);
	}

	public static void messageError(final String title, final String message)
	{
		show(MessageDialog.ERROR, title, message);
	}

	private static void show(final int kind, final String title, final String message)
	{
		if (!PlatformUI.isWorkbenchRunning())
		{
			// Without a workbench, e.g. when run headless, the message is logged as "title:
			// message" instead of shown.
			OECommonServicesPlugin.log("com.daltelin.pdt.project", title + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		// This returns at once and the dialog opens later on the UI thread. A style of 0 adds no
		// SWT style flags.
		display.asyncExec(() -> MessageDialog.open(kind, display.getActiveShell(), title, message, 0));
	}
}
