package com.daltelin.pdt.core.ast;

/**
 * The stream of a lexer whose include references are not followed (an {@link IncludeStream}
 * expands them later).
 */
public class IncludeSelector extends ProgressStreamSelector
{
	public IncludeSelector(ProgressLexer lexer)
	{
		addInputStream(lexer, "main");
		select("main");
	}
}
