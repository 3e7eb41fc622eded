package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamHiddenTokenFilter;
import antlr.TokenStreamSelector;

/**
 * Selects between the lexer of a source and the lexers of the files it includes. Whitespace
 * tokens do not come out: they are hung on their neighbours as hidden tokens.
 */
public class ProgressStreamSelector extends TokenStreamSelector
{
	/**
	 * The filter pulls through the wrapper below, so whitespace is hidden whichever lexer is
	 * currently selected.
	 */
	private final TokenStreamHiddenTokenFilter filter;

	public ProgressStreamSelector()
	{
		filter = new TokenStreamHiddenTokenFilter(new TokenStream() {
			public Token nextToken() throws TokenStreamException
			{
				// This must call the superclass: calling this.nextToken() would go back through
				// the filter and never end.
				return ProgressStreamSelector.super.nextToken();
			}
		});
		filter.hide(NEWLINE);
		filter.hide(WS);
	}

	public Token nextToken() throws TokenStreamException
	{
		return filter.nextToken();
	}

	/**
	 * Registers a source file by its path; its include files are added under theirs.
	 */
	public void addFile(String file)
	{
		// Does nothing until a stream named "main" is registered.
		TokenStream main = (TokenStream)inputStreamNames.get("main");
		if (main != null)
			addInputStream(main, file);
	}

	/**
	 * @return the lexer of a file registered here, or null.
	 */
	public TokenStream getTokenStream(String file)
	{
		return file == null ? null : (TokenStream)inputStreamNames.get(file);
	}
}
