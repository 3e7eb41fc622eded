/*
 * Proposal for a language keyword, a keyword option or a plain string, whose text is recased to
 * follow the hint typed so far. Keywords of types 4 and 6 get " ()" appended on replacement.
 * Additional info comes from the keyword's description or the option's first description.
 */
package org.galletro.abl.editor.contentassist;

import org.galletro.abl.langref.help.LanguageKeyword;
import org.galletro.abl.langref.help.LanguageOptionKeyword;

public class KeywordCompletionProposal extends CompletionProposal {

	// hint
	private String hint;

	public KeywordCompletionProposal(int replacementOffset, int length, Object hit) {
		super(replacementOffset, length, hit);
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	
	@Override
	public String getDisplayString() {
		return getFormatted(super.getDisplayString());
	}

	public String getReplacementString() {
		LanguageKeyword keyword = null;
		// to make processing easier all keywords are in uppercase, 
		// so preserve whatever case was used by the developer.
		if (hit instanceof LanguageKeyword) {
			keyword = (LanguageKeyword)hit;
		} else if (hit instanceof LanguageOptionKeyword) {
			LanguageOptionKeyword option = (LanguageOptionKeyword)hit;
			return getFormatted(option.getName());
		} else if (hit instanceof String) {
			return getFormatted((String)hit);
		}
		if (keyword != null) {
			String c = getFormatted(keyword.getName());
			if (keyword.getKeywordType() == 4 || keyword.getKeywordType() == 6) {
				c += " ()";
			}
			return c;
		}
		// Hits of any other type fall back to toString with no case formatting.
		return hit.toString();
	}

	/**
	 * Replaces the first hint.length() characters with the hint and upper- or lower-cases the rest
	 * by the hint's last character. Hint "de" with "DEFINE" gives "define", and hint "DE" gives
	 * "DEFINE". A keyword shorter than the hint makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	protected String getFormatted(String keyword) {
		if (hint != null && hint.length() > 0) {
			char b = hint.charAt(hint.length() - 1);
			if (Character.getType(b) == Character.UPPERCASE_LETTER) {
				keyword = hint + keyword.substring(hint.length()).toUpperCase();
			} else {
				keyword = hint + keyword.substring(hint.length()).toLowerCase();
			}
		}
		return keyword;
	}

	public String getAdditionalProposalInfo() {
		LanguageKeyword keyword = null;
		if (hit instanceof LanguageKeyword) {
			keyword = (LanguageKeyword)hit;
		} else if (hit instanceof LanguageOptionKeyword) {
			return ((LanguageOptionKeyword)hit).getFirstDescription();
		}
		if (keyword != null) {
			return keyword.getDescription();
		}
		return null;
	}

	@Override
	public String toString() {
		return hit.toString();
	}
}
