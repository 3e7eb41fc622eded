package com.daltelin.core.pp;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStreamException;

import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.ProgressHiddenStreamToken;
import com.daltelin.pdt.core.ast.ProgressLexer;
import com.daltelin.pdt.core.ast.ProgressStreamSelector;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lexes preprocessor text (a name's value, an &amp;IF expression).
 */
public class PPUtil
{
	/**
	 * @param text
	 *            the text to lex
	 * @param info
	 *            the AST info of the source the text belongs to, or null
	 * @param origin
	 *            the reference the text replaces, or null; when given, the tokens take its position
	 *            and include and name it as their preprocessor token
	 * @return the tokens of the text without whitespace, comments and EOF
	 */
	public static Token[] createTokens(String text, ASTInfo info, Token origin) throws TokenStreamException
	{
		ProgressLexer lexer = new ProgressLexer(new StringReader(text));
		lexer.setASTInfo(info);
		// A tab counts as one column.
		lexer.setTabSize(1);
		// Include references in the text are not expanded.
		lexer.fExpandIncludes = false;
		ProgressStreamSelector selector = new ProgressStreamSelector();
		selector.addInputStream(lexer, "main");
		selector.select("main");
		List<Token> tokens = new ArrayList<Token>();
		// A null token ends the loop as EOF does.
		for (Token t = selector.nextToken(); t != null && t.getType() != Token.EOF_TYPE; t = selector.nextToken())
		{
			// Comments are left out of the result.
			if (t.getType() == ML__COMMENT || t.getType() == SL__COMMENT)
				continue;
			// The tokens take the reference's line, column and include and point back to it, so
			// their positions fall on the reference rather than inside the value text.
			if (origin instanceof ProgressHiddenStreamToken)
			{
				ProgressHiddenStreamToken o = (ProgressHiddenStreamToken)origin;
				// Assumes the selector yields ProgressHiddenStreamToken whenever an origin is
				// given.
				ProgressHiddenStreamToken h = (ProgressHiddenStreamToken)t;
				h.setColumn(o.getColumn());
				h.setLine(o.getLine());
				h.setIncludeToken(o.getIncludeToken());
				h.setPPToken(o);
			}
			tokens.add(t);
		}
		return tokens.toArray(new Token[tokens.size()]);
	}
}
