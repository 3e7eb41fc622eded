/*
 * Completes members of language objects written as name:prefix. It rewrites the name to an object
 * category such as BUFFER or QUERY and asks the help manager for matching entries. createHint
 * looks for the category first in the preceding tokens, then in symbols, then in members of the
 * code container, and stops at the first source that gives one. If none does, the word is searched
 * as typed. Each hit becomes a HelpCompletionProposal carrying the whole word as its hint.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.util.CorePdtUtil;

import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;

public class LangKeyMemberComputer implements IContentAssistComputer {

	public static final String TYPE_BUFFER = "BUFFER";
	public static final String TYPE_QUERY = "QUERY";
	public static final String TYPE_TTABLE = "TEMP-TABLE";
	public static final String TYPE_DATASOURCE = "DATA-SOURCE";
	public static final String TYPE_DATASET = "DATASET";

	/**
	 * Fetched once in the constructor, so the help plugin must be available when this computer is
	 * created.
	 */
	HelpManager helpManager; 
	
	public LangKeyMemberComputer() {
		super();
		helpManager = HelpPlugin.getDefault().getHelpManager();
	}
	
	/**
	 * Returns -1 when keywords are hidden, the context word has no colon, or the lookup finds
	 * nothing. Returns 1 once proposals are added.
	 */
	public int computeProposals(ContentAssistContext context, ProposalCategory category) {
		if (context.getPreferenceFetcher().isHideKeyword()) {
			return -1;
		}
		String word = context.getContextWord();
		if (!word.contains(":") ) 
			return -1;

		LanguageKeyword[] hits = helpManager.parseObject(createHint(word, context));
		if (hits.length == 0) 
			return -1;

		for (LanguageKeyword hit : hits) {
			HelpCompletionProposal proposal = new HelpCompletionProposal(context.getReplaceStart(),
					context.getReplaceLength(), hit);
			proposal.setHint(word);
			context.addProposal(proposal);
		}
		return 1;
	}

	private String createHint(String word, ContentAssistContext ctx) {
		String cat = null;
		// Splits at the first colon: "foo:wor" gives name "foo" and prefix "wor", and any later
		// colons stay in the prefix.
		int methodStart = word.indexOf(":");
		String name = word.substring(0, methodStart);
		String prefix = word.substring(methodStart + 1);
		
		// The following block is to handle backward reference. 
		// e.g. foo:word should match to QUERY:word when QUERY foo is found in previous lines of code.
		
		if (cat == null) {
			Token[] toks = ctx.getTokens();
			int len = toks.length;
			Token typeTok = null;
			if (len > 0) {
				// If the last token is a colon, the type token is three back; otherwise, if the
				// second-to-last token is a colon, it is four back. For tokens DEFINE, QUERY, foo
				// and a colon, the type token is QUERY. Only BUFFER, QUERY and TEMP-TABLE are
				// recognized here, ignoring case.
				if (len > 3 && ":".equals(toks[len - 1].getText())) {
					typeTok = toks[len - 3];
				} else {
					if (len > 4 && ":".equals(toks[len - 2].getText())) {
						typeTok = toks[len - 4];
					}
				}
			}
			if (typeTok != null) {
				String typeText = typeTok.getText().toUpperCase();
				// Language objects requiring this behavior 
				if (LangKeyMemberComputer.TYPE_BUFFER.equals(typeText)) {
					cat = LangKeyMemberComputer.TYPE_BUFFER;
				} else if (LangKeyMemberComputer.TYPE_QUERY.equals(typeText)) {
					cat = LangKeyMemberComputer.TYPE_QUERY;
				} else if (LangKeyMemberComputer.TYPE_TTABLE.equals(typeText)) {
					cat = LangKeyMemberComputer.TYPE_TTABLE;
				}
			}
		}
		// Look-up for the variables(or symbols) of language objects.
		if (cat == null) {
			// The child-symbol lookup is tried before the general symbol lookup.
			Symbol sym = ctx.getChildSymbol(name);
			if (sym == null) {
				sym = ctx.getSymbol(name);
			}
			if (sym != null) {
				cat = getCategory(sym);
			}
		}
		if (cat == null) {
			ICodeContainerInfo codeContainer = ctx.getCodeContainer();
			if (codeContainer != null) {
				IMemberInfo[] members = null;
				if (codeContainer.isProcedure()) {
					members = codeContainer.getAllMembers();
				} else {
					members = ((ITypeInfo)codeContainer).getAllMembers(true);
				}
				for (IMemberInfo member : members) {
					if (name.equalsIgnoreCase(member.getName())) {
						// A private member counts only when declared in this same container. A
						// member without a category does not end the loop.
						if (member.getAccessMode() != AccessMode.PRIVATE 
								|| CorePdtUtil.equivalentABLIdentifier(member.getCodeContainer().getFullName(), codeContainer.getFullName())) {
							cat = getCategory(member);
							if (cat != null) break;
						}
					}
				}
			}
		}
		// With category "QUERY" and prefix "wor", the lookup string becomes "QUERY:wor".
		if(cat != null){
			// replace buffer name with the buffer category in the help lookup
			return cat + ":" + prefix; 
		}
		return word;
	}

	/**
	 * Maps symbol kind codes to category names, and any other kind gives null.
	 */
	private String getCategory (Symbol sym) {
		if (sym == null) return null;
		switch (sym.getKind()) {
			case 6:
				return TYPE_BUFFER;
			case 30:
				return TYPE_DATASOURCE;
			case 31:
				return TYPE_QUERY;
			case 28:
				return TYPE_DATASET;
			case 19:
				return TYPE_TTABLE; 
			default:
				break;
		}
		return null;
	}
	
	/**
	 * Uses code-element type codes, which are numbered apart from symbol kinds: 19 maps to BUFFER
	 * here but to TEMP-TABLE for symbols.
	 */
	private String getCategory (ICodeElementInfo info) {
		if (info == null) return null;
		switch (info.getType()) {
			case 19:
				return TYPE_BUFFER;
			case 17:
				return TYPE_QUERY;
			case 21:
				return TYPE_DATASOURCE;
			case 20:
				return TYPE_DATASET;
			case 13:
				return TYPE_TTABLE; 
			default:
				break;
		}
		return null;
	}	
}
