package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamRetryException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Hand-written ABL lexer. Token types are the indices of the grammar's token table
 * (DCWalker._tokenNames); keywords and their abbreviations are typed through {@link Keywords}.
 * Whitespace is not returned (the stream selectors hang it on the neighbouring tokens as hidden
 * tokens); comments are returned as types 41/42. Columns count characters from the start of the
 * input and are never reset at a newline, so with a tab size of 1 a token's column is its offset
 * plus one. Preprocessor directives come out as one token each (a define up to the end of its
 * line, an &amp;IF up to its &amp;THEN); <code>{&amp;name}</code>, <code>{1}</code> and
 * <code>{*}</code> references as one type 45 token; include references <code>{file args}</code>
 * as an {@link IncludeToken} of type 22. At the end of the input an EOF token (type 1) is
 * returned, also for partial text.
 */
public class ProgressLexer extends CharScanner {

	private static final int MAX_INCLUDE_DEPTH = 16;

	/** The selector that include files are pushed on, when includes are expanded. */
	public ProgressStreamSelector selector;
	/** The include selector of a lexer whose includes are expanded later, by an IncludeStream. */
	public IncludeSelector abselector;
	/** Whether include references switch the input to the included file. */
	public boolean fExpandIncludes = true;

	private ASTInfo info;
	private ITextFileBufferManager fileManager;
	private final List<Token> includeFiles = new ArrayList<Token>();
	/** Set on the lexer of an included file: the reference its tokens come from. */
	private IncludeToken parentInclude;
	private int depth;
	/** Type and end column of the last token that was not whitespace. */
	private int prevType;
	private int prevEnd = -1;

	public ProgressLexer(Reader reader)
	{
		super(new antlr.CharBuffer(reader));
		tokenObjectClass = ProgressHiddenStreamToken.class;
	}

	public void setASTInfo(ASTInfo info)
	{
		this.info = info;
	}

	public void setFileManager(ITextFileBufferManager fileManager)
	{
		this.fileManager = fileManager;
	}

	public void setStreamSelector(ProgressStreamSelector selector)
	{
		this.selector = selector;
	}

	/**
	 * @return the include references read by this lexer, in order.
	 */
	public List<Token> getIncludeFiles()
	{
		return includeFiles;
	}

	/**
	 * Columns keep counting across lines.
	 */
	public void newline()
	{
		setLine(getLine() + 1);
	}

	public Token nextToken() throws TokenStreamException
	{
		try
		{
			Token t = readToken();
			if (t.getType() != NEWLINE && t.getType() != WS)
			{
				prevType = t.getType();
				prevEnd = getColumn();
			}
			if (parentInclude != null && t instanceof ProgressHiddenStreamToken
					&& ((ProgressHiddenStreamToken)t).getIncludeToken() == null)
				((ProgressHiddenStreamToken)t).setIncludeToken(parentInclude);
			return t;
		}
		catch (CharStreamException e)
		{
			throw new TokenStreamException(e.getMessage());
		}
	}

	private boolean eof(char c)
	{
		return c == EOF_CHAR;
	}

	private static boolean isWS(char c)
	{
		return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || c == '\uFEFF';
	}

	private static boolean isNameStart(char c)
	{
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '#' || c == '$'
				|| c == '%' || c == '&';
	}

	private void take() throws CharStreamException
	{
		char c = LA(1);
		consume();
		if (c == '\n')
			newline();
	}

	private Token token(int type)
	{
		Token t = makeToken(type);
		t.setText(getText());
		return t;
	}

	private Token readToken() throws CharStreamException, TokenStreamException
	{
		for (;;)
		{
			char c = LA(1);
			if (isWS(c))
			{
				boolean nl = false;
				resetText();
				while (isWS(LA(1)))
				{
					nl |= LA(1) == '\n';
					take();
				}
				return token(nl ? NEWLINE : WS);
			}
			if (c == '~' && (LA(2) == '\n' || LA(2) == '\r'))
			{
				// line continuation
				resetText();
				take();
				while (LA(1) == '\r' || LA(1) == '\n')
					take();
				return token(WS);
			}
			resetText();
			if (eof(c))
			{
				if (parentInclude != null && selector != null)
				{
					// end of an included file: continue with the including stream
					selector.pop();
					throw new TokenStreamRetryException();
				}
				Token t = makeToken(Token.EOF_TYPE);
				t.setText("");
				return t;
			}
			if (c == '/' && LA(2) == '*')
				return comment();
			if (c == '/' && LA(2) == '/')
			{
				while (!eof(LA(1)) && LA(1) != '\n' && LA(1) != '\r')
					take();
				return token(SL__COMMENT);
			}
			if (c == '"' || c == '\'')
				return string(c);
			if (c == '{')
				return brace();
			if (c == '&' && isNameStart(LA(2)))
				return directive();
			if (c == '@' && isNameStart(LA(2)))
			{
				take();
				name();
				return token(ATNAME);
			}
			if (Character.isDigit(c) || (c == '.' && Character.isDigit(LA(2)) && !(prevEnd == getColumn()
					&& (prevType == IDENT || prevType == DIGITS || prevType >= 200))))
				return number();
			if (isNameStart(c))
			{
				name();
				String text = getText();
				Integer type = Keywords.getTokenType(text.toUpperCase(Locale.ROOT));
				return token(type != null ? type.intValue() : IDENT);
			}
			return punctuation(c);
		}
	}

