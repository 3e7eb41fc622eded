package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import antlr.Token;
import antlr.TokenStream;

import com.daltelin.core.pp.PreprocessorBlock;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OELexerTest
{
	@TempDir
	Path dir;

	@Test
	void preprocessedTokens() throws Exception
	{
		Files.writeString(dir.resolve("inc.i"), "DEFINE VARIABLE {1} AS {&type} NO-UNDO.\n&SCOPED-DEFINE INNER 1\n");
		Files.writeString(dir.resolve("off.i"), "MESSAGE \"never\".\n");
		String main = String.join("\n",
				"&GLOBAL-DEFINE type CHARACTER",
				"DEF VAR x AS {&type} NO-UNDO.",
				"&IF DEFINED(type) > 0 AND \"{&type}\" = \"CHARACTER\" AND \"{&type}\" MATCHES \"CH.R*\" &THEN",
				"  {inc.i y &type=INTEGER}",
				"&ELSE",
				"  {off.i}",
				"&ENDIF",
				"&UNDEFINE type",
				"MESSAGE \"{&type}{&INNER}\".");
		Path file = dir.resolve("main.p");
		Files.writeString(file, main);

		OELexer lexer = new OELexer(new ASTInfo(file.toString()));
		lexer.load(new StringReader(main));
		lexer.preprocess();
		TokenStream stream = lexer.getTokenStream();
		List<Token> tokens = new ArrayList<Token>();
		StringBuilder text = new StringBuilder();
		for (Token t = stream.nextToken(); t.getType() != Token.EOF_TYPE; t = stream.nextToken())
		{
			tokens.add(t);
			text.append(t.getText()).append(' ');
		}
		// DEF is DEFINE (517), the reference becomes its value; of the &IF only the active branch
		// stays, with the include reference (22) followed by the included tokens and its arguments
		assertEquals("DEF VAR x AS CHARACTER NO-UNDO . {inc.i y &type=INTEGER} DEFINE VARIABLE y AS INTEGER "
				+ "NO-UNDO . MESSAGE \"\" . ", text.toString());
		assertEquals(517, tokens.get(0).getType());
		assertEquals(1127, tokens.get(4).getType());
		assertEquals(22, tokens.get(7).getType());
		IncludeToken include = (IncludeToken)tokens.get(7);
		assertEquals(dir.resolve("inc.i").toString(), include.getFileName());
		assertEquals(include, ((ProgressHiddenStreamToken)tokens.get(8)).getIncludeToken());
		assertFalse(include.isPPInactive());
		// the include of the inactive branch is read but marked inactive
		assertTrue(((ProgressHiddenStreamToken)lexer.lexer.getIncludeFiles().get(1)).isPPInactive());

		PreprocessorBlock block = lexer.getPPBlock();
		int undefine = main.indexOf("&UNDEFINE");
		assertEquals("CHARACTER", block.getValue("type", undefine - 1));
		assertNull(block.getValue("type", undefine + 20));
		// the scoped name of the include ends with it
		assertEquals(1, block.getActiveDefinitions(main.indexOf("&ELSE")).size());
		assertEquals("type", block.getActiveDefinitions(main.indexOf("&ELSE")).get(0).getName());
	}
}
