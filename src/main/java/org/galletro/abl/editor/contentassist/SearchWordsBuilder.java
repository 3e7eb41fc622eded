/*
 * Turns a slice of lexer tokens into an ordered stack of SearchWord entries for content assist.
 * setRange first turns each token into a Node with a coarse category and a search key, then walks
 * the nodes with the shared cursor coff. Expressions collapse to "exp1", identifiers to "name",
 * and keywords keep their upper-cased token names. Every reduce method reads nodes relative to
 * coff through lt and lc, pushes onto the shared data stack and advances coff. DEFINE
 * declarations, accumulate phrases, VALUE(...) and keyword phrases in parentheses are handled
 * before the generic expression path, and the eop helpers measure where an operand, member chain,
 * index or call ends.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.analyze.KeyReader;
import com.daltelin.pdt.core.ast.analyze.SearchWord;

import java.util.ArrayList;
import java.util.Stack;

import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;

/**
 * An instance keeps its token array, result stack and keyword counter for its whole life; setRange
 * does not empty data, so a second call appends to the words of the first unless an open
 * accumulate phrase clears the stack.
 */
public class SearchWordsBuilder {

	/**
	 * Coarse token class that the reduce and eop methods dispatch on; lcx reports UK for any
	 * offset past the last node.
	 */
	private static enum TCategory {
		OP, BIN_OP, NAME, EXP, LP, RP, LB, RB, LC, RC, KEY, KEYRSV, DT, CLS, SYM, LIT, UK, COL, DOT
	}

	private static class Node
	{
		int type;
		String text;
		int column;
		/**
		 * Search key pushed for the node: an upper-cased token name, "name", "clsname", a literal
		 * key or null; addWord pushes nothing for null.
		 */
		String srch;
		boolean leadSeparator;
    	/**
    	 * Read by eopBin, where a colon followed by whitespace ends an expression.
    	 */
    	boolean trailSeparator;
		TCategory cat;

