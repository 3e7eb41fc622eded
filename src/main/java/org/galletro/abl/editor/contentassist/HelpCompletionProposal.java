/*
 * Proposal for a help-reference keyword. It shows the keyword's name, inserts the name followed by
 * " (" for keyword types 4 and 6, and gives the keyword's description as additional info.
 */
package org.galletro.abl.editor.contentassist;

import org.eclipse.jface.text.IDocument;
import org.galletro.abl.langref.help.LanguageKeyword;

public class HelpCompletionProposal extends CompletionProposal {

	// hint
	private String hint;

	public HelpCompletionProposal(int replacementOffset, int length, LanguageKeyword hit) {
		super(replacementOffset, length, hit);
	}
	
	public String toString() {
		return hit.toString();
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	
	@Override
	public String getDisplayString() {
		return getKeywordFormatted();
	}

	/**
	 * hit must be a LanguageKeyword here and in getKeywordFormatted, otherwise the cast throws
	 * ClassCastException.
	 */
	protected String getReplacementString(IDocument document) {
		LanguageKeyword keyword = (LanguageKeyword)hit;
		String c = getKeywordFormatted();
		if (keyword.getKeywordType() == 4 || keyword.getKeywordType() == 6) {
			c += " (";
		}
		return c;
	}
	
	protected String getKeywordFormatted() {
		String keyword = ((LanguageKeyword)hit).getName();
		// case preserving shouldn't be done for Objects 
		return keyword;
	}

	public String getAdditionalProposalInfo() {
		String help = null;
		help = ((LanguageKeyword)hit).getDescription();
		return help;
	}
}
