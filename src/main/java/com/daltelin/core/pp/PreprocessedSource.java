package com.daltelin.core.pp;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStreamException;

import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.IncludeToken;
import com.daltelin.pdt.core.ast.ProgressHiddenStreamToken;
import com.daltelin.pdt.core.ast.model.IASTToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the preprocessor over the tokens of a source (include files already in the stream):
 * &amp;GLOBAL-DEFINE, &amp;SCOPED-DEFINE (ending with the file that defines it), &amp;UNDEFINE,
 * <code>{&amp;name}</code> and include-argument references, and
 * &amp;IF/&amp;ELSEIF/&amp;ELSE/&amp;ENDIF. The result holds the active tokens without the directives
 * and the hidden token types; include references in inactive branches are marked inactive.
 */
public class PreprocessedSource
{
	/**
	 * Caps the nesting depth in expand and the number of replacements in expandText, so a name
	 * whose value refers back to itself still ends.
	 */
	private static final int MAX_EXPANSION = 16;

	private final List<Token> input;
	private final ASTInfo info;
	private List<Token> tokens;
	private final PreprocessorBlock block = new PreprocessorBlock();
	private final Set<Integer> hidden = new HashSet<Integer>();
	/** Scoped names per include reference (null: the main file). */
	private final Map<IASTToken, List<PPToken>> scoped = new HashMap<IASTToken, List<PPToken>>();
	private final List<IASTToken> openIncludes = new ArrayList<IASTToken>();

	public PreprocessedSource(List<Token> tokens, ASTInfo info)
	{
		this.input = tokens;
		this.info = info;
	}

	public void preprocess() throws TokenStreamException
	{
		// Token types that the AST info calls hidden are dropped from the output.
		if (info != null)
			hidden.addAll(info.getHiddenTokens());
		List<Token> out = new ArrayList<Token>(input.size());
		// each entry: {active, a branch was taken}
		List<boolean[]> conditions = new ArrayList<boolean[]>();
		for (Token t : input)
		{
			int type = t.getType();
			// Runs before the directive checks, so the scoped names of a finished include end
			// before this token can define or reference anything.
			closeIncludes(t);
			// Only the innermost condition matters, because each entry already folds in whether
			// its enclosing block was active. At top level everything is active.
			boolean active = conditions.isEmpty() || conditions.get(conditions.size() - 1)[0];
			switch (type)
			{
				case PP__IF:
				{
					// Inside an inactive block the expression is never evaluated.
					boolean value = active && isTrue(condition(t));
					// The third element records whether the enclosing block was active, so &ELSEIF
					// and &ELSE never switch on a branch inside a skipped block.
					conditions.add(new boolean[] { value, value, active });
					continue;
				}
				case PP__ELSEIF:
				case PP__ELSE:
				{
					// An &ELSEIF or &ELSE without an open &IF is dropped, and so is a stray &ENDIF
					// below.
					if (conditions.isEmpty())
						continue;
					boolean[] c = conditions.get(conditions.size() - 1);
					boolean parent = c[2];
					// Example: &IF false, &ELSEIF true, &ELSE gives inactive, active, inactive,
					// because c[1] stays set once a branch is taken.
					boolean value = parent && !c[1] && (type == PP__ELSE || isTrue(condition(t)));
					c[0] = value;
					c[1] |= value;
					continue;
				}
				case PP__ENDIF:
					if (!conditions.isEmpty())
						conditions.remove(conditions.size() - 1);
					continue;
				default:
			}
			if (!active)
			{
				// Inactive include references stay out of the output but are flagged, so their
				// skipped state can be seen.
				if (t instanceof IncludeToken)
					((IncludeToken)t).setPPInactive(true);
				continue;
			}
			// Definitions and undefinitions in skipped branches have no effect.
			if (type == PP__SCOPED__DEFINE || type == PP__GLOBAL__DEFINE)
				define(t, type == PP__GLOBAL__DEFINE);
			else if (type == PP__UNDEFINE)
			{
				String[] nv = nameValue(t.getText());
				// A directive without a name is ignored.
				if (nv[0].length() > 0)
					block.undefine(nv[0], offset(t));
			}
			else if (type == PP__ANALYZE || type == PP__MESSAGE || hidden.contains(type))
				continue;
			else if (isReference(t))
				expand(t, out, 0);
			else if (type == QUOTED__STRING && t.getText().contains("{"))
			{
				// references in a string are replaced inside it
				ProgressHiddenStreamToken s = new ProgressHiddenStreamToken(QUOTED__STRING, expandText(t.getText(), t, 0));
				s.setColumn(t.getColumn());
				s.setLine(t.getLine());
				// The new string keeps the include and links to the token it replaces, as expanded
				// reference tokens do.
				if (t instanceof ProgressHiddenStreamToken)
				{
					s.setIncludeToken(((ProgressHiddenStreamToken)t).getIncludeToken());
					s.setPPToken((ProgressHiddenStreamToken)t);
				}
				out.add(s);
			}
			else
			{
				out.add(t);
				// Nothing after EOF is copied.
				if (type == Token.EOF_TYPE)
					break;
			}
		}
		// Null until preprocess has run.
		tokens = out;
	}

