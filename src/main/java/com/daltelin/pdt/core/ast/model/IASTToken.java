package com.daltelin.pdt.core.ast.model;

/**
 * A token of the source: its type and text, its start (column = document offset + 1) and the
 * include reference it came from (null in the main file).
 */
public interface IASTToken
{
	int getType();

	String getText();

	/**
	 * For example, a token at document offset 0 starts at 1.
	 */
	int getTokenStart();

	IASTToken getIncludeToken();

	/** The include file of the token, or null. */
	String getFileName();
}
