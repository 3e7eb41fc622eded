package com.daltelin.pdt.core.ast;

import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * ABL parser: a plain stand-in for the full language grammar, which would outgrow all of its
 * callers. It is a hand-written recursive descent over the preprocessed tokens that builds the
 * AST through {@link ASTNodeFactory}, rooted in a {@link CompilationUnit} (type 106), for the
 * statements the code reads: class, interface and enum headers, USING, the DEFINE statements
 * (variables, parameters, properties, events, temp-tables with fields and indexes, buffers,
 * datasets, data-sources, queries, streams), METHOD, CONSTRUCTOR, DESTRUCTOR, PROCEDURE,
 * FUNCTION, ON, DO, FOR, REPEAT, FIND, CREATE, OPEN QUERY, CASE, IF, CATCH, FINALLY, END and RUN.
 * Any other statement becomes a generic statement (83) with its tokens as flat children up to
 * its end. A statement that cannot be read is reported in {@link #getErrors()} and kept as a
 * generic statement; parsing goes on with the next one.
 */
public class ProgressParser implements DCWalkerTokenTypes
{
	private final List<Token> tokens = new ArrayList<Token>();
	private final ASTNodeFactory factory;
	private final String fileName;
	private final List<RecognitionException> errors = new ArrayList<RecognitionException>();
	private int p;

	/**
	 * Reads the tokens of a stream up to its EOF; include references, hidden tokens and
	 * preprocessor directives are left out.
	 */
	public ProgressParser(TokenStream input, ASTNodeFactory factory, String fileName) throws TokenStreamException
	{
		this.factory = factory;
		this.fileName = fileName;
		for (Token t = input.nextToken(); t != null; t = input.nextToken())
		{
			int type = t.getType();
			if (type == EOF)
				break;
			if (type == FILE__REF || (type >= PP__IF && type <= PP__UNDEFINE) || type == NEWLINE || type == WS || type == ML__COMMENT || type == SL__COMMENT)
				continue;
			tokens.add(t);
		}
	}

	/**
	 * @return the syntax errors found, in source order
	 */
	public List<RecognitionException> getErrors()
	{
		return errors;
	}

	public CompilationUnit parse()
	{
		CompilationUnit cu = (CompilationUnit)factory.create(synthetic(COMPILATION__UNIT, tokens.isEmpty() ? null : tokens.get(0)));
		List<ASTNode> kids = new ArrayList<ASTNode>();
		while (la(1) != EOF)
		{
			if (la(1) == END)
			{
				error("END without a block", lt(1));
				kids.add(endStatement());
			}
			else
				kids.add(statement());
		}
		return (CompilationUnit)tree(cu, kids);
	}

	// ---- tokens and nodes

	private int la(int i)
	{
		int k = p + i - 1;
		return k < tokens.size() ? tokens.get(k).getType() : EOF;
	}

	private Token lt(int i)
	{
		int k = p + i - 1;
		return k < tokens.size() ? tokens.get(k) : null;
	}

	private static boolean isEnd(int type)
	{
		return type == EOS__DOT || type == EOS__COLON || type == EOF;
	}

	/** A token that can stand as a name: an identifier or any keyword (handle types included). */
	private static boolean isName(int type)
	{
		return type == IDENT || type >= 200 || (type >= SAX__READER && type <= HANDLE);
	}

	private ASTNode tok()
	{
		return (ASTNode)factory.create(tokens.get(p++));
	}

	/** The next token as a node of another type. */
	private ASTNode tok(int type)
	{
		Token t = tokens.get(p++);
		Token copy = synthetic(type, t);
		copy.setText(t.getText());
		return (ASTNode)factory.create(copy);
	}

	private static Token synthetic(int type, Token at)
	{
		ProgressHiddenStreamToken t = new ProgressHiddenStreamToken(type, "");
		if (at != null)
		{
			t.setColumn(at.getColumn());
			t.setLine(at.getLine());
			if (at instanceof ProgressHiddenStreamToken)
				t.setIncludeToken(((ProgressHiddenStreamToken)at).getIncludeToken());
		}
		return t;
	}

	private ASTNode node(int type)
	{
		return (ASTNode)factory.create(synthetic(type, lt(1)));
	}

	/** Links the children under a parent. */
	private static ASTNode tree(ASTNode parent, List<ASTNode> kids)
	{
		ASTNode prev = null;
		for (ASTNode k : kids)
		{
			if (prev == null)
				parent.setFirstChild(k);
			else
				prev.setNextSibling(k);
			prev = k;
		}
		return parent;
	}

	private static ASTNode tree(ASTNode parent, ASTNode... kids)
	{
		List<ASTNode> list = new ArrayList<ASTNode>();
		for (ASTNode k : kids)
			list.add(k);
		return tree(parent, list);
	}

	private void error(String message, Token at)
	{
		errors.add(at == null ? new RecognitionException(message, fileName, -1, -1)
				: new RecognitionException(message, fileName, at.getLine(), at.getColumn()));
	}

	/** Adds the tokens up to and with the statement end. */
	private void rest(List<ASTNode> kids)
	{
		while (!isEnd(la(1)))
			kids.add(tok());
		if (la(1) != EOF)
			kids.add(tok());
	}

	/** Adds the tokens up to the statement end, without it; tokens in parentheses included. */
	private void until(List<ASTNode> kids, int... stop)
	{
		int depth = 0;
		while (!isEnd(la(1)))
		{
			int t = la(1);
			if (depth == 0)
				for (int s : stop)
					if (t == s)
						return;
			if (t == CHR__LPAREN)
				depth++;
			else if (t == CHR__RPAREN && depth > 0)
				depth--;
			kids.add(tok());
		}
	}

	/** A name node over a dotted name: a.b.c, a/b.p, Foo.* */
	private ASTNode name(int type)
	{
		ASTNode n = node(type);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		if (la(1) == QUOTED__STRING)
			kids.add(tok());
		else if (isName(la(1)) || la(1) == DIGITS)
		{
			kids.add(tok());
			while ((la(1) == CHR__DOT || la(1) == CHR__DIVIDE || la(1) == CHR__BACKSLASH)
					&& (isName(la(2)) || la(2) == CHR__MULTIPLY || la(2) == DIGITS) && adjacent())
			{
				kids.add(tok());
				kids.add(tok());
			}
		}
		return tree(n, kids);
	}

	/** Whether the next token starts right where the current one ends. */
	private boolean adjacent()
	{
		Token prev = tokens.get(p - 1);
		Token next = lt(1);
		return next != null && prev.getText() != null && prev.getColumn() + prev.getText().length() == next.getColumn();
	}

	private ASTNode identifier()
	{
		ASTNode n = node(IDENTIFIER);
		return tree(n, tok());
	}

	private ASTNode expression(int... stop)
	{
		ASTNode n = node(EXPRESSION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		until(kids, stop);
		return tree(n, kids);
	}

	// ---- statements

	private ASTNode statement()
	{
		int start = p;
		int errorCount = errors.size();
		try
		{
			ASTNode n = statement0();
			if (n != null)
				return n;
		}
		catch (SyntaxError e)
		{
			// only this error stays: what was found inside is read again below
			errors.subList(errorCount, errors.size()).clear();
			error(e.getMessage(), lt(1) != null ? lt(1) : tokens.get(tokens.size() - 1));
		}
		catch (RuntimeException e)
		{
			errors.subList(errorCount, errors.size()).clear();
			error("statement cannot be read: " + e, tokens.get(Math.min(start, tokens.size() - 1)));
		}
		// cannot be read: a generic statement from its first token to its end
		p = start;
		ASTNode n = node(ABL__STATEMENT);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		rest(kids);
		if (!kids.isEmpty() && kids.get(kids.size() - 1).getType() == EOS__COLON)
			// a block header: its body belongs to it, up to its END
			body(kids);
		return tree(n, kids);
	}

	/** A statement the parser cannot read. */
	private static class SyntaxError extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		SyntaxError(String message)
		{
			super(message, null, false, false);
		}
	}

	private void expect(boolean ok, String what)
	{
		if (!ok)
			throw new SyntaxError(what + " expected");
	}

	private ASTNode statement0()
	{
		int t = la(1);
		if (t == EOS__DOT || t == EOS__COLON)
		{
			// an empty statement
			ASTNode n = node(ABL__STATEMENT);
			return tree(n, tok());
		}
		if (t == ATNAME)
		{
			ASTNode n = node(ANNOTATION);
			List<ASTNode> kids = new ArrayList<ASTNode>();
			rest(kids);
			return tree(n, kids);
		}
		if (isName(t) && t != DO && t != REPEAT && t != FINALLY && la(2) == EOS__COLON
				&& (la(3) == DO || la(3) == FOR || la(3) == REPEAT))
		{
			ASTNode label = tree(node(BLOCK__LABEL), identifier());
			ASTNode colon = tok(CHR__COLON);
			return block(label, colon);
		}
		switch (t)
		{
			case CLASS:
			case INTERFACE:
				return typeDeclaration();
			case ENUM:
				return enumDeclaration();
			case USING:
				return using();
			case DEFINE:
				return define();
			case METHOD:
				return callable(METHOD__DECLARATION);
			case CONSTRUCTOR:
				return callable(CONSTRUCTOR__DECLARATION);
			case DESTRUCTOR:
				return callable(DESTRUCTOR__DECLARATION);
			case FUNCTION:
				return callable(FUNCTION__DECLARATION);
			case PROCEDURE:
				return procedure();
			case DO:
			case FOR:
			case REPEAT:
				return block(null, null);
			case IF:
				return ifStatement();
			case CASE:
				return caseStatement();
			case CATCH:
			case FINALLY:
				return catchFinally();
			case ON:
				return on();
			case FIND:
				return find();
			case OPEN:
				if (la(2) == QUERY)
					return openQuery();
				break;
			case CREATE:
				if (isName(la(2)) && (la(3) == EOS__DOT || la(3) == NO__ERROR || la(3) == CHR__DOT))
				{
					ASTNode n = node(ABL__STATEMENT);
					ASTNode create = tok();
					tree(create, name(TABLE__NAME));
					List<ASTNode> kids = new ArrayList<ASTNode>();
					kids.add(create);
					rest(kids);
					return tree(n, kids);
				}
				break;
			case RUN:
				return run();
			default:
		}
		List<ASTNode> kids = new ArrayList<ASTNode>();
		ASTNode n = node(ABL__STATEMENT);
		until(kids);
		if (la(1) == EOS__COLON)
		{
			// an unknown block: its body up to its END
			kids.add(tok());
			body(kids);
			return tree(n, kids);
		}
		if (la(1) != EOF)
			kids.add(tok());
		else
			error("statement not ended", tokens.get(tokens.size() - 1));
		return tree(n, kids);
	}

	/** Body statements up to and with the END statement. */
	private void body(List<ASTNode> kids)
	{
		while (la(1) != END)
		{
			if (la(1) == EOF)
			{
				error("END expected", tokens.isEmpty() ? null : tokens.get(tokens.size() - 1));
				return;
			}
			kids.add(statement());
		}
		kids.add(endStatement());
	}

	private ASTNode endStatement()
	{
		ASTNode n = node(END__STATEMENT);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		rest(kids);
		return tree(n, kids);
	}

	/** A header up to its ':' (with it), then the body. */
	private ASTNode blockBody(ASTNode n, List<ASTNode> kids)
	{
		if (la(1) == EOS__COLON)
		{
			kids.add(tok());
			body(kids);
		}
		else
		{
			expect(la(1) == EOS__DOT, "':'");
			kids.add(tok());
		}
		return tree(n, kids);
	}

	private ASTNode typeDeclaration()
	{
		ASTNode n = node(TYPE__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		ASTNode kind = tok();
		List<ASTNode> header = new ArrayList<ASTNode>();
		expect(isName(la(1)) || la(1) == QUOTED__STRING, "type name");
		header.add(name(TYPE__NAME));
		while (!isEnd(la(1)))
		{
			if (la(1) == INHERITS || la(1) == IMPLEMENTS)
			{
				ASTNode clause = tok();
				List<ASTNode> names = new ArrayList<ASTNode>();
				names.add(name(TYPE__NAME));
				while (la(1) == CHR__COMMA)
				{
					names.add(tok());
					names.add(name(TYPE__NAME));
				}
				header.add(tree(clause, names));
			}
			else
				header.add(tok());
		}
		kids.add(tree(kind, header));
		expect(la(1) == EOS__COLON, "':'");
		kids.add(tok());
		body(kids);
		return tree(n, kids);
	}

	/** ENUM name [FLAGS]: DEFINE ENUM ... END ENUM. */
	private ASTNode enumDeclaration()
	{
		ASTNode n = node(ENUM__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		expect(isName(la(1)) || la(1) == QUOTED__STRING, "enum name");
		kids.add(name(TYPE__NAME));
		while (!isEnd(la(1)))
			kids.add(tok());
		expect(la(1) == EOS__COLON, "':'");
		kids.add(tok());
		body(kids);
		return tree(n, kids);
	}

	/** DEFINE ENUM item [= value] ... */
	private ASTNode enumerators(int kindIndex)
	{
		ASTNode n = node(ENUMERATOR__DEFINITION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		while (!isEnd(la(1)))
		{
			expect(isName(la(1)), "enumerator name");
			ASTNode item = node(ENUMERATOR__ITEM);
			List<ASTNode> ik = new ArrayList<ASTNode>();
			ik.add(identifier());
			if (la(1) == CHR__EQUAL)
			{
				ik.add(tok());
				// a value, or for flags a list of enumerators: A,B
				do
				{
					if (la(1) == CHR__COMMA)
						ik.add(tok());
					if (la(1) == CHR__MINUS)
						ik.add(tok());
					if (!isEnd(la(1)))
						ik.add(tok());
				}
				while (la(1) == CHR__COMMA);
			}
			kids.add(tree(item, ik));
		}
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	private ASTNode using()
	{
		ASTNode n = node(USING__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		expect(isName(la(1)), "package or type name");
		kids.add(name(IMPORT__PACKAGE));
		rest(kids);
		return tree(n, kids);
	}

	private ASTNode run()
	{
		ASTNode n = node(RUN__STATEMENT);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		expect(!isEnd(la(1)), "program name");
		if (la(1) == VALUE)
			kids.add(tok());
		else
		{
			ASTNode file = node(FILE__NAME__NODE);
			List<ASTNode> parts = new ArrayList<ASTNode>();
			parts.add(tok());
			while (!isEnd(la(1)) && la(1) != CHR__LPAREN && adjacent())
				parts.add(tok());
			kids.add(tree(node(PROGRAM__RUN__NAME), tree(file, parts)));
		}
		rest(kids);
		return tree(n, kids);
	}

	// ---- DEFINE

	private static boolean isModifier(int t)
	{
		return t == NEW || t == GLOBAL || t == SHARED || t == PRIVATE || t == PROTECTED || t == PUBLIC
				|| t == STATIC || t == ABSTRACT || t == OVERRIDE || t == SERIALIZABLE || t == FINAL
				|| t == INPUT || t == OUTPUT || t == INPUT__OUTPUT || t == RETURN;
	}

	private ASTNode define()
	{
		int i = 2;
		while (isModifier(la(i)) || (la(i) != EOF && !isEnd(la(i)) && isModifierText(lt(i))))
			i++;
		int kind = la(i);
		switch (kind)
		{
			case VARIABLE:
				return variable(VARIABLE__DECLARATION, i);
			case PARAMETER:
				return parameter(i);
			case PROPERTY:
				return property(i);
			case EVENT:
				return declaration(EVENT__DECLARATION, i);
			case TEMP__TABLE:
			case WORK__TABLE:
				return tempTable(i);
			case BUFFER:
				return buffer(i);
			case DATASET:
				return dataset(i);
			case DATA__SOURCE:
				return declaration(DATASOURCE__DECLARATION, i);
			case QUERY:
				return declaration(QUERY__DECLARATION, i);
			case STREAM:
				return declaration(STREAM__DECLARATION, i);
			case ENUM:
				return enumerators(i);
			default:
				return null;
		}
	}

	/** Modifiers the token table may not know as keywords (PACKAGE-PRIVATE, NON-SERIALIZABLE...). */
	private static boolean isModifierText(Token t)
	{
		String s = t.getText() == null ? "" : t.getText().toUpperCase();
		return s.equals("PACKAGE-PRIVATE") || s.equals("PACKAGE-PROTECTED") || s.equals("NON-SERIALIZABLE");
	}

	/** DEFINE, the modifiers and the kind keyword. */
	private void head(List<ASTNode> kids, int kindIndex)
	{
		while (kindIndex-- > 0)
			kids.add(tok());
	}

	private ASTNode declaration(int type, int kindIndex)
	{
		ASTNode n = node(type);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "name");
		kids.add(identifier());
		while (!isEnd(la(1)))
		{
			if (la(1) == FOR && type != STREAM__DECLARATION)
				kids.add(forTables());
			else if (la(1) == SIGNATURE || la(1) == CHR__LPAREN)
			{
				if (la(1) == SIGNATURE)
					kids.add(tok());
				if (la(1) == VOID)
					kids.add(tok());
				signature(kids);
			}
			else
				kids.add(tok());
		}
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	/** FOR[TableName, ',', TableName...] */
	private ASTNode forTables()
	{
		ASTNode f = tok();
		List<ASTNode> names = new ArrayList<ASTNode>();
		if (la(1) == QUERY || la(1) == TEMP__TABLE)
			names.add(tok());
		if (la(1) == QUERY)
			names.add(identifier());
		else if (isName(la(1)))
			names.add(name(TABLE__NAME));
		while (la(1) == CHR__COMMA && isName(la(2)))
		{
			names.add(tok());
			names.add(name(TABLE__NAME));
		}
		return tree(f, names);
	}

	/** AS type, LIKE field, EXTENT n and the options node; stops at the statement end or a stop type. */
	private void dataType(List<ASTNode> kids, int... stop)
	{
		List<ASTNode> options = new ArrayList<ASTNode>();
		ASTNode optionsNode = null;
		while (!isEnd(la(1)))
		{
			int t = la(1);
			boolean stopped = false;
			for (int s : stop)
				stopped |= t == s;
			if (stopped)
				break;
			if (t == AS)
			{
				kids.add(tok());
				if (la(1) == CLASS)
					kids.add(tok());
				expect(isName(la(1)), "data type");
				kids.add(name(TYPE__NAME));
			}
			else if (t == LIKE && optionsNode == null && isName(la(2)))
			{
				kids.add(tok());
				kids.add(name(SCHEMA__REFERENCE));
			}
			else if (t == EXTENT)
			{
				ASTNode e = tok();
				if (la(1) == DIGITS)
					tree(e, tree(node(NUMBER__LITERAL), tok()));
				kids.add(e);
			}
			else
			{
				if (optionsNode == null)
					optionsNode = node(FIELD__OPTIONS);
				ASTNode o = tok();
				if (t == INITIAL)
				{
					List<ASTNode> values = new ArrayList<ASTNode>();
					if (la(1) == CHR__LBRACK)
					{
						values.add(tok());
						while (!isEnd(la(1)) && la(1) != CHR__RBRACK)
							values.add(la(1) == CHR__COMMA ? tok() : tree(node(SYSTEM__VALUE), tok()));
						if (la(1) == CHR__RBRACK)
							values.add(tok());
					}
					else if (!isEnd(la(1)))
					{
						ASTNode v = node(SYSTEM__VALUE);
						List<ASTNode> value = new ArrayList<ASTNode>();
						if (la(1) == CHR__MINUS)
							value.add(tok());
						if (!isEnd(la(1)))
							value.add(tok());
						values.add(tree(v, value));
					}
					tree(o, values);
				}
				else if ((t == FORMAT || t == LABEL || t == COLUMN__LABEL || t == DECIMALS || t == HELP
						|| t == VIEW__AS || isValueOption(o)) && !isEnd(la(1)))
					tree(o, tok());
				options.add(o);
			}
		}
		if (optionsNode != null)
			kids.add(tree(optionsNode, options));
	}

	private static boolean isValueOption(ASTNode o)
	{
		String s = o.getText() == null ? "" : o.getText().toUpperCase();
		return s.equals("SERIALIZE-NAME") || s.equals("XML-NODE-NAME") || s.equals("XML-NODE-TYPE");
	}

	private ASTNode variable(int type, int kindIndex)
	{
		ASTNode n = node(type);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "variable name");
		kids.add(identifier());
		dataType(kids);
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	private ASTNode parameter(int kindIndex)
	{
		if (la(kindIndex + 1) == BUFFER)
		{
			ASTNode n = node(BUFFER__PARAMETER__DECLARATION);
			List<ASTNode> kids = new ArrayList<ASTNode>();
			head(kids, kindIndex + 1);
			expect(isName(la(1)), "buffer name");
			kids.add(identifier());
			expect(la(1) == FOR, "FOR");
			kids.add(tok());
			if (la(1) == TEMP__TABLE)
				kids.add(tok());
			kids.add(name(TABLE__NAME));
			rest(kids);
			return tree(n, kids);
		}
		ASTNode n = node(PARAMETER__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		int t = la(1);
		if (t == TABLE || t == DATASET)
		{
			kids.add(tok());
			expect(la(1) == FOR, "FOR");
			kids.add(tok());
			kids.add(name(TABLE__NAME));
			rest(kids);
			return tree(n, kids);
		}
		if (t == TABLE__HANDLE || t == DATASET__HANDLE)
			kids.add(tok());
		expect(isName(la(1)), "parameter name");
		kids.add(identifier());
		dataType(kids);
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	private ASTNode property(int kindIndex)
	{
		ASTNode n = node(PROPERTY__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "property name");
		kids.add(identifier());
		dataType(kids, GET, SET, PRIVATE, PROTECTED, PUBLIC);
		while (la(1) == GET || la(1) == SET || ((la(1) == PRIVATE || la(1) == PROTECTED || la(1) == PUBLIC)
				&& (la(2) == GET || la(2) == SET)))
			kids.add(accessor());
		if (la(1) == EOS__DOT)
			kids.add(tok());
		else
			expect(kids.get(kids.size() - 1).getType() == PROPERTY__METHOD, "'.'");
		return tree(n, kids);
	}

	/** GET. / SET. / GET(): ... END GET. */
	private ASTNode accessor()
	{
		ASTNode n = node(PROPERTY__METHOD);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		if (la(1) != GET && la(1) != SET)
			kids.add(tok());
		kids.add(tok());
		if (la(1) == CHR__LPAREN)
			signature(kids);
		return blockBody(n, kids);
	}

	private ASTNode tempTable(int kindIndex)
	{
		ASTNode n = node(TEMP__TABLE__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "table name");
		kids.add(identifier());
		while (!isEnd(la(1)))
		{
			int t = la(1);
			if (t == FIELD && isName(la(2)))
			{
				ASTNode f = node(FIELD__DECLARATION);
				List<ASTNode> fk = new ArrayList<ASTNode>();
				fk.add(tok());
				fk.add(identifier());
				dataType(fk, FIELD, INDEX);
				kids.add(tree(f, fk));
			}
			else if (t == INDEX && isName(la(2)))
			{
				ASTNode x = node(INDEX__DECLARATION);
				List<ASTNode> xk = new ArrayList<ASTNode>();
				xk.add(tok());
				xk.add(identifier());
				while (!isEnd(la(1)) && la(1) != FIELD && la(1) != INDEX)
				{
					int u = la(1);
					if (u == IS || u == UNIQUE || u == PRIMARY || isIndexOption(lt(1)))
						xk.add(tok());
					else if (isName(u))
					{
						ASTNode col = node(INDEX__FIELD);
						List<ASTNode> ck = new ArrayList<ASTNode>();
						ck.add(identifier());
						if (la(1) == ASCENDING || la(1) == DESCENDING)
							ck.add(tok());
						xk.add(tree(col, ck));
					}
					else
						xk.add(tok());
				}
				kids.add(tree(x, xk));
			}
			else if (t == LIKE && isName(la(2)))
			{
				kids.add(tok());
				kids.add(name(TABLE__NAME));
			}
			else if (t == BEFORE__TABLE && isName(la(2)))
			{
				kids.add(tok());
				kids.add(identifier());
			}
			else
				kids.add(tok());
		}
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	private static boolean isIndexOption(Token t)
	{
		String s = t.getText() == null ? "" : t.getText().toUpperCase();
		return s.equals("WORD-INDEX") || s.equals("AS");
	}

	private ASTNode buffer(int kindIndex)
	{
		ASTNode n = node(BUFFER__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "buffer name");
		kids.add(identifier());
		expect(la(1) == FOR, "FOR");
		kids.add(tok());
		if (la(1) == TEMP__TABLE)
			kids.add(tok());
		expect(isName(la(1)), "table name");
		kids.add(name(TABLE__NAME));
		rest(kids);
		return tree(n, kids);
	}

	private ASTNode dataset(int kindIndex)
	{
		ASTNode n = node(DATASET__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		head(kids, kindIndex);
		expect(isName(la(1)), "dataset name");
		kids.add(identifier());
		while (!isEnd(la(1)))
		{
			if (la(1) == FOR)
				kids.add(forTables());
			else if (la(1) == DATA__RELATION)
			{
				ASTNode r = tok();
				List<ASTNode> rk = new ArrayList<ASTNode>();
				if (isName(la(1)) && la(1) != FOR)
					rk.add(identifier());
				while (!isEnd(la(1)) && la(1) != DATA__RELATION)
				{
					if (la(1) == FOR)
						rk.add(forTables());
					else if (la(1) == RELATION__FIELDS)
					{
						ASTNode f = tok();
						List<ASTNode> fk = new ArrayList<ASTNode>();
						while (!isEnd(la(1)) && la(1) != CHR__RPAREN)
							fk.add(isName(la(1)) ? identifier() : tok());
						if (la(1) == CHR__RPAREN)
							fk.add(tok());
						rk.add(tree(f, fk));
					}
					else
						rk.add(tok());
				}
				kids.add(tree(r, rk));
			}
			else
				kids.add(tok());
		}
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}

	// ---- callables

	/** '(' ArgumentList[Argument...] ')' */
	private void signature(List<ASTNode> kids)
	{
		kids.add(tok());
		ASTNode list = node(ARGUMENT__LIST);
		List<ASTNode> args = new ArrayList<ASTNode>();
		while (!isEnd(la(1)) && la(1) != CHR__RPAREN)
		{
			if (la(1) == CHR__COMMA)
			{
				args.add(tok());
				continue;
			}
			ASTNode arg = node(ARGUMENT);
			List<ASTNode> ak = new ArrayList<ASTNode>();
			if (la(1) == INPUT || la(1) == OUTPUT || la(1) == INPUT__OUTPUT || la(1) == RETURN)
				ak.add(tok());
			ASTNode var = node(INLINE__VARIABLE);
			List<ASTNode> vk = new ArrayList<ASTNode>();
			if (la(1) == BUFFER)
			{
				vk.add(tok());
				vk.add(identifier());
				if (la(1) == FOR)
				{
					vk.add(tok());
					vk.add(name(TABLE__NAME));
				}
			}
			else if ((la(1) == TABLE || la(1) == DATASET) && (la(2) == FOR || isName(la(2))))
			{
				vk.add(tok());
				if (la(1) == FOR)
					vk.add(tok());
				vk.add(name(TABLE__NAME));
			}
			else
			{
				if (la(1) == TABLE__HANDLE || la(1) == DATASET__HANDLE)
					vk.add(tok());
				expect(isName(la(1)), "parameter name");
				vk.add(identifier());
			}
			while (!isEnd(la(1)) && la(1) != CHR__COMMA && la(1) != CHR__RPAREN)
			{
				if (la(1) == AS)
				{
					vk.add(tok());
					if (la(1) == CLASS)
						vk.add(tok());
					vk.add(name(TYPE__NAME));
				}
				else if (la(1) == EXTENT)
				{
					ASTNode e = tok();
					if (la(1) == DIGITS)
						tree(e, tree(node(NUMBER__LITERAL), tok()));
					vk.add(e);
				}
				else
					vk.add(tok());
			}
			ak.add(tree(var, vk));
			args.add(tree(arg, ak));
		}
		kids.add(tree(list, args));
		expect(la(1) == CHR__RPAREN, "')'");
		kids.add(tok());
	}

	/** METHOD, CONSTRUCTOR, DESTRUCTOR, FUNCTION */
	private ASTNode callable(int type)
	{
		ASTNode n = node(type);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		if (type == FUNCTION__DECLARATION)
		{
			expect(isName(la(1)), "function name");
			kids.add(name(PROCEDURE__NAME));
			while (!isEnd(la(1)) && la(1) != CHR__LPAREN)
			{
				if (la(1) == RETURNS || la(1) == RETURN || la(1) == AS)
				{
					kids.add(tok());
					if (la(1) == CLASS)
						kids.add(tok());
					if (isName(la(1)))
						kids.add(name(TYPE__NAME));
				}
				else if (la(1) == EXTENT)
				{
					ASTNode e = tok();
					if (la(1) == DIGITS)
						tree(e, tree(node(NUMBER__LITERAL), tok()));
					kids.add(e);
				}
				else
					kids.add(tok());
			}
		}
		else
		{
			while (isModifier(la(1)) || isModifierText(lt(1)))
				kids.add(tok());
			if (type == METHOD__DECLARATION)
			{
				if (la(1) == VOID)
					kids.add(tok());
				else
				{
					if (la(1) == CLASS)
						kids.add(tok());
					expect(isName(la(1)), "return type");
					kids.add(name(TYPE__NAME));
				}
				if (la(1) == EXTENT)
				{
					ASTNode e = tok();
					if (la(1) == DIGITS)
						tree(e, tree(node(NUMBER__LITERAL), tok()));
					kids.add(e);
				}
				expect(isName(la(1)), "method name");
				kids.add(identifier());
			}
			else
			{
				expect(isName(la(1)), "class name");
				kids.add(name(TYPE__NAME));
			}
		}
		if (la(1) == CHR__LPAREN)
			signature(kids);
		while (!isEnd(la(1)))
		{
			kids.add(tok());
			if (type == FUNCTION__DECLARATION && kids.get(kids.size() - 1).getType() == IN && !isEnd(la(1)))
				// IN SUPER, IN handle: where the function is implemented
				kids.add(expression());
		}
		// a prototype (FORWARD, IN, abstract method) ends with '.'
		return blockBody(n, kids);
	}

	private ASTNode procedure()
	{
		ASTNode n = node(PROCEDURE__DECLARATION);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		expect(isName(la(1)) || la(1) == QUOTED__STRING, "procedure name");
		kids.add(procedureName());
		while (!isEnd(la(1)))
			kids.add(tok());
		return blockBody(n, kids);
	}

	private ASTNode procedureName()
	{
		ASTNode n = node(PROCEDURE__NAME);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		while (!isEnd(la(1)) && adjacent() && la(1) != CHR__LPAREN)
			kids.add(tok());
		return tree(n, kids);
	}

	// ---- blocks and statements

	/** DO, FOR, REPEAT, with an optional label before it. */
	private ASTNode block(ASTNode label, ASTNode colon)
	{
		int t = la(1);
		ASTNode n = node(t == DO ? DO__BLOCK : t == FOR ? FOR__BLOCK : REPEAT__BLOCK);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		if (label != null)
		{
			kids.add(label);
			kids.add(colon);
		}
		kids.add(tok());
		while (!isEnd(la(1)))
		{
			int u = la(1);
			if (u == EACH || u == FIRST || u == LAST)
				kids.add(recordPhrase());
			else if (u == BY)
				kids.add(by());
			else if (u == WHILE)
				kids.add(tree(tok(), expression(BY, TRANSACTION, ON)));
			else if (u == CHR__COMMA && (la(2) == EACH || la(2) == FIRST || la(2) == LAST))
				kids.add(tok());
			else
				kids.add(tok());
		}
		expect(la(1) == EOS__COLON, "':'");
		return blockBody(n, kids);
	}

	/** BY[Expression, DESCENDING] */
	private ASTNode by()
	{
		ASTNode by = tok();
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(expression(BY, WHERE, WHILE, TRANSACTION, ON, CHR__COMMA, DESCENDING));
		if (la(1) == DESCENDING)
			kids.add(tok());
		return tree(by, kids);
	}

	/** EACH|FIRST|LAST[TableName, OF, WHERE[Expression], options...] */
	private ASTNode recordPhrase()
	{
		ASTNode r = tok();
		List<ASTNode> kids = new ArrayList<ASTNode>();
		expect(isName(la(1)), "table name");
		kids.add(name(TABLE__NAME));
		while (!isEnd(la(1)) && la(1) != BY && la(1) != CHR__COMMA && la(1) != WHILE)
		{
			if (la(1) == WHERE)
				kids.add(tree(tok(), expression(BY, CHR__COMMA, WHILE, NO__LOCK, SHARE__LOCK,
						EXCLUSIVE__LOCK, NO__ERROR, TRANSACTION)));
			else
				kids.add(tok());
		}
		return tree(r, kids);
	}

	private ASTNode find()
	{
		ASTNode n = node(ABL__STATEMENT);
		ASTNode find = tok();
		List<ASTNode> kids = new ArrayList<ASTNode>();
		if (la(1) == FIRST || la(1) == LAST || la(1) == NEXT || la(1) == PREV)
			kids.add(recordPhrase());
		else
		{
			expect(isName(la(1)), "table name");
			kids.add(name(TABLE__NAME));
			until(kids);
		}
		List<ASTNode> st = new ArrayList<ASTNode>();
		st.add(tree(find, kids));
		rest(st);
		return tree(n, st);
	}

	private ASTNode openQuery()
	{
		ASTNode n = node(ABL__STATEMENT);
		ASTNode open = tok();
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		expect(isName(la(1)), "query name");
		kids.add(identifier());
		while (!isEnd(la(1)))
		{
			if (la(1) == EACH || la(1) == FIRST || la(1) == LAST)
				kids.add(recordPhrase());
			else if (la(1) == BY)
				kids.add(by());
			else
				kids.add(tok());
		}
		List<ASTNode> st = new ArrayList<ASTNode>();
		st.add(tree(open, kids));
		rest(st);
		return tree(n, st);
	}

	private ASTNode ifStatement()
	{
		ASTNode n = node(IF__THEN__STATEMENT);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		kids.add(expression(THEN));
		expect(la(1) == THEN, "THEN");
		kids.add(tok());
		expect(!isEnd(la(1)) || la(1) == EOS__DOT, "statement");
		kids.add(statement());
		if (la(1) == ELSE)
		{
			kids.add(tok());
			kids.add(statement());
		}
		return tree(n, kids);
	}

	private ASTNode caseStatement()
	{
		ASTNode n = node(CASE__BLOCK);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		ASTNode caseNode = tok();
		kids.add(tree(caseNode, expression()));
		expect(la(1) == EOS__COLON, "':'");
		kids.add(tok());
		while (la(1) != END && la(1) != EOF)
		{
			if (la(1) == WHEN)
			{
				kids.add(tok());
				kids.add(expression(THEN));
				expect(la(1) == THEN, "THEN");
				kids.add(tok());
				kids.add(statement());
			}
			else if (la(1) == OTHERWISE)
			{
				kids.add(tok());
				kids.add(statement());
			}
			else
				kids.add(statement());
		}
		body(kids);
		return tree(n, kids);
	}

	private ASTNode catchFinally()
	{
		boolean isCatch = la(1) == CATCH;
		ASTNode n = node(isCatch ? CATCH__BLOCK : FINALLY__BLOCK);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		if (isCatch)
		{
			// the error variable: Argument[InlineVariable[Identifier, AS, TypeName]]
			expect(isName(la(1)), "variable name");
			ASTNode var = node(INLINE__VARIABLE);
			ASTNode arg = node(ARGUMENT);
			List<ASTNode> vk = new ArrayList<ASTNode>();
			vk.add(identifier());
			if (la(1) == AS)
			{
				vk.add(tok());
				if (la(1) == CLASS)
					vk.add(tok());
				vk.add(name(TYPE__NAME));
			}
			kids.add(tree(arg, tree(var, vk)));
		}
		while (!isEnd(la(1)))
			kids.add(tok());
		return blockBody(n, kids);
	}

	/** ON event OF widget ... followed by DO: ... END. or one statement, or PERSISTENT RUN. */
	private ASTNode on()
	{
		ASTNode n = node(TRIGGER__BLOCK);
		List<ASTNode> kids = new ArrayList<ASTNode>();
		kids.add(tok());
		while (!isEnd(la(1)))
		{
			if (la(1) == DO && (la(2) == EOS__COLON || isName(la(2))) || la(1) == RUN)
			{
				kids.add(statement());
				return tree(n, kids);
			}
			kids.add(tok());
		}
		if (la(1) != EOF)
			kids.add(tok());
		return tree(n, kids);
	}
}
