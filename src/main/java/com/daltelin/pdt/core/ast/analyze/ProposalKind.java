package com.daltelin.pdt.core.ast.analyze;

/**
 * What may follow the words before the cursor, besides keywords.
 */
public enum ProposalKind {
	/**
	 * Names must match the kinds written in grammar.txt placeholders, which are read with valueOf.
	 */
	EXPRESSION, SYMBOL_NAME, DATA_TYPE, TYPE, SCHEMA, PROGRAM_NAME, NEW_NAME, CONSTANT, WIDGET_NAME, NONE
}
