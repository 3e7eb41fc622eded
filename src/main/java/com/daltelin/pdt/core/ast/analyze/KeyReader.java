package com.daltelin.pdt.core.ast.analyze;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The statement grammar of grammar.txt (beside this class) that KeywordSearcher walks: its rules,
 * its placeholders with the proposal kind each stands for, and the break-by functions.
 */
public class KeyReader {

	/** A grammar element: a word (token name, rule or placeholder) or a group of elements. */
	static class Node {
		/** 'w' word, 's' sequence, 'a' alternatives, 'o' optional, 'r' repeated */
		final char op;
		/**
		 * Null for groups; for a word, the text as written in the grammar.
		 */
		final String word;
		final List<Node> kids = new ArrayList<Node>();

		Node(char op, String word) {
			this.op = op;
			this.word = word;
		}
	}

	/** A placeholder: the proposal kind it predicts and the search words it takes. */
	static class Placeholder {
		final ProposalKind kind;
		final List<String> words = new ArrayList<String>();

		Placeholder(ProposalKind kind) {
			this.kind = kind;
		}
	}

	/**
	 * Filled once from the public fields of DCWalkerTokenTypes, mapping field name to token type.
	 */
	private static final Map<String, Integer> TOKEN_TYPES = new HashMap<String, Integer>();

	private static KeyReader grammar;

	/**
	 * Rule name to parsed body. A later entry with the same name replaces the earlier one.
	 */
	final Map<String, Node> rules = new HashMap<String, Node>();

	final Map<String, Placeholder> placeholders = new HashMap<String, Placeholder>();

	private final List<String> breakByFunctions = new ArrayList<String>();

	private final Set<String> keywords = new HashSet<String>();

	/**
	 * Parser state for the rule being read: its tokens and the index of the next one.
	 */
	private List<String> tokens;

	private int pos;

	static {
		try {
			for (Field field : DCWalkerTokenTypes.class.getFields())
				TOKEN_TYPES.put(field.getName(), field.getInt(null));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Loaded at most once. Synchronized so that concurrent first callers share one instance.
	 */
	public static synchronized KeyReader getGrammar() {
		if (grammar == null)
			grammar = new KeyReader();
		return grammar;
	}

	/**
	 * Returns the live list, so a caller that changes it changes the grammar's list.
	 */
	public static List<String> getABLBreakByFunctions() {
		return getGrammar().breakByFunctions;
	}

	/** Token type of a token name of the token table (A__B for A-B), or null. */
	static Integer tokenType(String tokenName) {
		return TOKEN_TYPES.get(tokenName);
	}

	private KeyReader() {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				KeyReader.class.getResourceAsStream("grammar.txt"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// A comment needs # in the first column.
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				// An indented line continues the previous entry, so the first entry must start in
				// the first column.
				if (Character.isWhitespace(line.charAt(0)))
					lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " " + line.trim());
				else
					lines.add(line.trim());
			}
		} catch (IOException e) {
			throw new IllegalStateException("grammar.txt unreadable", e);
		}
		for (String line : lines) {
			String[] parts = line.split("\\s+");
			// There are three entry forms. "%name KIND words..." defines a placeholder, "!breakby
			// names..." lists break-by functions, and anything else is "rule = body".
			if (line.startsWith("%")) {
				// An unknown kind makes valueOf throw, and the grammar fails to load.
				Placeholder placeholder = new Placeholder(ProposalKind.valueOf(parts[1]));
				for (int i = 2; i < parts.length; i++)
					placeholder.words.add(parts[i]);
				placeholders.put(parts[0].substring(1), placeholder);
			} else if (line.startsWith("!breakby")) {
				for (int i = 1; i < parts.length; i++)
					breakByFunctions.add(parts[i].replace("__", "-"));
			} else {
				int eq = line.indexOf('=');
				tokens = new ArrayList<String>();
				// Brackets, braces, parentheses and bars are padded so each becomes its own token.
				// For example, "a [b|c]" gives a, [, b, |, c, ].
				for (String t : line.substring(eq + 1).replaceAll("([\\[\\]{}()|])", " $1 ").trim().split("\\s+"))
					tokens.add(t);
				pos = 0;
				rules.put(line.substring(0, eq).trim(), parseAlternatives());
				// Parsing stops at a bar or closer it cannot match, and anything left over is an
				// error.
				if (pos != tokens.size())
					throw new IllegalStateException("grammar.txt: unexpected " + tokens.get(pos) + " in " + line);
			}
		}
		// every word must be a rule, a placeholder or a token name
		for (Node rule : rules.values())
			collectKeywords(rule);
	}

	/**
	 * Runs only after every entry is read, so rules and placeholders may be used before they are
	 * defined.
	 */
	private void collectKeywords(Node node) {
		if (node.op == 'w' && !rules.containsKey(node.word) && !placeholders.containsKey(node.word)) {
			if (tokenType(node.word) == null)
				throw new IllegalStateException("grammar.txt: unknown word " + node.word);
			keywords.add(node.word);
		}
		for (Node kid : node.kids)
			collectKeywords(kid);
	}

	private Node parseAlternatives() {
		Node alt = new Node('a', null);
		alt.kids.add(parseSequence());
		// The bar binds loosest: "a b | c" means (a b) or c.
		while (pos < tokens.size() && tokens.get(pos).equals("|")) {
			pos++;
			alt.kids.add(parseSequence());
		}
		// A single branch is returned without the alternatives wrapper.
		return alt.kids.size() == 1 ? alt.kids.get(0) : alt;
	}

	private Node parseSequence() {
		Node seq = new Node('s', null);
		while (pos < tokens.size() && "|]})".indexOf(tokens.get(pos)) < 0) {
			String t = tokens.get(pos++);
			if (t.equals("[") || t.equals("{") || t.equals("(")) {
				Node group = parseAlternatives();
				String close = t.equals("[") ? "]" : t.equals("{") ? "}" : ")";
				if (pos >= tokens.size() || !tokens.get(pos++).equals(close))
					throw new IllegalStateException("grammar.txt: missing " + close);
				// [ ] becomes optional and { } repeated, zero or more times. ( ) only groups.
				if (!t.equals("(")) {
					Node wrap = new Node(t.equals("[") ? 'o' : 'r', null);
					wrap.kids.add(group);
					group = wrap;
				}
				seq.kids.add(group);
			} else {
				seq.kids.add(new Node('w', t));
			}
		}
		return seq;
	}

	/**
	 * Token type of a keyword the grammar uses, given as written ("NO-UNDO"), or null when the
	 * grammar has no such keyword.
	 */
	public Integer getTokenType(String text) {
		// For example, "no-undo" is looked up as NO__UNDO. Words that are only rules or
		// placeholders give null.
		String name = text.replace("-", "__").toUpperCase();
		return keywords.contains(name) ? tokenType(name) : null;
	}
}
