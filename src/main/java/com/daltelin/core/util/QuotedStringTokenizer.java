package com.daltelin.core.util;

/**
 * Splits a string at white space, keeping a part in double or single quotes as one token (without
 * the quotes).
 */
public class QuotedStringTokenizer
{
	private final String text;
	private int pos;

	public QuotedStringTokenizer(String text)
	{
		this.text = text == null ? "" : text;
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	public boolean hasMoreTokens()
	{
		skipSpace();
		return pos < text.length();
	}

	public String nextToken()
	{
		skipSpace();
		StringBuilder token = new StringBuilder();
		char quote = 0;
		while (pos < text.length())
		{
			char c = text.charAt(pos++);
			if (quote != 0)
			{
				// A quote of the other kind is kept as text inside quotes. An unclosed quote runs
				// to the end of the text.
				if (c == quote)
					quote = 0;
				else
					token.append(c);
			}
			else if (c == '"' || c == '\'')
				quote = c;
			else if (Character.isWhitespace(c))
				break;
			else
				token.append(c);
		}
		// Can be empty. For example, a "" b gives the tokens a, an empty token, and b.
		return token.toString();
	}
}
