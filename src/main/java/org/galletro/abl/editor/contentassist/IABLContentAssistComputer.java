package org.galletro.abl.editor.contentassist;

import java.io.File;

public interface IABLContentAssistComputer {

	/**
	 * Computes the completion proposals for a position in a file.
	 * 
	 * @param documentOffset
	 *            the offset of the cursor
	 * @param file
	 *            the file being edited
	 * @param prefix
	 *            the prefix to complete
	 * @return the completion proposals
	 */
	public abstract ICompletionProposal[] computeCompletionProposals(int documentOffset, File file, String prefix);

	/**
	 * Gives the context used by the computer; the interface returned has no members.
	 */
	public abstract IABLContentAssistContext getContext();
	
}
