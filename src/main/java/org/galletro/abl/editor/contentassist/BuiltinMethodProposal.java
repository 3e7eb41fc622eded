/*
 * Completion proposal for a built-in method whose inserted text is the hit's string form, with the
 * caret placed inside a trailing pair of parentheses.
 */
package org.galletro.abl.editor.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Point;

public class BuiltinMethodProposal extends CompletionProposal {

	public BuiltinMethodProposal(int replacementOffset, int length, Object hit) {
		super(replacementOffset, length, hit);
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	@Override
	protected String getReplacementString(IDocument document) {
		return this.hit.toString();
	}

	@Override
	public void apply(IDocument document) {
		// A BadLocationException leaves the document unchanged and is ignored.
		try {
			String replacementStr = getReplacementString(document);
			document.replace(this.replacementOffset, this.replacementLength, replacementStr);
		} catch (BadLocationException e) {
		}
	}

	@Override
	public Point getSelection(IDocument document) {
		if (this.hit.toString().endsWith(")")) {
			// Zero-length selection just before the closing parenthesis: inserting SUBSTRING() at
			// offset 10 gives 10 + 11 - 1 = 20, between the parentheses.
			return new Point(this.replacementOffset + getReplacementString(document).length() - 1, 0);
		}
		return super.getSelection(document);
	}

}
