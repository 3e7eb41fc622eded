/*
 * Computes completion items for a cursor position. It turns the LSP line and character into an
 * offset in the document text, asks an `ABLContentAssistComputer` for proposals at that offset,
 * and converts them with `CompletionItemComputer`. The `doc` field is replaced on each call and
 * read by `getOffset`, so calls on one instance must not overlap.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.galletro.abl.editor.contentassist.ABLContentAssistComputer;
import org.galletro.abl.editor.contentassist.CompletionItemComputer;
import org.galletro.abl.editor.contentassist.IABLContentAssistComputer;
import org.galletro.abl.editor.contentassist.ICompletionProposal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletionHandler {

	private final static Logger log = LoggerFactory.getLogger(CompletionHandler.class);
	private IABLContentAssistComputer ablComputer;
	IDocument doc;

	//Compute list of content assist proposals
	public List<CompletionItem> computeContentAssist(TextDocumentPositionParams position, File file, String docText) {
		
		List<CompletionItem> proposalList = new ArrayList<CompletionItem>();
		doc = new Document(docText);
		int offset = getOffset(position.getPosition().getLine(), position.getPosition().getCharacter());
		// A line outside the document gives -1, and the result is then an empty list.
		if(offset == -1) {
			return proposalList;
		}
		
		ICompletionProposal[] proposals = computeNewProposals(offset, file, docText);
		
		// The result of the conversion replaces `proposalList` and is what the method returns.
		proposalList = CompletionItemComputer.computeCompletionList(proposals, doc, proposalList);

		return proposalList;
	}

	private ICompletionProposal[] computeNewProposals(int offset, File file, String doc) {

		ICompletionProposal[] proposals = new ICompletionProposal[0];
		// `createContentAssistComputer` builds the computer on first use and then keeps returning
		// the same instance.
		ablComputer = createContentAssistComputer();
		proposals = ablComputer.computeCompletionProposals(offset, file, doc);
		return proposals;
	}

	protected IABLContentAssistComputer createContentAssistComputer() {
		
		if (ablComputer == null) {
			ablComputer = new ABLContentAssistComputer();
		}
		return ablComputer;
	}
	
	//returns offset of the line at which the cursor is
	private int getOffset(int line, int col) {

		int lineOffset = 0;

		try {
			lineOffset = doc.getLineOffset(line);
			// The column is not checked against the length of the line, so an offset past the end
			// of the line, or of the text, can be returned.
			return lineOffset + col;

		} catch (BadLocationException e) {
			log.info(e.getMessage());
			return -1;
		}

	}
}
