package com.daltelin.pdt.core.ast.analyze;

/**
 * Names of the grammar's start rules and the test for keywords fit to be proposed.
 */
public class SpecialRules {

	/** Keyword token types start here in DCWalker._tokenNames; lower ones are punctuation and the like. */
	private static final int FIRST_KEYWORD = 200;

	public static String getDefaultStartRule() {
		return "statement";
	}

	/**
	 * A search result keyword is shown when it names a keyword of the token table, not punctuation
	 * such as CHR-LPAREN.
	 */
	public static boolean canShowToken(String key) {
		// For example, "no-undo" is looked up as NO__UNDO. Names missing from the table, or below
		// 200, are not shown.
		Integer type = KeyReader.tokenType(key.replace("-", "__").toUpperCase());
		return type != null && type >= FIRST_KEYWORD;
	}
}