	public List<Token> getTokens()
	{
		return tokens;
	}

	public PreprocessorBlock getPPBlock()
	{
		return block;
	}

	/**
	 * The main-file offset of a token: for a token of an include file, the end of the outermost
	 * include reference.
	 */
	private static int offset(Token t)
	{
		Token top = t;
		// Follows the include chain up to the reference that sits in the main file.
		while (top instanceof ProgressHiddenStreamToken && ((ProgressHiddenStreamToken)top).getIncludeToken() instanceof Token)
			top = (Token)((ProgressHiddenStreamToken)top).getIncludeToken();
		// Columns are 1-based and offsets 0-based. Example: a reference "{inc.i}" at column 11
		// gives 17 for every token of that include, while a main-file token at column 11 gives 10.
		int offset = top.getColumn() - 1;
		return top == t ? offset : offset + (top.getText() == null ? 0 : top.getText().length());
	}

	private static IASTToken includeOf(Token t)
	{
		return t instanceof ProgressHiddenStreamToken ? ((ProgressHiddenStreamToken)t).getIncludeToken() : null;
	}

	/**
	 * Ends the scoped names of the include files the token is no longer in.
	 */
	private void closeIncludes(Token t)
	{
		// The include references enclosing the token, innermost first.
		List<IASTToken> chain = new ArrayList<IASTToken>();
		for (IASTToken inc = includeOf(t); inc != null; inc = inc instanceof ProgressHiddenStreamToken
				? ((ProgressHiddenStreamToken)inc).getIncludeToken() : null)
			chain.add(inc);
		// openIncludes runs outermost first, so entries are popped from the inner end until one
		// the token is still inside is reached.
		for (int i = openIncludes.size() - 1; i >= 0; i--)
		{
			IASTToken inc = openIncludes.get(i);
			if (chain.contains(inc))
				break;
			openIncludes.remove(i);
			List<PPToken> names = scoped.remove(inc);
			// Names already ended by &UNDEFINE keep their end.
			if (names != null)
				for (PPToken n : names)
					if (n.end == Integer.MAX_VALUE)
						n.end = offset(t);
		}
		// Newly entered includes are pushed outermost first to keep that order.
		for (int i = chain.size() - 1; i >= 0; i--)
			if (!openIncludes.contains(chain.get(i)))
				openIncludes.add(chain.get(i));
	}

	private void define(Token t, boolean global)
	{
		String[] nv = nameValue(t.getText());
		if (nv[0].length() == 0)
			return;
		// In the main file a name starts after its directive, so the directive itself lies outside
		// its range. In an include it starts at the end of the include reference.
		int start = includeOf(t) == null ? offset(t) + t.getText().length() : offset(t);
		// References in the value are expanded now, so later changes to those names do not alter
		// it.
		PPToken def = block.define(nv[0], expandText(nv[1], t, 0), global, start);
		// Only scoped names from includes are tracked here. Scoped names of the main file and
		// global names stay open unless undefined.
		if (!global)
		{
			IASTToken inc = includeOf(t);
			if (inc != null)
			{
				List<PPToken> names = scoped.get(inc);
				if (names == null)
					scoped.put(inc, names = new ArrayList<PPToken>());
				names.add(def);
			}
		}
	}

