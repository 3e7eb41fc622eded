package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamHiddenTokenFilter;

import com.daltelin.pdt.core.ast.model.IASTContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

/**
 * What one AST is built from: the input (file, document or text), its location, the AST context
 * that include files are searched in, whether includes are expanded, and the buffers of the
 * include files read for it. It is also the lock an AST is built under.
 */
public class ASTInfo
{
	/**
	 * Used both by getHiddenTokens and by lex, so the source and its include files hide the same
	 * token types.
	 */
	private static final List<Integer> HIDDEN_TOKENS = Arrays.asList(NEWLINE, WS, ML__COMMENT, SL__COMMENT);

	private final String location;
	Object input;
	/**
	 * Stays -1 until build sets it from the input source.
	 */
	long modificationStamp = -1;
	/**
	 * 1 expands include files. Any other value does not.
	 */
	int expand;
	IASTContext context;
	private IProgressMonitor monitor;
	/**
	 * Each include file is read and lexed once per AST, keyed by its path. Entries are never
	 * dropped while this ASTInfo lives.
	 */
	private final Map<IPath, BufferReference> buffers = new HashMap<IPath, BufferReference>();

	/**
	 * The document of an include file and its tokens.
	 */
	public static class BufferReference
	{
		public final IDocument document;
		public final StreamCache streamCache;

		BufferReference(IDocument document, StreamCache streamCache)
		{
			this.document = document;
			this.streamCache = streamCache;
		}
	}

	/**
	 * @param location
	 *            path of the source; relative include files are searched beside it
	 */
	public ASTInfo(String location)
	{
		this.location = location;
	}

	public String getLocation()
	{
		return location;
	}

	public Object getInput()
	{
		return input;
	}

	public long getModificationStamp()
	{
		return modificationStamp;
	}

	/**
	 * @return the token types the parser does not see: whitespace and comments
	 */
	public List<Integer> getHiddenTokens()
	{
		return HIDDEN_TOKENS;
	}

	/**
	 * @return 1 when include files are expanded, else 0
	 */
	public int expand()
	{
		return expand;
	}

	public IASTContext getASTContext()
	{
		return context;
	}

	public IProgressMonitor getMonitor()
	{
		return monitor;
	}

	public void setMonitor(IProgressMonitor monitor)
	{
		this.monitor = monitor;
	}

	/**
	 * Reads an include file once for this AST: its document and its tokens.
	 *
	 * @return the document, or null when the file does not exist
	 */
	public synchronized IDocument getDocument(IPath path, IProgressMonitor monitor) throws CoreException
	{
		// Synchronized on this ASTInfo, the monitor that build holds, so include reads wait for a
		// build in progress. A cached entry is reused even if the file has changed since.
		BufferReference ref = buffers.get(path);
		if (ref != null)
			return ref.document;
		// A missing file is not cached, so a later call checks again.
		if (!path.toFile().isFile())
			return null;
		String text;
		try
		{
			text = ProgressLexer.read(ProgressLexer.platformFileManager(), path.toOSString());
		}
		catch (IOException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.core", e.getMessage(), e));
		}
		try
		{
			ref = new BufferReference(new Document(text), lex(text, path.toOSString()));
		}
		catch (TokenStreamException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.core", e.getMessage(), e));
		}
		// Stored only after both reading and lexing succeed. A failure caches nothing, and the
		// next call tries again.
		buffers.put(path, ref);
		return ref.document;
	}

	public synchronized BufferReference getBufferReference(IPath path)
	{
		return buffers.get(path);
	}

	/**
	 * The tokens of an include file without hidden ones, its own include references not followed.
	 */
	private StreamCache lex(String text, String file) throws TokenStreamException
	{
		// The include file gets its own ASTInfo, located at the include file and sharing this
		// AST's context.
		ASTInfo fileInfo = new ASTInfo(file);
		fileInfo.context = context;
		ProgressLexer lexer = new ProgressLexer(new java.io.StringReader(text));
		lexer.setASTInfo(fileInfo);
		// Tab size 1 makes columns count characters, with a tab counting as one.
		lexer.setTabSize(1);
		lexer.setFileManager(ProgressLexer.platformFileManager());
		// Include references are collected as IncludeTokens below, but their files are not read.
		lexer.fExpandIncludes = false;
		IncludeSelector selector = new IncludeSelector(lexer);
		lexer.abselector = selector;
		List<Token> all = new ArrayList<Token>();
		List<IncludeToken> includes = new ArrayList<IncludeToken>();
		Token t;
		// Collects all tokens, hidden ones included, up to and including EOF.
		do
		{
			t = selector.nextToken();
			all.add(t);
			if (t instanceof IncludeToken)
				includes.add((IncludeToken)t);
		}
		while (t.getType() != Token.EOF_TYPE);
		// The filter attaches hidden tokens to their neighbours, so the list below holds only the
		// tokens the parser sees.
		TokenStreamHiddenTokenFilter filter = new TokenStreamHiddenTokenFilter(new BufferedTokenStream(all));
		for (Integer type : HIDDEN_TOKENS)
			filter.hide(type.intValue());
		List<Token> tokens = new ArrayList<Token>();
		// EOF is kept as the last token.
		do
		{
			t = filter.nextToken();
			tokens.add(t);
		}
		while (t.getType() != Token.EOF_TYPE);
		StreamCache cache = new StreamCache(tokens);
		// Callers can find the include references of the include file without lexing it again.
		cache.includeTokens = includes;
		return cache;
	}
}
