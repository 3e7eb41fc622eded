package com.daltelin.pdt.core.ast;

import antlr.Token;
import antlr.TokenStream;

import java.util.List;

/**
 * A token stream over a list of tokens; past the end it keeps returning an EOF token.
 */
public class BufferedTokenStream implements TokenStream
{
	private final List<Token> tokens;
	private int index;
	private Token eof;

	public BufferedTokenStream(List<Token> tokens)
	{
		this.tokens = tokens;
	}

	public Token nextToken()
	{
		// The index never passes the size, so every call past the end returns the same EOF token.
		if (index < tokens.size())
			return tokens.get(index++);
		if (eof == null)
		{
			// A trailing EOF token in the list is reused.
			if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).getType() == Token.EOF_TYPE)
				eof = tokens.get(tokens.size() - 1);
			else
			{
				eof = new ProgressHiddenStreamToken(Token.EOF_TYPE, "");
				if (!tokens.isEmpty())
				{
					Token last = tokens.get(tokens.size() - 1);
					// The EOF token is placed just after the last token's text, e.g. column 10
					// with "END." gives column 14; its line is left unset.
					eof.setColumn(last.getColumn() + (last.getText() == null ? 0 : last.getText().length()));
				}
			}
		}
		return eof;
	}
}
