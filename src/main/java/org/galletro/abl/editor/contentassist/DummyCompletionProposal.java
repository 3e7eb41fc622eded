/*
 * Placeholder proposal that leaves the document untouched when applied, puts the caret at its
 * replacement offset with nothing selected, and offers no additional info.
 */
package org.galletro.abl.editor.contentassist;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Point;

public class DummyCompletionProposal extends CompletionProposal {
	public DummyCompletionProposal(int replacementOffset, int length, Object hit) {
		super(replacementOffset, length, hit);
	}
	
	public String getAdditionalProposalInfo() {
		return null;
	}
	
	@Override
	public void apply(IDocument document) {
	}
	
	@Override
	public Point getSelection(IDocument document) {
		return new Point(replacementOffset, 0);
	}
}
