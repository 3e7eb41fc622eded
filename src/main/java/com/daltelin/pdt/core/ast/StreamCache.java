package com.daltelin.pdt.core.ast;

import antlr.Token;
import antlr.TokenStream;

import java.util.List;

/**
 * The filtered tokens of one file, with the include references read in it.
 */
public class StreamCache
{
	final List<Token> tokens;
	List<IncludeToken> includeTokens;

	public StreamCache(List<Token> tokens)
	{
		this.tokens = tokens;
	}

	/**
	 * Each call builds a new stream over the same shared token list.
	 */
	public TokenStream getTokenStream()
	{
		return new BufferedTokenStream(tokens);
	}
}
