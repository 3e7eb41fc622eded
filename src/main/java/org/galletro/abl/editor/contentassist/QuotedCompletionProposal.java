/*
 * Wraps another completion proposal and hands display, image, ordering, validation, prefix
 * handling and priority to it. Only the inserted text changes: a double quote may be added at
 * either end. Both quote flags start false and must be set through the setters before the
 * replacement is requested.
 */
package org.galletro.abl.editor.contentassist;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public class QuotedCompletionProposal extends CompletionProposal {

	CompletionProposal containedProposal = null;
	private boolean insertCloseQuotes;
	private boolean insertOpenQuotes;

	public QuotedCompletionProposal(CompletionProposal containedProposal) {
		// The base is given the wrapped proposal's offset, length and hit, so inherited members
		// work on the same range and target.
		super(containedProposal.replacementOffset, containedProposal.replacementLength, containedProposal.hit);
		this.containedProposal = containedProposal;
	}

	
	public boolean isInsertCloseQuotes() {
		return insertCloseQuotes;
	}


	public void setInsertCloseQuotes(boolean insertCloseQuotes) {
		this.insertCloseQuotes = insertCloseQuotes;
	}


	public boolean isInsertOpenQuotes() {
		return insertOpenQuotes;
	}

	public void setInsertOpenQuotes(boolean insertOpenQuotes) {
		this.insertOpenQuotes = insertOpenQuotes;
	}

	protected String getReplacementString(IDocument document) {
		String replacementString = containedProposal.getReplacementString(document);
		// The closing quote is appended first and the opening quote is prefixed after; with both
		// flags set, abc becomes "abc".
		if (insertCloseQuotes) {
			replacementString = replacementString + "\"";
		}
		if (insertOpenQuotes) {
			replacementString = "\"" + replacementString;
		}
		return replacementString;
	}

	public String getDisplayString() {
		return containedProposal.getDisplayString();
	}

	protected boolean shouldAppendBracket(String image) {
		return containedProposal.shouldAppendBracket(image);
	}

	public String toString() {
		return containedProposal.toString();
	}

	public Image getImage() {
		return containedProposal.getImage();
	}

	public int compareTo(Object o) {
		return containedProposal.compareTo(o);
	}

	public Object getHit() {
		return containedProposal.getHit();
	}

	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		return containedProposal.validate(document, offset, event);
	}

	protected boolean isValidPrefix(String prefix, IDocument document) {
		return containedProposal.isValidPrefix(prefix, document);
	}

	protected boolean isPrefix(String prefix, String string) {
		return containedProposal.isPrefix(prefix, string);
	}

	protected String getPrefix(IDocument document, int offset) {
		return containedProposal.getPrefix(document, offset);
	}

	/**
	 * Priority is forwarded to the wrapped proposal, which also answers comparisons, so ordering
	 * follows the inner proposal.
	 */
	public void setEffectivePriority(int priority) {
		containedProposal.setEffectivePriority(priority);
	}
	
}
