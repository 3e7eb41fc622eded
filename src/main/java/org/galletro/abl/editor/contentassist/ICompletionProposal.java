/*
 * Minimal proposal contract exposing only the text shown in lists.
 */
package org.galletro.abl.editor.contentassist;

public interface ICompletionProposal {
	public String getDisplayString();
	
}
