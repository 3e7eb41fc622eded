/*
 * Completion proposal for a preprocessor name: the replacement, display and string forms are all
 * the stored name, and for system names it also fetches help text through the help plugin.
 */
package org.galletro.abl.editor.contentassist;

import org.eclipse.jface.text.IDocument;
import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;

public class PreprocessorProposal extends CompletionProposal {

	String preprocessor = null;
	boolean system = false;
	
	public PreprocessorProposal(int offset, int length, String preprocessor, boolean system) {
		super(offset, length, preprocessor);
		this.preprocessor = preprocessor;
		this.system = system;
	}

	public String getAdditionalProposalInfo() {
		// Only system names get help text; a non-system name or a keyword the help manager cannot
		// find gives null, so no extra info is shown.
		if (system) {
			HelpManager helpmgr = HelpPlugin.getDefault().getHelpManager();
			LanguageKeyword lkword = helpmgr.getKeyword(preprocessor, 12);
			if (lkword != null)
				return lkword.getDescription();						
		} 
		return null;
	}
	
	protected String getReplacementString(IDocument document) {
		return preprocessor;
	}

	@Override
	public String getDisplayString() {
		return preprocessor;
	}

	@Override
	public String toString() {
		return preprocessor;
	}

}
