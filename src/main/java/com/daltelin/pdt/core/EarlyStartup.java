/*
 * At workbench early startup, opens the file named by the oeide.file system property in an editor;
 * does nothing if unset.
 */
package com.daltelin.pdt.core;

import com.daltelin.pdt.core.shell.ShellFileAssociation;

import org.eclipse.ui.IStartup;

public class EarlyStartup
implements IStartup {

	@Override
	public void earlyStartup() {
		String fileName = System.getProperty("oeide.file");
		
		if (fileName != null) {
			ShellFileAssociation fileAssociation = new ShellFileAssociation();
		    fileAssociation.openFileInEditor(fileName);
		}
	}
}
