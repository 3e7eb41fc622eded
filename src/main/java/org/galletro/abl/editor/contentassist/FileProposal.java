/*
 * Proposes a file system path. The replacement and display text are the file's absolute path, with
 * separators changed to the style the typed prefix uses and a trailing separator added for
 * directories. The icon shows file or folder, and displayOnly turns apply into a no-op so the
 * entry can be listed without editing the document.
 */
package org.galletro.abl.editor.contentassist;

import java.io.File;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FileProposal extends CompletionProposal {
	File file;
	boolean                 displayOnly         = false;
	/**
	 * Computed once in the constructor and returned by both getReplacementString and
	 * getDisplayString.
	 */
	private String replacementString;            // cached result;

	public FileProposal(int replacementOffset, int length, File file, String prefix) {
		super(replacementOffset, length, file);
		this.file = file;
		replacementString = file.getAbsolutePath();
		char sep = '/';
		if (prefix != null && prefix.length() > 0) {
			int backSlashPos = prefix.lastIndexOf('\\');
			int forwardPos = prefix.lastIndexOf('/');
			
			// The later separator in the prefix wins: "C:\src" gives a backslash, while "lib/x" or
			// a prefix with neither keeps a slash. A null or empty prefix skips normalization,
			// though directories still get a slash.
			if (backSlashPos > forwardPos) {
				sep = '\\';
			}
			replacementString = replacementString.replace('/', sep);
			replacementString = replacementString.replace('\\', sep);
		}
		if (file.isDirectory()) {
			replacementString += sep;
		}
	}

	public Image getImage() {
		if (file.isFile()) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	protected String getReplacementString(IDocument document) {
		return replacementString;
	}

	@Override
	public String getDisplayString() {
		return replacementString;
	}
	
	public String toString() {
		return getDisplayString();
	}
	
	public void setDisplayOnly(boolean value) {
		this.displayOnly = value;
	}

	public void apply(IDocument document) {
		if (!displayOnly) {
			super.apply(document);
		}
	}
}