		@Override
		public String toString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append("text: ");
			buffer.append(text);
			buffer.append("  ");
			buffer.append("type: ");
			buffer.append(type);
			buffer.append("  ");
			buffer.append("cat: ");
			buffer.append(cat);
			buffer.append("  ");
			buffer.append("srch: ");
			buffer.append(srch);
			buffer.append("  ");
			return buffer.toString();
		}
	}

	/**
	 * Statement-starting token types; reduce turns a node of one of these types into exactly one
	 * word through reduceForced instead of parsing it as an expression.
	 */
	private static final BitSet stsym = new BitSet();

	/**
	 * System handles, which reduce also turns into a single word each.
	 */
	private static final BitSet syshand = new BitSet();

	/**
	 * Modifiers that reduceKeywordDecls copies one by one between DEFINE and the declaration type.
	 */
	private static final BitSet declmods = new BitSet();

	/**
	 * Declaration types after which reduceKeywordDecls reads the declared name.
	 */
	private static final BitSet declTypes = new BitSet();

	/**
	 * Keywords that take a parenthesized list; reduceFrg sends them to reducePhrExp when a left
	 * parenthesis follows.
	 */
	private static final BitSet kwFollowedByBracket = new BitSet();

	/**
	 * reduceFrg returns without consuming when the range begins with one of these and the current
	 * node is a left parenthesis.
	 */
	private static final BitSet requiresArgs = new BitSet();

	/**
	 * Aggregate options that mark an open accumulate list in reduceDispAccum and reduceAccumph.
	 */
	private static final BitSet accumOpts = new BitSet();

	/**
	 * A keyword token directly after FIELD or INDEX is classified as a name in setRange.
	 */
	private static final BitSet schmx1Names = new BitSet();

	static {
		stsym.add(ACCUMULATE);
		stsym.add(ATNAME);
		stsym.add(CREATE);
		stsym.add(TRIGGER);
		stsym.add(FUNCTION);
		stsym.add(PROCEDURE);
		stsym.add(NEXT);
		stsym.add(PUBLISH);
		stsym.add(SUBSCRIBE);
		stsym.add(UNSUBSCRIBE);
		stsym.add(USING);
		stsym.add(INTERFACE);
		stsym.add(CLASS);
		stsym.add(METHOD);
		stsym.add(CONSTRUCTOR);
		stsym.add(DESTRUCTOR);
		stsym.add(CATCH);
		stsym.add(FINALLY);
		stsym.add(IF);
		stsym.add(ON);
		stsym.add(CASE);
		stsym.add(ROUTINE__LEVEL);
		stsym.add(EDITING);
		stsym.add(INPUT);
		stsym.add(APPLY);
		stsym.add(DELETE);
		stsym.add(RELEASE);
		stsym.add(OPEN);
		stsym.add(RUN);
		stsym.add(DISABLE);
		stsym.add(CLOSE);
		stsym.add(DEFINE);
		stsym.add(CURRENT__WINDOW);
		stsym.add(WAIT__FOR);
		stsym.add(HIDE);
		stsym.add(PROCESS);
		stsym.add(LOAD);
		stsym.add(UNLOAD);
		stsym.add(SYSTEM__DIALOG);
		stsym.add(SYSTEM__HELP);
		stsym.add(DDE);
		stsym.add(PUT__KEY__VALUE);
		stsym.add(GET__KEY__VALUE);
		stsym.add(SAVE);
		stsym.add(RAW__TRANSFER);
		stsym.add(BUFFER__COPY);
		stsym.add(BUFFER__COMPARE);
		stsym.add(EMPTY);
		stsym.add(TRANSACTION__MODE);
		stsym.add(COPY__LOB);
		stsym.add(INSERT);
		stsym.add(DECLARE);

		// System handles
		syshand.add(SELF);
		syshand.add(FOCUS);
		syshand.add(CURRENT__WINDOW);
		syshand.add(DEFAULT__WINDOW);
		syshand.add(ACTIVE__WINDOW);
		syshand.add(MOUSE);
		syshand.add(LAST__EVENT);
		syshand.add(TEXT__CURSOR);
		syshand.add(DEBUGGER);
		syshand.add(PROFILER);
		syshand.add(SESSION);
		syshand.add(COMPILER);
		syshand.add(CLIPBOARD);
		syshand.add(RCODE__INFORMATION);
		syshand.add(ERROR__STATUS);
		syshand.add(COLOR__TABLE);
		syshand.add(FONT__TABLE);
		syshand.add(FILE__INFORMATION);
		syshand.add(US__MEMORY);
		syshand.add(THIS__PROCEDURE);
		syshand.add(THIS__OBJECT);
		syshand.add(SUPER);
		syshand.add(WEB__CONTEXT);
		syshand.add(TARGET__PROCEDURE);
		syshand.add(SOURCE__PROCEDURE);
		syshand.add(CODEBASE__LOCATOR);
		syshand.add(LOG__MANAGER);
		syshand.add(SECURITY__POLICY);
		syshand.add(AUDIT__POLICY);
		syshand.add(AUDIT__CONTROL);
		syshand.add(ACTIVE__FORM);

		// Declaration modifiers
		declmods.add(NEW);
		declmods.add(SHARED);
		declmods.add(PARAMETER);
		declmods.add(PRIVATE);
		declmods.add(PROTECTED);
		declmods.add(PUBLIC);
		declmods.add(STATIC);
		declmods.add(GLOBAL);
		declmods.add(ABSTRACT);
		declmods.add(OVERRIDE);

		// Declaration types
		declTypes.add(BUFFER);
		declTypes.add(VARIABLE);
		declTypes.add(PROPERTY);
		declTypes.add(EVENT);
		declTypes.add(STREAM);
		declTypes.add(TEMP__TABLE);
		declTypes.add(FRAME);
		declTypes.add(DATA__SOURCE);
		declTypes.add(DATASET);
		declTypes.add(QUERY);
		declTypes.add(BROWSE);
		declTypes.add(MENU);
		declTypes.add(SUB__MENU);
		declTypes.add(WORK__TABLE);
		declTypes.add(MENU);
		declTypes.add(SUB__MENU);
		declTypes.add(IMAGE);
		declTypes.add(BUTTON);
		declTypes.add(RECTANGLE);

		// Tokens that may be followed by a left parenthesis
		kwFollowedByBracket.add(FIELDS);
		kwFollowedByBracket.add(EXCEPT);
		kwFollowedByBracket.add(ACCUMULATE);
		kwFollowedByBracket.add(RELATION__FIELDS);

		// Tokens that require an argument as part of expression
		requiresArgs.add(METHOD);
		requiresArgs.add(CONSTRUCTOR);

		// Accumulate options
		accumOpts.add(AVERAGE);
		accumOpts.add(COUNT);
		accumOpts.add(MAX);
		accumOpts.add(MIN);
		accumOpts.add(TOTAL);
		accumOpts.add(SUB__AVERAGE);
		accumOpts.add(SUB__COUNT);
		accumOpts.add(SUB__MAX);
		accumOpts.add(SUB__MIN);
		accumOpts.add(SUB__TOTAL);

		// Tokens after which a keyword is treated as a name
		schmx1Names.add(FIELD);
		schmx1Names.add(INDEX);

	}

	private Token[] tokens;

	/**
	 * Nodes of the current range; replaced by each setRange call.
	 */
	Node[] nodes = new Node[0];

	/**
	 * Cursor into nodes; every reduce step reads relative to it and moves it forward, and setRange
	 * stops once it reaches nodes.length.
	 */
	int coff = 0;

	private ContentAssistContext context;

	/**
	 * Result words in push order; reduceAccumph is the only method that clears it.
	 */
	private Stack<SearchWord> data = new Stack<SearchWord>();
	
	private HelpManager helpManager;

	/**
	 * Counts non-reserved keywords that addWord has checked; it is never reset, so the extra
	 * "name" alternative is offered at most twelve times per instance.
	 */
	private int rkeycount;

	public SearchWordsBuilder(Token[] tokens, ContentAssistContext context) {
		super();
		this.tokens = tokens;
		this.context = context;
		// Fetched once; isReserved falls back to false when it is null.
		this.helpManager = HelpPlugin.getDefault().getHelpManager();
	}

	public SearchWord[] getData() {
		// Stack.toArray keeps insertion order, so index 0 is the first word pushed.
		return data.toArray(new SearchWord[data.size()]);
	}

	public int size()
	{
		return data.size();
	}

	@Override
	public String toString() {
		return data.toString();
	}

	private boolean isReserved(String text)
	{
		// A null manager or null text counts as not reserved.
		if (helpManager != null && text != null)
			return helpManager.isReservedKeyword(text);
		else
			return false;
	}

	public void setRange(int start, int end) {
		// An out-of-range request returns without touching nodes or data; start not below end
		// leaves an empty node list.
		if (tokens == null || start < 0 || end < 0 || start > tokens.length - 1 || end > tokens.length)
			return;
		ArrayList<Node> tempNodes = new ArrayList<Node>();
		for (int i = start; i < end; i++) {
			Token tok = tokens[i];
			int ttype = tok.getType();
			String ttext = tok.getText();
			// A null token text becomes "", so node.text is never null for nodes built here.
			ttext = ttext == null ? "" : ttext;
			Node node = new Node();
			node.type = ttype;
			node.text = ttext;
			node.column = tok.getColumn();
			node.leadSeparator = tok.leadSpace;
			node.trailSeparator = tok.trailSpace;
			switch (ttype) {
			case QUOTED__STRING:
				node.cat = TCategory.LIT;
				node.srch = "QUOTED__STRING";
				break;
			case DIGITS:
				node.cat = TCategory.LIT;
				node.srch = "DIGITS";
				break;
			case CHR__LPAREN:
				node.cat = TCategory.LP;
				node.srch = "CHR__LPAREN";
				break;
			case CHR__RPAREN:
				node.cat = TCategory.RP;
				node.srch = "CHR__RPAREN";
				break;
			case CHR__COMMA:
				node.cat = TCategory.KEY;
				node.srch = "CHR__COMMA";
				break;
			case CHR__MULTIPLY:
			case CHR__PLUS:
			case CHR__MINUS:
			case CHR__DIVIDE:
			case CHR__LESS:
			case CHR__LESS__EQUAL:
			case CHR__DIFFERENT:
			case CHR__GREATER:
			case CHR__GREATER__EQUAL:
			case CHR__PERCENT:
			// Comparison, arithmetic and logical operators keep a null srch, so they only shape
			// expressions and never become words themselves.
			case NOT:
			case EQ:
			case NE:
			case LT:
			case LE:
			case GT:
			case GE:
			case MATCHES:
			case BEGINS:
			case OR:
			case AND:
			case MODULO:
				node.cat = TCategory.OP;
				break;
			case CHR__EQUAL:
				node.cat = TCategory.OP;
				node.srch = "CHR__EQUAL";
				break;
			case CHR__QUESTION:
				node.cat = TCategory.LIT;
				// A question mark is treated as a literal whose search key is "constant".
				node.srch = "constant";
				break;
			case CHR__COLON:
				node.cat = TCategory.COL;
				node.srch = "CHR__COLON";
				break;
			case CHR__LCURLY:
				node.cat = TCategory.LC;
				node.srch = "CHR__LCURLY";
				break;
			case CHR__RCURLY:
				node.cat = TCategory.RC;
				node.srch = "CHR__RCURLY";
				break;
			// Brackets get a category but no search key; they only delimit index expressions.
			case CHR__LBRACK:
				node.cat = TCategory.LB;
				break;
			case CHR__RBRACK:
				node.cat = TCategory.RB;
				break;
			case CHR__DOT:
				node.cat = TCategory.DOT;
				node.srch = "CHR__DOT";
				break;
			case VOID:
				node.cat = TCategory.CLS;
				node.srch = "clsname";
				break;
			case IDENT: {
				// An identifier the grammar knows as a token name becomes a keyword; for example
				// "temp-table" gets the search key "TEMP__TABLE".
				Integer tokType = KeyReader.getGrammar().getTokenType(ttext);
				if (tokType != null) {
					node.cat = TCategory.KEY;
					node.srch = ttext.replace("-", "__").toUpperCase();
				}
				else
				{
					node.cat = TCategory.NAME;
					node.srch = "name";
				}
				break;
			}
			default:
				// Built-in data types are searched as class names.
				if (ContentAssistUtil.isDataType(ttype)) {
					node.cat = TCategory.CLS;
					node.srch = "clsname";
					break;
				}

				if (Keywords.isKeyword(ttext)) {

					Integer tokType = Keywords.getTokenType(ttext);
					if (tokType != null) {

						// The search key comes from the keyword Keywords returns for the token
						// type, not from the typed text; the FIELD/INDEX check reads tokens[i -
						// 1], which may lie before start.
						String expandedKey = Keywords.getKeyword(tokType);
						if (expandedKey != null) {

							// A keyword following one of these tokens is treated as a name
							if (i > 0 && schmx1Names.member(tokens[i - 1].getType())) {
								node.cat = TCategory.NAME;
								node.srch = "name";
								break;
							}
							
							node.srch = expandedKey.replace("-", "__").toUpperCase();
							node.cat = TCategory.KEY;
							break;
						}
					}
				}

				// Unrecognised text longer than one character counts as a name; a single character
				// becomes UK with no search key.
				if (ttext.trim().length() > 1) {
					node.cat = TCategory.NAME;
					node.srch = "name";
				} else {
					node.cat = TCategory.UK;
					node.srch = null;
				}
			}
			tempNodes.add(node);
		}
		nodes = tempNodes.toArray(new Node[tempNodes.size()]);
		coff = 0;
		// Declarations are tried once, at offset 0, before the general loop.
		reduceKeywordDecls();
		// When reduce leaves coff unchanged, reduceForced consumes one node, and since coff is
		// below nodes.length it always advances, so the loop ends.
		while (coff < nodes.length) {
			int soff = coff;
			reduce();
			if (soff == coff)
				reduceForced();
		}
	}

	/**
	 * Only a range that starts with DEFINE or METHOD is affected; any other start leaves coff at
	 * 0.
	 */
	private void reduceKeywordDecls() {
		// Translate keyword declaration like
		// def public internal class Foo
		// def protected interface Foo
		// def private temp-table foo
		// def event foo

		int lt0 = lt(0);
		if (lt0 == DEFINE) {
			data.push(getWord(nodes[coff]));
			coff++;
			lt0 = lt(0);
			// lt returns -1 past the end, so the lt0 > 0 test stops the loop there before the
			// BitSet lookup.
			while (lt0 > 0 && declmods.member(lt0) && !declTypes.member(lt0)) {
				data.push(getWord(nodes[coff]));
				coff++;
				lt0 = lt(0);
			}
			if (coff < nodes.length && lt0 > 0 && declTypes.member(lt0)) {
				data.push(getWord(nodes[coff]));
				coff++;
                lt0 = lt(0);
				// A keyword is accepted as the declared name too, as in "DEFINE VARIABLE name".
				if (coff < nodes.length && (lc(0) == TCategory.NAME || lc(0) == TCategory.KEY)) {
					if (!context.isClassFile() && isReserved(nodes[coff].srch)) {
						// Reserved word as declared name outside a class file: stop here
						return;
					}

					// Name following the declaration type
					SearchWord word = new SearchWord("name");
					// The word carries "name" plus the node's own key, so a keyword used as a name
					// still matches both.
					if(nodes[coff].srch != null)
					{
						word.add(nodes[coff].srch);
						if(nodes[coff].text != null)
						{
							word.addValue(nodes[coff].text);
						}
					}
					data.push(word);
					coff++;
				}
			}
		} else if (lt0 == METHOD) {
			// For "METHOD PUBLIC VOID foo (" the node before the first left parenthesis, foo, gets
			// the search key "name"; with nothing between METHOD and the parenthesis no node is
			// changed.
			int mof = next(coff, TCategory.LP);
			if(mof > coff + 1)
				nodes[mof-1].srch = "name";
		}
	}

	/**
	 * A node with a null srch still yields a word, built with a null key.
	 */
	private SearchWord getWord(Node node) {
		if (node != null) {
			SearchWord searchWord = new SearchWord(node.srch);
			if (node.text != null)
				searchWord.addValue(node.text);

			return searchWord;
		}
		else
			return null;
	}

	/**
	 * Accumulate phrases and VALUE(...) are tried first because each may consume several nodes at
	 * once.
	 */
	private void reduce() {
		if (coff >= nodes.length)
			return;

		if (reduceAccumph())
			return;

		// Translate value expression
		if (lt(0) == VALUE && reduceValue())
			return;

		// is it object.member?
		if (lc(1) == TCategory.COL)
			reduceFrg();

		// After a colon-triggered reduceFrg these checks run again at the new coff, so one call
		// can push words for two fragments.
		int lt0 = lt(0);
		if (lt0 > 0 && (stsym.member(lt0) || syshand.member(lt0)))
			reduceForced();
		else
			reduceFrg();
	}

	/**
	 * For "FOO ( a + b )" it pushes FOO, CHR__LPAREN, the word for a and CHR__RPAREN, then moves
	 * coff past the closing parenthesis; only the first node inside the parentheses is kept.
	 */
	private void reduceKeyParen() {
		// Include keyword with parenthetical expression

		reduceForced();

		int lt0 = lt(0);
		if (lt0 < 0)
			return;

		if (lt0 == CHR__LPAREN) {
			int i = balanceParen(coff);
			if (i > 0 && i < nodes.length) {
				data.push(new SearchWord("CHR__LPAREN"));
				if (i > coff + 1)
					data.push(getWord(nodes[coff + 1]));
				data.push(new SearchWord("CHR__RPAREN"));
				coff = i + 1;
			}
		}
		return;
	}

	/**
	 * start must be a left parenthesis; for "( a [ 1 ] )" from 0 the counters return 5, and -1
	 * means no match with brackets balanced.
	 */
	private int balanceParen(int start) {
		int lpc = 1; // left parens
		int lbc = 0; // left brackets
		for (int i = start + 1; i < nodes.length; i++) {
			if (nodes[i].type == CHR__LPAREN)
				lpc++;
			else if (nodes[i].type == CHR__RPAREN) {
				if (--lpc == 0) {
					if (lbc == 0) return i;
				}
			} else if (nodes[i].type == CHR__LBRACK)
				lbc++;
			else if (nodes[i].type == CHR__RBRACK)
				lbc--;
		}
		return -1;
	}

	/**
	 * Only called when the range starts with DISPLAY; an accumulate list that is still open, such
	 * as "( COUNT x", is copied node by node to the end of the range.
	 */
	private boolean reduceDispAccum() {
		int lt0 = lt(0);
		int lt1 = lt(1);

		if (lt0 == CHR__LPAREN) {

			if (coff == nodes.length - 1) {
				data.push(new SearchWord("CHR__LPAREN"));
				coff++;
				return true;
			}

			// A right parenthesis anywhere ahead means the list is closed, and the general path
			// handles it.
			if (next(coff, CHR__RPAREN) > 0)
				return false;

			if (lt1 > 0 && accumOpts.member(lt1)) {

				while (coff < nodes.length) {
					data.push(getWord(nodes[coff]));
					coff++;
				}
				return true;
			}
		}
		return false;
	}

	/** Accumulate phrase handling */
	private boolean reduceAccumph() {

		// Recognises ACCUMULATE at the cursor, one node after a name or keyword, or inside a
		// parenthesis that follows a name or keyword.
		int lt0 = lt(0);
		int lt1 = lt(1);
		int lt2 = lt(2);
		boolean handle = false;
		boolean startBrack = false;

		// ltx(0) is the first node of the whole range, not the node at coff.
		if (ltx(0) == DISPLAY)
			return reduceDispAccum();

		if (lt0 == ACCUMULATE) {
			handle = true;
			startBrack = false;
		} else if (lt1 == ACCUMULATE) {
			if (lt0 == CHR__LPAREN) {
				handle = true;
				startBrack = true;
			}
			else if(lc(0) == TCategory.KEY || lc(0) == TCategory.NAME) {
				handle = true;
				startBrack = false;
				reduceForced();
			}
		} else if (lt2 == ACCUMULATE) {
			if (lt1 == CHR__LPAREN) {
				if( lc(0) == TCategory.KEY || lc(0) == TCategory.NAME) {
					handle = true;
					reduceForced();
					startBrack = true;
				}
			}
		}

		if (!handle) return false;

		// 'acc foo(bar) total by bat'
		if (startBrack) {
			int rb = next(coff+1, CHR__RPAREN);
			// balanceParen starts counting after coff + 1 with one open parenthesis, so it finds
			// the parenthesis that closes the one at coff.
			rb = balanceParen(coff+1);

			if (rb > 0) {
				// Add expr, skip to first token after the right parenthesis
				data.push(new SearchWord("exp1"));
				coff = rb + 1;
				return true;
			}

			// An unclosed accumulate phrase discards all earlier words, so only the open phrase
			// remains.
			data.clear();

			data.push(new SearchWord("ACCUMULATE"));
			boolean addPh = false;
			boolean addBy = false;
			int expInd;
			// From the first node after ACCUMULATE, keywords are kept as they are and every other
			// run becomes one exp1.
			for (int i = coff + 2; i < nodes.length; i++) {
				Node node = nodes[i];
				if (node.cat == TCategory.KEY) {
					data.push(getWord(node));
				} else {
					expInd = eop(i);
					data.push(new SearchWord("exp1"));
					// The loop resumes one past the offset eop returns.
					if (expInd > i)
						// Advance i to eop, plus one
						i = expInd;
				}
			}
			// The rest of the range is consumed by the loop above.
			coff = nodes.length;


		}
		// acc count by foo
		// acc total foo(bar) [ by bat ]
		else if (coff == 0) {
			// Only a range that begins with ACCUMULATE reaches here.
			reduceForced(); // Catch 'acc'

			int lp = next(coff, CHR__LPAREN);
			int eop = eop(coff);

			if (lp > 0) {
				// -1 means the left parenthesis is the last node of the range.
				int lp1 = ltx(lp + 1);
				if (lp1 > 0 && accumOpts.member(lp1)) {
					// acc ( count .. by .. )
					data.push(new SearchWord("exp1"));
					data.push(new SearchWord("CHR__LPAREN"));
					coff = lp + 1;
				}
				else if (lp1 == -1) {
					// acc ( count .. by
					data.push(new SearchWord("exp1"));
					data.push(new SearchWord("CHR__LPAREN"));
					// coff stays on the parenthesis, so the outer loop reduces it again.
					coff = lp;
				}
				else if (eop > coff) {
					if (lt(eop + 1) == CHR__LPAREN) {
						// Fn() most likely
						data.push(new SearchWord("exp1"));
						data.push(new SearchWord("CHR__LPAREN"));
						coff = lp + 1;
					}
				}
			}
		}
		else
			return false;
		// The offset-0 path reports success even when only ACCUMULATE was consumed.
		return handle;
	}

	/**
	 * For "VALUE ( a + b )" at offset 0 the scan stops at x = 4; it pushes VALUE, CHR__LPAREN,
	 * exp1 and CHR__RPAREN, and sets coff to 6.
	 */
	private boolean reduceValue() {
		// value (
		if (lt(0) == VALUE && lt(1) == CHR__LPAREN) {
			int x = 1;
			// Find the closing parenthesis
			for (x = 1; lt(x + 1) != CHR__RPAREN && x + 1 < nodes.length; x++) {
			}

			if (coff + x >= nodes.length)
				return false;

			addWord(coff);
			addWord(coff + 1);

			data.push(new SearchWord("exp1"));
			// With the parenthesis still open this offset lies past the end and addWord pushes
			// nothing.
			addWord(coff + x + 1);

			coff = coff + x + 2;
			return true;
		}
		return false;
	}

	/**
	 * Pushes one word for the operand or expression at coff, or returns without advancing so the
	 * caller forces a single node.
	 */
	private void reduceFrg() {
		if (coff >= nodes.length)
			return;

		// Keyword at the current position
		if (lc(0) == TCategory.KEY || lc(0) == TCategory.KEYRSV) {
			// A keyword followed by a colon, parenthesis, bracket or operator is read as part of
			// an expression.
			boolean notCallOrAttrib = lc(1) == TCategory.COL || lc(1) == TCategory.LP || lc(1) == TCategory.LB;
			if (lc(1) == TCategory.OP) {
				notCallOrAttrib = true;
			}
			// A reserved keyword not followed by a colon becomes a keyword word, optionally with
			// its parenthesis contents.
			if (isReserved(nodes[coff].text)) {
				if (kwFollowedByBracket.member(ltx(coff)) && ltx(coff + 1) == CHR__LPAREN) {
					reducePhrExp();
					return;
				}
				if (lc(1) != TCategory.COL) {
					reduceKeyParen();
					return;
				}
			}
			// A lone non-reserved keyword is left for reduceForced.
			if (!notCallOrAttrib)
				return;
		}

		// Keyword followed by a parenthesized phrase
		if (kwFollowedByBracket.member(ltx(coff)) && ltx(coff + 1) == CHR__LPAREN) {
			reducePhrExp();
			return;
		}

		// ltx(0) reads the first node of the range, so the checks below depend on how the range
		// starts.
		int lt0 = ltx(0);

		if (requiresArgs.member(lt0) && lc(0) == TCategory.LP)
			return;

		// coff is set to the first right parenthesis itself, which the next pass reduces.
		if (lt0 == FUNCTION && lc(1) == TCategory.LP) {
			int end = next(coff, TCategory.RP);
			if (end > 0) {
				reduceForced();
				coff = end;
				return;
			}
		}
		else if((ltx(coff) == INIT || ltx(coff) == INITIAL) && lc(1) == TCategory.LB) {
			reduceInitExp();
			return;
		}

		// eop returns 0 when no expression starts at coff.
		int eoff = eop(coff);
		if (eoff > coff) {
			SearchWord word = null;

			if (eoff - coff > 1) {
				// Expression spanning several tokens
				word = new SearchWord("exp1");
			} else {
				// A single-node operand keeps its literal key, or becomes "clsname" after
				// CONSTRUCTOR when a parenthesis follows, or otherwise "name".
				Node node = nodes[coff];
				// Literals keep their own search word
				if (node.cat == TCategory.LIT)
					word = new SearchWord(node.srch);
				else if (lt0 == CONSTRUCTOR && ltx(eoff) == CHR__LPAREN)
					word = new SearchWord("clsname");
				else
					word = new SearchWord("name");

				// Types, known class names and LOG also offer "clsname".
				if (node.type == VOID || ContentAssistUtil.isDataType(node.type)
						|| context.isClassName(node.text) || node.type == LOG) {
					word.add("clsname");
				}
				if(node.text != null)
					word.addValue(node.text);
			}

			data.push(word);
			coff = eoff;
			return;
		}

		if (lt(0) == CHR__AT)
			return;

		// An unclosed FUNCTION parenthesis leaves the node for reduceForced instead of discarding
		// the rest.
		if (lt0 == FUNCTION && lcx(coff) == TCategory.LP) {
			if (next(coff, TCategory.RP) == -1)
				return;
		}

		// Nothing recognised: consume the rest
		coff = nodes.length;
	}

	/**
	 * Copies nodes until the node just copied is a right bracket or the range ends.
	 */
	private void reduceInitExp() {
		boolean suc;

		do {
			suc = addNextNode();
		} while (suc && ltx(coff - 1) != CHR__RBRACK);
	}

	/**
	 * For "FIELDS ( a b )" it pushes FIELDS, CHR__LPAREN, a, b and CHR__RPAREN; it stops at the
	 * first right parenthesis, nested or not.
	 */
	private void reducePhrExp() {
		boolean suc = kwFollowedByBracket.member(ltx(coff)) && ltx(coff + 1) == CHR__LPAREN;

		if (suc)
			suc = addNextNode(); // Token
		if (suc)
			addNextNode(); // Left Paren

		while (suc && ltx(coff) != -1 && ltx(coff) != CHR__RPAREN)
			suc = addNextNode();

		if (suc && ltx(coff) == CHR__RPAREN) // Right Paren
			suc = addNextNode();
	}

	/**
	 * Fails only past the end, because getWord returns a word for every node.
	 */
	private boolean addNextNode() {
		if (coff < nodes.length) {
			SearchWord word = getWord(nodes[coff]);
			if (word != null) {
				data.push(word);
				coff++;
				return true;
			}
		}
		return false;
	}

	/**
	 * gets endoffset for expression.
	 * 
	 * @param start offset to start from
	 * @return end offset of expr or 0
	 */
	private int eop(int start) {
		if (start >= nodes.length)
			return 0;

		// For "( a + b )" from 0, eop(1) follows a, the operator and b to 4, then the right
		// parenthesis at 4 gives 5.
		TCategory lc0 = lcx(start);

		// A right operand missing after an operator yields 0, so an unfinished parenthesized
		// expression has no end.
		if (lc0 == TCategory.LP) {
			int eoff = eop(start + 1);
			while (eoff > 0 && eoff < nodes.length) {
				if (lcx(eoff) == TCategory.RP)
					return eoff + 1;

				if (lcx(eoff) == TCategory.OP)
					eoff = eop(eoff + 1);
				else
					eoff++;
			}
			return 0;
		}

		// Operators, colons, brackets and UK nodes cannot start an expression.
		if (lc0 == TCategory.NAME || lc0 == TCategory.CLS || lc0 == TCategory.LIT || lc0 == TCategory.KEY) {
			int eof = eopBin(start);

			return eof;
		}

		return 0;
	}

	/** Catch "member" values, non expressions, i.e. begin with exp but terminate (end) sequence like Foo:Bar(etc) */
	private int eopMem(int start) {
		// For "o : m : p" from 2 the colon leads to eopMem(4), and p, followed by nothing, gives
		// 5.
		int retInd = start;

		if (lcx(start) != TCategory.NAME && lcx(start) != TCategory.KEY)
			return 0;

		TCategory lc1 = lcx(start + 1);

		if (lc1 == TCategory.LB || lc1 == TCategory.LP) {
			retInd = eop(start);
		} else if (lc1 == TCategory.COL) {
			retInd = eopMem(start + 2);
		} else
			retInd = start + 1;

		return retInd;
	}

	/** End offset of an operand with its binary operator, member, index or call continuation */
	private int eopBin(int start) {
		// Returns the exclusive end offset of the operand at start with its continuation, or 0
		// when an operator or colon has no usable right side.
		if (start >= nodes.length)
			return 0;

		int eoff, eof = 0;
		TCategory lc1 = lcx(start + 1);

		if (lc1 == TCategory.OP) {
			return eop(start + 2);
		} else if (lc1 == TCategory.COL) {
			// A colon followed by a separator ends the expression
            if (nodes[start + 1].trailSeparator)
                return 0;

			// The member after the colon must be a name or keyword, otherwise the result is 0.
			return eopMem(start + 2);
		} else if (lc1 == TCategory.LB) {
			// An index needs its closing bracket right after the inner expression; otherwise this
			// falls through and returns start + 1.
			eoff = eop(start + 2);
			if (eoff > 0 && lcx(eoff) == TCategory.RB) {
				if (lcx(eoff + 1) == TCategory.COL) {
					// foo[bar]:bat
					eof = eopBin(eoff);
					if (eof > 0)
						return eof + 1;
					else
						return eoff + 1;
				} else
					return eoff + 1;
			}
		}

		if (lc1 == TCategory.LP) {
			// Call like foo(...) or foo()
			int roff = 0;
			// For "foo ( a , b )" from 0 the arguments lead to the right parenthesis at 5, so roff
			// is 6.
			eoff = eop(start + 2);
			while (eoff > 0 && eoff < nodes.length) {
				if (ltx(eoff) == CHR__COMMA) {
					eoff = eop(eoff + 1);
				}
				else if (lcx(eoff) == TCategory.RP) {
					roff = eoff + 1;
					break;
				} else
					eoff++;
			}

			// Applies eopBin from the offset after the call; a result exactly one more than that
			// offset, or no progress, stops the loop and keeps the earlier offset, while a larger
			// result extends it.
			eoff = roff;
			int e1;
			while (eoff > 0) {
				e1 = eoff;
				eoff = eopBin(e1);
				if (e1 == eoff) break;
				if (eoff == e1 + 1) {
					roff = e1;
					break;
				}

				if (eoff > e1)
					roff = eoff;
			}

			if (roff > 0)
				return roff;
		}
		// A plain operand with no continuation covers just its own node.
		return start + 1;
	}

	/**
	 * Consumes exactly one node, pushing a word only if it has a search key.
	 */
	private void reduceForced() {
		if (coff >= nodes.length)
			return;

		addWord(coff);
		coff++;
	}

	private void addWord(int off) {
		if (off >= nodes.length)
			return;

		Node node = nodes[off];
		if(node.srch != null)
		{
			SearchWord word = new SearchWord(node.srch);
			// Post-increment gives the first twelve non-reserved keywords an extra "name"
			// alternative.
			if (node.cat == TCategory.KEY && !isReserved(node.text))
			{
				// Limit the number of keywords also offered as names
				if (rkeycount++ < 12)
					word.add("name");
			}
			// LOG also offers "clsname", whatever the context says about class names.
			if (context.isClassName(node.text) || node.type == LOG) {
				word.add("clsname");
			}

			if(node.text != null)
				word.addValue(node.text);

			data.push(word);
		}
	}

	/**
	 * Category relative to coff; lcx reports UK past the end.
	 */
	private TCategory lc(int i) {
		return lcx(coff + i);
	}

	private TCategory lcx(int ind) {
		if (ind < nodes.length)
			return nodes[ind].cat;
		else
			return TCategory.UK;
	}

	/**
	 * Type relative to coff; ltx returns -1 past the end, which callers test before BitSet
	 * lookups.
	 */
	private int lt(int i) {
		return ltx(coff + i);
	}

	private int ltx(int i) {
		if (i < nodes.length)
			return nodes[i].type;
		else
			return -1;
	}

	/**
	 * First index at or after start with the given category, or -1; the overload below does the
	 * same for a token type.
	 */
	private int next(int start, TCategory cat) {
		for (int i = start; i < nodes.length; i++)
			if (nodes[i].cat == cat)
				return i;
		return -1;
	}

	private int next(int start, int type) {
		for (int i = start; i < nodes.length; i++)
			if (nodes[i].type == type)
				return i;
		return -1;
	}
}
