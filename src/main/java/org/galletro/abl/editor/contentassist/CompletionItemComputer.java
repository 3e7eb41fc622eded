/*
 * Converts editor completion proposals into LSP completion items, appending them to the list the
 * caller passes in and returning that same list.
 */
package org.galletro.abl.editor.contentassist;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.galletro.abl.langref.help.LanguageKeyword;

public class CompletionItemComputer {
	
	public static List<CompletionItem> computeCompletionList(ICompletionProposal[] proposals, IDocument doc, List<CompletionItem> proposalList) {
		for (ICompletionProposal cp: proposals) {
			CompletionItem item = new CompletionItem();
			// Keyword proposals are tested first, then Member, then CodeProposal. A proposal that
			// matches none of these adds no item.
			if ( cp instanceof KeywordCompletionProposal ) {
				KeywordCompletionProposal keyProposal = (KeywordCompletionProposal) cp;
				item.setLabel(keyProposal.getDisplayString());
				item.setKind(CompletionItemKind.Keyword);
				// The replacement text travels in the item's data field rather than as insert
				// text.
				item.setData(new String(keyProposal.getReplacementString()));
				
				// Documentation is set only when the keyword's hit is a LanguageKeyword.
				if (keyProposal.getHit() instanceof LanguageKeyword) {
					LanguageKeyword lang = (LanguageKeyword) keyProposal.getHit();
					item.setDocumentation(lang.getDescription());
				}
				
				proposalList.add(item);
				
			}
			else if (cp instanceof Member) {
				Member member = (Member) cp;
				item.setLabel(member.getDisplayString());
				item.setKind(CompletionItemKind.Method);
				item.setData(new String(member.getReplacementString(doc)));
				
				proposalList.add(item);
			}
			else if (cp instanceof CodeProposal) {
				CodeProposal codeProp = (CodeProposal) cp;
				item.setLabel(codeProp.getDisplayString());
				item.setKind(CompletionItemKind.Method);
				item.setData(new String(codeProp.getReplacementString(doc)));
				
				proposalList.add(item);
			}
		}
		
		return proposalList; 
	}

}
