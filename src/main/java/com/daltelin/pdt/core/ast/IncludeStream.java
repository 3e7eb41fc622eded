package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Expands include references: after each include token (type 22) come the tokens of the
 * included file, read through the AST info's buffer of that file, with their nested includes
 * expanded in turn. The EOF of an included file is dropped.
 */
public class IncludeStream implements TokenStream
{
	private static final int MAX_DEPTH = 16;

	private final TokenStream input;
	private final String location;
	private final ASTInfo info;
	private final int depth;
	private IncludeStream nested;

	public IncludeStream(TokenStream input, String location, ASTInfo info)
	{
		this(input, location, info, 0);
	}

	private IncludeStream(TokenStream input, String location, ASTInfo info, int depth)
	{
		this.input = input;
		this.location = location;
		this.info = info;
		this.depth = depth;
	}

	public Token nextToken() throws TokenStreamException
	{
		if (nested != null)
		{
			Token t = nested.nextToken();
			if (t.getType() != Token.EOF_TYPE)
				return t;
			nested = null;
		}
		Token t = input.nextToken();
		if (t != null && t.getType() == FILE__REF && t instanceof IncludeToken && depth < MAX_DEPTH)
		{
			IncludeToken inc = (IncludeToken)t;
			StreamCache cache = getCache(inc.getFileName());
			if (cache != null)
				nested = new IncludeStream(new IncludeTokens(cache.getTokenStream(), inc),
						inc.getFileName(), info, depth + 1);
		}
		return t;
	}

	private StreamCache getCache(String file)
	{
		if (file == null || info == null || file.equals(location))
			return null;
		try
		{
			Path path = new Path(file);
			if (info.getDocument(path, info.getMonitor()) == null)
				return null;
			ASTInfo.BufferReference ref = info.getBufferReference(path);
			return ref == null ? null : ref.streamCache;
		}
		catch (CoreException e)
		{
			// an unreadable include adds no tokens
			return null;
		}
	}

	/**
	 * Marks the tokens of an included file with the reference they come from.
	 */
	private static class IncludeTokens implements TokenStream
	{
		private final TokenStream input;
		private final IncludeToken include;

		IncludeTokens(TokenStream input, IncludeToken include)
		{
			this.input = input;
			this.include = include;
		}

		public Token nextToken() throws TokenStreamException
		{
			Token t = input.nextToken();
			if (t instanceof ProgressHiddenStreamToken && ((ProgressHiddenStreamToken)t).getIncludeToken() == null)
				((ProgressHiddenStreamToken)t).setIncludeToken(include);
			return t;
		}
	}
}
