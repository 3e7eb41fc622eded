package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import antlr.Token;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ProgressLexerTest
{
	static List<Token> lex(String text) throws Exception
	{
		ProgressLexer lexer = new ProgressLexer(new StringReader(text));
		lexer.setASTInfo(new ASTInfo(""));
		lexer.setTabSize(1);
		ProgressStreamSelector selector = new ProgressStreamSelector();
		selector.addInputStream(lexer, "main");
		selector.select("main");
		lexer.setStreamSelector(selector);
		List<Token> tokens = new ArrayList<Token>();
		Token t;
		do
		{
			t = selector.nextToken();
			tokens.add(t);
		}
		while (t.getType() != Token.EOF_TYPE);
		return tokens;
	}

	static String types(List<Token> tokens)
	{
		StringBuilder sb = new StringBuilder();
		for (Token t : tokens)
			sb.append(sb.length() > 0 ? " " : "").append(t.getType());
		return sb.toString();
	}

	@Test
	void keywordsAbbreviationsAndStatementEnds() throws Exception
	{
		List<Token> tokens = lex("DEF VAR my-var AS CHAR NO-UNDO.\n\tx1 = obj:Meth(1.5, tt.fld).\nblk:\n");
		// DEF and VAR are the abbreviations of DEFINE and VARIABLE; '.' and ':' end a statement
		// only before whitespace or the end, inside a name they are 56 and 58
		assertEquals("517 519 45 515 1127 516 40 45 62 45 58 45 50 47 54 45 56 45 51 40 45 39 1",
				types(tokens));
		// column = offset + 1, also on later lines and after a tab
		assertEquals(34, tokens.get(7).getColumn());
		assertEquals("x1", tokens.get(7).getText());
		// whitespace is hidden on the neighbouring tokens
		assertNotNull(((ProgressHiddenStreamToken)tokens.get(1)).getHiddenBefore());
		// lower-case keywords and directives are read alike under a locale with its own upper-case i
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("tr"));
		try
		{
			assertEquals(types(lex("DEFINE VARIABLE I AS INTEGER.\n&IF 1 &THEN &ENDIF")),
					types(lex("define variable i as integer.\n&if 1 &then &endif")));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	void stringsCommentsAndPartialText() throws Exception
	{
		List<Token> tokens = lex("\"say \"\"hi\"\" ~\"x\":U /* a /* nested */ comment */ 'it''s' // rest\n\"open");
		assertEquals("49 48 41 49 42 49 1", types(tokens));
		assertEquals("\"say \"\"hi\"\" ~\"x\"", tokens.get(0).getText());
		assertEquals("/* a /* nested */ comment */", tokens.get(2).getText());
		assertEquals("\"open", tokens.get(5).getText());
		// partial text ends in EOF, never in an exception
		assertEquals("45 39 1", types(lex("obj:")));
		assertEquals("41 1", types(lex("/* open comment")));
	}

	@Test
	void referencesAndIncludesAreOneToken() throws Exception
	{
		List<Token> tokens = lex("{&name} {1} {missing.i &a=1} &SCOPED-DEFINE x y~\n z\n&IF DEFINED(x) &THEN &ENDIF");
		assertEquals("45 45 22 29 24 27 1", types(tokens));
		IncludeToken include = (IncludeToken)tokens.get(2);
		assertEquals("missing.i", include.getRelativeName());
		assertEquals("1", include.getArgument("a"));
		assertEquals("&SCOPED-DEFINE x y~\n z", tokens.get(3).getText());
		assertEquals("&IF DEFINED(x) &THEN", tokens.get(4).getText());
	}
}
