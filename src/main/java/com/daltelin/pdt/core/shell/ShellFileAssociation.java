package com.daltelin.pdt.core.shell;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens a file handed to the IDE from the desktop shell in an editor.
 */
public class ShellFileAssociation {

	/**
	 * Opens the file, which may lie outside the workspace, in the active workbench window once the
	 * UI thread is free.
	 */
	public void openFileInEditor(final String fileName) {
		// asyncExec returns at once and runs the task later on the UI thread, so this may be
		// called from any thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// With no window or page, the file is dropped without notice.
				if (window == null || window.getActivePage() == null)
					return;
				try {
					// The file is opened as a file store, not a workspace resource, so paths
					// outside the workspace open too.
					IDE.openEditorOnFileStore(window.getActivePage(), EFS.getLocalFileSystem().getStore(new Path(fileName)));
				} catch (PartInitException e) {
					Platform.getLog(ShellFileAssociation.class).error("Cannot open " + fileName, e);
				}
			}
		});
	}
}
