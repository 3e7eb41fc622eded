package com.daltelin.pdt.core.ast.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * KeywordSearcher predictions from the words before the cursor, over the shipped grammar.
 */
public class KeywordSearcherTest {

	/** Words as SearchWordsBuilder makes them: "DEFINE", "AS|name" (a keyword also read as a name). */
	private static SearchResult search(String prefix, boolean classFile, String rule, String... words) {
		SearchWord[] searchWords = new SearchWord[words.length];
		for (int i = 0; i < words.length; i++) {
			searchWords[i] = new SearchWord();
			for (String w : words[i].split("\\|"))
				searchWords[i].add(w);
		}
		SearchArg arg = new SearchArg(searchWords);
		arg.setPrefix(prefix);
		arg.setClassFile(classFile);
		return new KeywordSearcher().search(arg, rule);
	}

	private static SearchResult search(String... words) {
		return search("", false, SpecialRules.getDefaultStartRule(), words);
	}

	private static List<ProposalKind> kinds(SearchResult result) {
		List<ProposalKind> kinds = new ArrayList<ProposalKind>();
		for (ProposalCategory category : result.getProposals())
			kinds.add(category.kind);
		return kinds;
	}

	@Test
	public void statementStartProposesStatementKeywords() {
		SearchResult def = search("DEF", false, "statement");
		assertEquals(List.of("DEFINE"), new ArrayList<String>(def.getKeywords()));
		assertEquals(List.of(ProposalKind.EXPRESSION), kinds(def));
		// METHOD starts a statement of class files only
		assertFalse(search("").getKeywords().contains("METHOD"));
		assertTrue(search("", true, "statement").getKeywords().contains("METHOD"));
	}

	@Test
	public void wordsLeadToTheirFollowers() {
		SearchResult as = search("DEFINE", "VARIABLE", "name", "AS|name");
		assertEquals(List.of(ProposalKind.DATA_TYPE), kinds(as));
		assertEquals(List.of("CLASS"), new ArrayList<String>(as.getKeywords()));
		assertTrue(search("DEFINE", "VARIABLE", "name", "AS|name", "clsname").getKeywords().contains("NO-UNDO"));

		// RUN is read as the keyword, not as the name starting an expression statement
		SearchResult run = search("RUN|name");
		assertEquals(List.of(ProposalKind.PROGRAM_NAME), kinds(run));
		assertEquals(List.of("VALUE"), new ArrayList<String>(run.getKeywords()));

		assertEquals(List.of(ProposalKind.EXPRESSION), kinds(search("name", "CHR__EQUAL")));
		assertEquals(List.of("THEN"), new ArrayList<String>(search("", false, "ifte__stmt", "IF", "exp1").getKeywords()));
		assertTrue(search("no", "such", "statement").getKeywords().isEmpty());
	}

	@Test
	public void keywordsOfTheTokenTable() {
		assertEquals(DCWalkerTokenTypes.NO__UNDO, KeyReader.getGrammar().getTokenType("no-undo"));
		assertEquals(null, KeyReader.getGrammar().getTokenType("myVar"));
		assertTrue(SpecialRules.canShowToken("NO-UNDO"));
		assertFalse(SpecialRules.canShowToken("CHR-LPAREN"));
		assertEquals(List.of("FIRST", "LAST", "FIRST-OF", "LAST-OF"), KeyReader.getABLBreakByFunctions());
	}
}