	private void name() throws CharStreamException
	{
		while (isNameChar(LA(1)))
			take();
	}

	private Token comment() throws CharStreamException
	{
		int level = 0;
		do
		{
			if (LA(1) == '/' && LA(2) == '*')
			{
				take();
				take();
				level++;
			}
			else if (LA(1) == '*' && LA(2) == '/')
			{
				take();
				take();
				level--;
			}
			else
				take();
		}
		while (level > 0 && !eof(LA(1)));
		return token(ML__COMMENT);
	}

	private Token string(char quote) throws CharStreamException
	{
		take();
		while (!eof(LA(1)))
		{
			char c = LA(1);
			if (c == '~')
			{
				take();
				if (!eof(LA(1)))
					take();
				continue;
			}
			take();
			if (c == quote)
			{
				if (LA(1) == quote)
				{
					take();
					continue;
				}
				break;
			}
		}
		return token(QUOTED__STRING);
	}

	private Token number() throws CharStreamException
	{
		while (Character.isDigit(LA(1)))
			take();
		if (LA(1) == '.' && Character.isDigit(LA(2)))
		{
			take();
			while (Character.isDigit(LA(1)))
				take();
		}
		return token(DIGITS);
	}

	/**
	 * <code>{&amp;name}</code>, <code>{n}</code>, <code>{*}</code> give a reference token (45),
	 * anything else an include reference (22).
	 */
	private Token brace() throws CharStreamException, TokenStreamException
	{
		int level = 0;
		do
		{
			char c = LA(1);
			if (c == '"' || c == '\'')
			{
				string(c);
				continue;
			}
			if (c == '{')
				level++;
			else if (c == '}')
				level--;
			take();
		}
		while (level > 0 && !eof(LA(1)));

		String text = getText();
		String inner = text.substring(1, text.endsWith("}") ? text.length() - 1 : text.length()).trim();
		if (inner.length() == 0 || inner.startsWith("&") || inner.equals("*")
				|| Character.isDigit(inner.charAt(0)))
			return token(IDENT);

		IncludeToken t = new IncludeToken(text);
		t.setColumn(inputState.getTokenStartColumn());
		t.setLine(inputState.getTokenStartLine());
		t.setIncludeToken(parentInclude);
		String name = IncludeToken.fileNameOf(inner);
		t.setRelativeName(name);
		String file = resolve(name);
		t.setFilename(file != null ? file : name);
		includeFiles.add(t);
		if (fExpandIncludes && file != null)
			switchInput(text, file);
		return t;
	}

	/**
	 * Finds an include file: as given, beside the source, then on the propath of the AST context.
	 */
	private String resolve(String name)
	{
		if (name.length() == 0)
			return null;
		File f = new File(name);
		if (f.isAbsolute())
			return f.isFile() ? f.getAbsolutePath() : null;
		if (info != null)
		{
			String location = info.getLocation();
			if (location != null && location.length() > 0)
			{
				File dir = new File(location).getParentFile();
				if (dir != null && new File(dir, name).isFile())
					return new File(dir, name).getAbsolutePath();
			}
			IPropath propath = info.getASTContext() == null ? null : info.getASTContext().getPropath();
			if (propath != null)
			{
				try
				{
					IPath found = propath.search(name, false);
					if (found != null && found.toFile().isFile())
						return found.toOSString();
				}
				catch (IllegalArgumentException e)
				{
					// not a valid file name
				}
			}
		}
		return null;
	}

	/**
	 * Switches the input to an included file: a lexer over it is pushed on the selector, and
	 * its tokens follow the include reference.
	 */
	protected void switchInput(String include, String file) throws TokenStreamException
	{
		if (selector == null || depth >= MAX_INCLUDE_DEPTH)
			return;
		try
		{
			ProgressLexer nested = new ProgressLexer(new StringReader(read(fileManager, file)));
			nested.setASTInfo(info);
			nested.setTabSize(getTabSize());
			nested.tokenObjectClass = tokenObjectClass;
			nested.setFileManager(fileManager);
			nested.setStreamSelector(selector);
			nested.parentInclude = (IncludeToken)includeFiles.get(includeFiles.size() - 1);
			nested.depth = depth + 1;
			selector.addInputStream(nested, file);
			selector.push(nested);
		}
		catch (IOException e)
		{
			// an unreadable include adds no tokens
		}
	}

	/**
	 * @return the platform's text file buffer manager, or null when there is no workspace
	 */
	static ITextFileBufferManager platformFileManager()
	{
		try
		{
			ResourcesPlugin.getWorkspace();
			return FileBuffers.getTextFileBufferManager();
		}
		catch (IllegalStateException | NoClassDefFoundError e)
		{
			return null;
		}
	}