	/** Name and value of a directive "&amp;X-DEFINE name value". */
	private static String[] nameValue(String text)
	{
		// Tilde line continuations become spaces. Example: "&GLOBAL-DEFINE MAX 10" gives {"MAX",
		// "10"}. A directive with only a name gives an empty value, and empty text gives two empty
		// strings.
		String s = text.replaceAll("~\r?\n", " ").trim();
		int i = 0;
		// Skips the directive keyword, then takes the next word as the name.
		while (i < s.length() && !Character.isWhitespace(s.charAt(i)))
			i++;
		s = s.substring(i).trim();
		i = 0;
		while (i < s.length() && !Character.isWhitespace(s.charAt(i)))
			i++;
		return new String[] { s.substring(0, i), s.substring(i).trim() };
	}

	private static boolean isReference(Token t)
	{
		String s = t.getText();
		// "{}" is excluded, since at least one character must sit between the braces.
		return t.getType() == IDENT && s != null && s.length() > 2 && s.charAt(0) == '{' && s.endsWith("}");
	}

	/** The value of a reference's name, or "" when it has none; include arguments come first. */
	private String lookup(String name, Token at)
	{
		IASTToken inc = includeOf(at);
		if (inc instanceof IncludeToken)
		{
			// Arguments are matched with the leading "&" removed, so "{&x}" finds a named argument
			// x before any definition of x.
			String v = ((IncludeToken)inc).getArgument(name.startsWith("&") ? name.substring(1).trim() : name);
			if (v != null)
				return v;
		}
		// Names without "&", such as "{1}", come only from include arguments.
		if (!name.startsWith("&"))
			return "";
		PPToken def = block.current(name.substring(1).trim());
		return def != null ? def.value : "";
	}

	private void expand(Token ref, List<Token> out, int depth) throws TokenStreamException
	{
		String text = ref.getText();
		String value = lookup(text.substring(1, text.length() - 1).trim(), ref);
		// An empty or missing value removes the reference. Past depth 16, nested references are
		// dropped as well.
		if (value.length() == 0 || depth > MAX_EXPANSION)
			return;
		// The value's tokens take the reference's position and include.
		for (Token t : PPUtil.createTokens(value, info, ref))
		{
			if (isReference(t))
				expand(t, out, depth + 1);
			else
				out.add(t);
		}
	}

	/** Replaces the references in a text by their values. */
	private String expandText(String text, Token at, int depth)
	{
		int e;
		StringBuilder sb = new StringBuilder(text);
		// Each round replaces the innermost reference: the first "}" with the nearest "{" before
		// it. Example: "a{&X}b" with X defined as 1 becomes "a1b", and "{&{&N}}" resolves {&N}
		// first.
		while (depth++ < MAX_EXPANSION && (e = sb.indexOf("}")) >= 0)
		{
			int s = sb.lastIndexOf("{", e);
			if (s < 0)
				break;
			String name = sb.substring(s + 1, e).trim();
			// The first brace pair that is not a reference (starting with "&", "*" or a digit)
			// stops expansion and leaves the rest of the text as it is.
			if (name.length() == 0 || !(name.startsWith("&") || name.equals("*") || Character.isDigit(name.charAt(0))))
				break;
			sb.replace(s, e + 1, lookup(name, at));
		}
		return sb.toString();
	}

	// ---- &IF expressions

	private List<Token> expr;
	private int pos;

	private Object condition(Token t) throws TokenStreamException
	{
		// Drops the leading directive keyword and a trailing &THEN, whatever its case.
		String body = t.getText().replaceFirst("^&[A-Za-z-]+", "");
		if (body.toUpperCase().trim().endsWith("&THEN"))
			body = body.substring(0, body.toUpperCase().lastIndexOf("&THEN"));
		List<Token> list = new ArrayList<Token>();
		for (Token x : PPUtil.createTokens(expandText(body, t, 0), info, null))
			list.add(x);
		// expr and pos are shared state, so only one expression is parsed at a time.
		expr = list;
		pos = 0;
		try
		{
			// Precedence from loose to tight: OR, AND, NOT, one comparison, + and -, then unary
			// minus and atoms.
			return or();
		}
		catch (RuntimeException e)
		{
			// Any parse failure counts as false, including an empty expression, which runs past
			// the last token.
			return Boolean.FALSE;
		}
	}

	private String peek()
	{
		return pos < expr.size() ? expr.get(pos).getText().toUpperCase() : "";
	}

	private Object or()
	{
		Object v = and();
		while (peek().equals("OR"))
		{
			pos++;
			Object r = and();
			v = isTrue(v) || isTrue(r);
		}
		return v;
	}