	/**
	 * @return the text of a file: from its open buffer if it has one, else from disk
	 */
	static String read(ITextFileBufferManager fileManager, String file) throws IOException
	{
		if (fileManager != null)
		{
			ITextFileBuffer buffer = fileManager.getTextFileBuffer(new Path(file), LocationKind.LOCATION);
			if (buffer != null)
				return buffer.getDocument().get();
		}
		byte[] bytes = Files.readAllBytes(new File(file).toPath());
		try
		{
			// as the sources themselves are read (InputSource); text that is no UTF-8 as Latin-1
			return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
		}
		catch (java.nio.charset.CharacterCodingException e)
		{
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * A preprocessor directive: the defines, &amp;UNDEFINE, &amp;MESSAGE and &amp;ANALYZE up to the
	 * end of the line (a '~' at the line end continues it), &amp;IF and &amp;ELSEIF up to their
	 * &amp;THEN. Any other name starting with '&amp;' is a plain name.
	 */
	private Token directive() throws CharStreamException
	{
		take();
		name();
		String word = getText().toUpperCase(Locale.ROOT);
		int type;
		if (word.equals("&GLOBAL-DEFINE") || word.equals("&GLOBAL"))
			type = PP__GLOBAL__DEFINE;
		else if (word.equals("&SCOPED-DEFINE") || word.equals("&SCOPED"))
			type = PP__SCOPED__DEFINE;
		else if (word.equals("&UNDEFINE"))
			type = PP__UNDEFINE;
		else if (word.equals("&MESSAGE"))
			type = PP__MESSAGE;
		else if (word.startsWith("&ANALYZE"))
			type = PP__ANALYZE;
		else if (word.equals("&IF"))
			type = PP__IF;
		else if (word.equals("&ELSEIF"))
			type = PP__ELSEIF;
		else if (word.equals("&ELSE"))
			return token(PP__ELSE);
		else if (word.equals("&ENDIF"))
			return token(PP__ENDIF);
		else
			return token(IDENT);

		if (type == PP__IF || type == PP__ELSEIF)
		{
			while (!eof(LA(1)))
			{
				if (LA(1) == '&' && Character.toUpperCase(LA(2)) == 'T' && Character.toUpperCase(LA(3)) == 'H'
						&& Character.toUpperCase(LA(4)) == 'E' && Character.toUpperCase(LA(5)) == 'N'
						&& !isNameChar(LA(6)))
				{
					for (int i = 0; i < 5; i++)
						take();
					break;
				}
				if (LA(1) == '"' || LA(1) == '\'')
					string(LA(1));
				else
					take();
			}
			return token(type);
		}
		while (!eof(LA(1)) && LA(1) != '\n' && LA(1) != '\r')
		{
			if (LA(1) == '~' && (LA(2) == '\n' || LA(2) == '\r'))
			{
				take();
				if (LA(1) == '\r')
					take();
				if (LA(1) == '\n')
					take();
				continue;
			}
			if (LA(1) == '/' && LA(2) == '*')
				break;
			take();
		}
		return token(type);
	}

	private Token punctuation(char c) throws CharStreamException
	{
		char n = LA(2);
		take();
		switch (c)
		{
			case '(': return token(CHR__LPAREN);
			case ')': return token(CHR__RPAREN);
			case '*': return token(CHR__MULTIPLY);
			case '+': return token(CHR__PLUS);
			case ',': return token(CHR__COMMA);
			case '-': return token(CHR__MINUS);
			case '.':
				// a statement end before whitespace, a comment or the end of input
				return token(isWS(n) || eof(n) || (n == '/' && LA(2) == '*') ? EOS__DOT : CHR__DOT);
			case '/': return token(CHR__DIVIDE);
			case ':':
				if (isWS(n) || eof(n) || (n == '/' && LA(2) == '*'))
					return token(EOS__COLON);
				if (prevType == QUOTED__STRING && prevEnd == inputState.getTokenStartColumn() && Character.isLetter(n))
				{
					// string attribute such as :U or :R20
					while (Character.isLetterOrDigit(LA(1)))
						take();
					return token(COLON__X__OPTION);
				}
				return token(CHR__COLON);
			case '<':
				if (n == '=') { take(); return token(CHR__LESS__EQUAL); }
				if (n == '>') { take(); return token(CHR__DIFFERENT); }
				return token(CHR__LESS);
			case '=': return token(CHR__EQUAL);
			case '>':
				if (n == '=') { take(); return token(CHR__GREATER__EQUAL); }
				return token(CHR__GREATER);
			case '?': return token(CHR__QUESTION);
			case '@': return token(CHR__AT);
			case '[': return token(CHR__LBRACK);
			case ']': return token(CHR__RBRACK);
			case '^': return token(CHR__CARET);
			case '&': return token(CHR__AND);
			case '\\': return token(CHR__BACKSLASH);
			case '}': return token(CHR__RCURLY);
			case '~': return token(CHR__TILDE);
			case '%': return token(CHR__PERCENT);
			case '!': return token(CHR__EXCLAMATION);
			case '#': return token(CHR__POUND);
			case ';': return token(CHR__SEMICOLON);
			case '`': return token(CHR__APOSTROPHE);
			case '|': return token(CHR__PIPE);
			default: return token(IDENT);
		}
	}
}