	private Object and()
	{
		Object v = not();
		while (peek().equals("AND"))
		{
			pos++;
			Object r = not();
			v = isTrue(v) && isTrue(r);
		}
		return v;
	}

	private Object not()
	{
		if (peek().equals("NOT"))
		{
			pos++;
			return !isTrue(not());
		}
		return compare();
	}

	private Object compare()
	{
		Object v = add();
		String op = peek();
		int c;
		switch (op)
		{
			// Only one comparison is read; a second comparison operator is left unread.
			case "=": case "EQ": case "<>": case "NE": case "<": case "LT": case ">": case "GT":
			case "<=": case "LE": case ">=": case "GE": case "BEGINS": case "MATCHES":
				pos++;
				Object r = add();
				if (op.equals("BEGINS"))
					return String.valueOf(v).toUpperCase().startsWith(String.valueOf(r).toUpperCase());
				// Both sides are upper-cased, and "*" in the pattern matches any run of
				// characters.
				if (op.equals("MATCHES"))
					return String.valueOf(v).toUpperCase().matches(String.valueOf(r).toUpperCase()
							.replace("*", ".*"));
				// Order is numeric only when both sides are numbers; otherwise it is text order
				// ignoring case.
				c = (v instanceof Double && r instanceof Double) ? ((Double)v).compareTo((Double)r)
						: String.valueOf(v).compareToIgnoreCase(String.valueOf(r));
				switch (op)
				{
					case "=": case "EQ": return c == 0;
					case "<>": case "NE": return c != 0;
					case "<": case "LT": return c < 0;
					case ">": case "GT": return c > 0;
					case "<=": case "LE": return c <= 0;
					// Only >= and GE are left here.
					default: return c >= 0;
				}
			default:
				return v;
		}
	}

	private Object add()
	{
		Object v = unary();
		while (peek().equals("+") || peek().equals("-"))
		{
			boolean plus = peek().equals("+");
			pos++;
			Object r = unary();
			// Two numbers add or subtract; any other pair is joined as text.
			if (v instanceof Double && r instanceof Double)
				v = plus ? (Double)v + (Double)r : (Double)v - (Double)r;
			else
				v = String.valueOf(v) + r;
		}
		return v;
	}

	private Object unary()
	{
		if (peek().equals("-"))
		{
			pos++;
			// A non-numeric operand counts as 0.
			return -number(unary());
		}
		if (peek().equals("("))
		{
			pos++;
			Object v = or();
			// A missing ")" is tolerated.
			if (peek().equals(")"))
				pos++;
			return v;
		}
		Token t = expr.get(pos++);
		String text = t.getText();
		String up = text.toUpperCase();
		if (up.equals("DEFINED") && peek().equals("("))
		{
			pos++;
			String name = expr.get(pos++).getText();
			if (peek().equals(")"))
				pos++;
			PPToken def = block.current(name);
			// Gives 0 when the name has no open definition, 1 for a global one and 2 for a scoped
			// one.
			return def == null ? 0d : def.global ? 1d : 2d;
		}
		// OPSYS always compares as "UNIX".
		if (up.equals("OPSYS"))
			return "UNIX";
		if (t.getType() == QUOTED__STRING)
			return text.substring(1, text.lastIndexOf(text.charAt(0)) > 0 ? text.lastIndexOf(text.charAt(0)) : text.length());
		if (t.getType() == DIGITS)
			return Double.valueOf(text);
		if (up.equals("TRUE") || up.equals("YES"))
			return Boolean.TRUE;
		if (up.equals("FALSE") || up.equals("NO"))
			return Boolean.FALSE;
		// Any other word stays as its text, which isTrue treats as true unless it is empty, "no"
		// or "false".
		return text;
	}

	private static double number(Object v)
	{
		return v instanceof Double ? (Double)v : 0;
	}

	private static boolean isTrue(Object v)
	{
		if (v instanceof Boolean)
			return (Boolean)v;
		if (v instanceof Double)
			return (Double)v != 0;
		String s = String.valueOf(v);
		// Example: an undefined reference expands to "" and tests false, and the number 0 is false
		// while the quoted string '0' is true.
		return s.length() > 0 && !s.equalsIgnoreCase("no") && !s.equalsIgnoreCase("false");
	}
}
