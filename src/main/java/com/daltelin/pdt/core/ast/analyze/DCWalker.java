package com.daltelin.pdt.core.ast.analyze;

import antlr.MismatchedTokenException;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.model.IASTNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/*
 * Tree walker that collects data contexts (tables, fields, queries and
 * scopes) for the statements of an AST up to a given offset.
 */
public class DCWalker extends TreeParser implements DCWalkerTokenTypes {
	/**
	 * Offset limit used by checkBounds, set through setOffset.
	 */
	int doff = 0;

	int count = 0;

	int nesting = 0;

	int mask = 0, mark = 0;

	boolean procedureScope = false;

	boolean breakFound = false;

	String brkByExpn = null;

	/**
	 * Innermost procedure scope list. Table-from-find and query entries go here rather than into
	 * temp.
	 */
	private List procTemp = new ArrayList();

	/**
	 * Receives entries from add, addFieldType and addBreakBy.
	 */
	private List temp = new ArrayList();

	/**
	 * Flattens the scopes from the bottom of the stack up, because Stack iterates in insertion
	 * order. The outermost scope's contexts come first.
	 */
	public Stack<DataContext> getDataContexts() {
		Stack<DataContext> blockSuggestions = new Stack<DataContext>();
		for (List<DataContext> data : blockSuggestionsTemp) {
			for (DataContext context : data) {
				blockSuggestions.add(context);
			}
		}
		return blockSuggestions;
	}

	private Stack<List<DataContext>> blockSuggestionsTemp = new Stack<List<DataContext>>();

	public void setOffset(int offset) {
		this.doff = offset;
	}

	/**
	 * A sourceType of -1 selects the constructor without a source type.
	 */
	public void add(int type, int subType, int sourceType, String dataVal) {
		DataContext data = null;
		if (sourceType == -1) {
			data = new DataContext(type, subType, dataVal);
		} else {
			data = new DataContext(type, subType, sourceType, dataVal);
		}
		temp.add(data);
	}

	/**
	 * Added to procTemp with source type 180, so endScope carries the table out of nested scopes.
	 */
	private void addTableTypeFromFind(String tableName) {
		DataContext data = new DataContext(50,
				0, 180, tableName);
		procTemp.add(data);

	}

	private void addFieldType(String fieldReference) {
		DataContext context = new DataContext(10,
				0, fieldReference);
		temp.add(context);
	}

	/**
	 * define selects subtype 101, otherwise 102. Both go to procTemp with source type 180, like
	 * table entries.
	 */
	private void addQueryType(String queryName, boolean define) {
		DataContext context = null;
		if (define) {
			context = new DataContext(100,
					101, 180, queryName);
		} else {
			context = new DataContext(100,
					102, 180, queryName);
		}

		procTemp.add(context);
	}

	/**
	 * Records the offset range of a break-by expression, if one was found.
	 */
	private void addBreakBy(int startOffset, int offsetLen) {
		if (breakFound) {
			// The value is empty; only the start offset and length carry data.
			DataContext dataContext = new DataContext(
					20, 0, "");
			dataContext.setStartOffset(startOffset);
			dataContext.setOffsetLength(offsetLen);
			temp.add(dataContext);
		}
	}

	public void remove(String s) {
		temp.remove(s);
	}

	/**
	 * The new list becomes the target of add and addFieldType until endScope moves temp back to
	 * the enclosing scope.
	 */
	public void beginScope() {
		temp = new ArrayList();
		blockSuggestionsTemp.push(temp);
	}

	/**
	 * Pops the innermost scope. A procedure scope (first entry of type 190) only clears
	 * procedureScope and leaves temp unchanged. Any other scope passes its entries with source
	 * type 180 or 181 to the enclosing scope, so entries from addTableTypeFromFind and
	 * addQueryType outlive the block.
	 */
	public void endScope() {
		if (blockSuggestionsTemp.isEmpty())
			return;
		List<DataContext> poppedList = blockSuggestionsTemp.pop();
		if (poppedList.size() > 0) {
			DataContext context = poppedList.get(0);
			if (context.getType() == 190) {
				procedureScope = false;
				return;
			} else if(!isMainProcedureScope(context)){
				for (Iterator iterator = poppedList.iterator(); iterator.hasNext();) {
					DataContext c = (DataContext) iterator.next();
					if(c.getSourceType() == 180 ||
						c.getSourceType() == 181) {
						// After the pop, the top of the stack is the enclosing scope.
						blockSuggestionsTemp.get(blockSuggestionsTemp.size() - 1).add(c);
					}
				}
			//Poppedlist has main procedure scope, so end the scope below it
			//and push it back.
			} else {
				// The popped list is the main procedure scope, so the scope beneath it is ended
				// instead and the main scope is pushed back on top.
				endScope();
				blockSuggestionsTemp.push(poppedList);
			}
		}
		// temp follows the new top of the stack, unless the top is the main procedure scope. In
		// that case temp keeps the list it already held.
		List<DataContext> currScope = blockSuggestionsTemp.peek();
		if (currScope.size() > 0 && !isMainProcedureScope(currScope.get(0)))
			temp = currScope;

	}

	/**
	 * Opens the main procedure scope only when no procedure scope is active.
	 */
	private void checkProcedureScope() {
		if (!procedureScope)
			beginMainProcedureScope();
	}

	/**
	 * Reuses the main procedure scope when it is already on top, so repeated calls do not stack
	 * duplicates. Otherwise it pushes a fresh list marked by a type 290 entry.
	 */
	public void beginMainProcedureScope() {
		List<DataContext> list;
		int size2 = blockSuggestionsTemp.size();
		if (size2 > 0 && ((list = blockSuggestionsTemp.get(size2-1)) != null) && list.size() > 0 &&
				isMainProcedureScope(list.get(0))) {
			procTemp = list;
			procedureScope = true;
			return;
		}
		procTemp = new ArrayList();
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(290, 0,
				"PROCEDURE"));
	}

	private boolean isMainProcedureScope(DataContext context) {
		if (context != null) {
			if (context.getType() == 290){
				return true;
			}
			else
				return false;
		}
		return false;
	}

	/**
	 * True only while a list equal to temp is on the stack.
	 */
	private boolean isNestedScope() {
		if (blockSuggestionsTemp.contains(temp)) {
			return true;
		}
		return false;
	}

	/**
	 * The type 190 marker tells endScope to clear procedureScope instead of carrying entries
	 * outward.
	 */
	public void beginProcedureScope() {
		procTemp = new ArrayList();
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(190, 0,
				"PROCEDURE"));
		procedureScope = true;
	}

	/**
	 * Stops the walk by throwing ReachedBoundsException once a node starts past doff. Nodes of
	 * type 22 and nodes carrying an include token never stop it. Example: with doff 120, a node at
	 * 80 passes and a node at 130 throws.
	 */
	public void checkBounds(ASTNode node) {
		if (node == null || node.getType() == 22)
			return;
		if (node.getIncludeToken() != null) {
			return;
		}
		int off = node.getTokenStart();
		// A negative start means the node has no position of its own, so the first real child
		// token supplies one. If there is no such child, off stays negative and the check passes.
		if (off < 0) {
			IASTNode realChild = node.getFirstChildRealToken();
			if(realChild != null) {
				off = realChild.getTokenStart();
			}
		}
		if (off > doff) {
			throw new ReachedBoundsException(off);
		}
	}

	private void addTableType(String tableName) {
		add(50, 0, -1, tableName);
	}

	private void addTableType(String tableName, int sourceType) {
		add(50, 0, sourceType, tableName);
	}

	/**
	 * The stack starts with the main procedure scope, marked by a type 290 entry. temp starts as a
	 * separate list that is not on the stack. isNestedScope reports false for it until beginScope
	 * pushes a new one.
	 */
	public DCWalker() {
		super();
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(290, 0,
				"PROCEDURE"));
		procedureScope = true;
		tokenNames = _tokenNames;
	}

	public final void openedge__unit(AST _t) throws RecognitionException {

		ASTNode openedge__unit_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t2 = _t;
			ASTNode tmp1_AST_in = (ASTNode) _t;
			match(_t, 106);
			_t = _t.getFirstChild();

			statements(_t);
			_t = _retTree;

			// The children have been consumed, so the walk returns to the root and continues with
			// its sibling.
			_t = __t2;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void statements(AST _t) throws RecognitionException {

		ASTNode statements_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			{
				_loop5: do {
					if (_t == null)
						_t = ASTNULL;
					// ANTLR gives ASTNULL the type 3, so the loop stops at the end of the sibling
					// list. Types 4 to 1183 are the ones treated as statements.
					if ((_t.getType() >= 4 && _t.getType() <= 1183)) {
						statement(_t);
						_t = _retTree;
					} else {
						break _loop5;
					}

				} while (true);
			}
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void statement(AST _t) throws RecognitionException {

		ASTNode statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling

			// Checked before dispatch, so no statement that starts past the offset contributes
			// data.
			checkBounds(statement_AST_in);

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case 83:
			case 102:
			case 103:
			case 107:
			case 108:
			case 116:
			case 119:
			case 121:
			case 134:
			case 136:
			case 138:
			case 143:
			case 146:
			case 152:
			case 156:
			case 161:
			case 164:
			case 168:
			case 170:
			case 173:
			case 185:
			case 190:
			case 192:
			case 196: {
				da__statement(_t);
				_t = _retTree;
				break;
			}
			default: {
				// Other in-range types are skipped as a single node, without descending into their
				// children.
				if (_t.getType() < 4 || _t.getType() > 1183) {
					throw new NoViableAltException(_t);
				}
				any__token(_t);
				_t = _retTree;
				break;
			}
			}
		} catch (RecognitionException ex) {
			// After an error the walk resumes at the next sibling, so one malformed statement does
			// not end the pass.
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void da__statement(AST _t) throws RecognitionException {

		ASTNode da__statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case 196: {
				var__def(_t);
				_t = _retTree;
				break;
			}
			case 134: {
				fld__stmt(_t);
				_t = _retTree;
				break;
			}
			case 168: {
				qry__stmt(_t);
				_t = _retTree;
				break;
			}
			case 170: {
				define__query(_t);
				_t = _retTree;
				break;
			}
			case 192: {
				ui__dec(_t);
				_t = _retTree;
				break;
			}
			case 108: {
				cr__widget(_t);
				_t = _retTree;
				break;
			}
			case 161: {
				procedure__block(_t);
				_t = _retTree;
				break;
			}
			case 190: {
				class__dec(_t);
				_t = _retTree;
				break;
			}
			case 138: {
				for__block(_t);
				_t = _retTree;
				break;
			}
			case 173: {
				repeat_block(_t);
				_t = _retTree;
				break;
			}
			case 103: {
				catch__block(_t);
				_t = _retTree;
				break;
			}
			case 136: {
				finally__block(_t);
				_t = _retTree;
				break;
			}
			case 143: {
				func__block(_t);
				_t = _retTree;
				break;
			}
			case 119: {
				do__block(_t);
				_t = _retTree;
				break;
			}
			case 102: {
				case__block(_t);
				_t = _retTree;
				break;
			}
			case 146: {
				if__then__else(_t);
				_t = _retTree;
				break;
			}
			case 121: {
				end__statement(_t);
				_t = _retTree;
				break;
			}
			case 83: {
				abl__stmt(_t);
				_t = _retTree;
				break;
			}
			case 156: {
				parm__def(_t);
				_t = _retTree;
				break;
			}
			case 107: {
				constructor__block(_t);
				_t = _retTree;
				break;
			}
			case 116: {
				destructor__block(_t);
				_t = _retTree;
				break;
			}
			case 164: {
				propdef(_t);
				_t = _retTree;
				break;
			}
			case 185: {
				trigger__block(_t);
				_t = _retTree;
				break;
			}
			case 152: {
				method__block(_t);
				_t = _retTree;
				break;
			}
			default: {
				throw new NoViableAltException(_t);
			}
			}
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void any__token(AST _t) throws RecognitionException {

		ASTNode any__token_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			ASTNode tmp2_AST_in = (ASTNode) _t;
			if (_t == null)
				throw new MismatchedTokenException();
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void end__statement(AST _t) throws RecognitionException {

		ASTNode end__statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t11 = _t;
			ASTNode tmp3_AST_in = (ASTNode) _t;
			match(_t, 121);
			_t = _t.getFirstChild();

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case 330: {
				end__statement__st(_t);
				_t = _retTree;
				break;
			}
			// Type 3 means the END node has no children.
			case 3: {
				break;
			}
			default: {
				throw new NoViableAltException(_t);
			}
			}
			_t = __t11;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void class__dec(AST _t) throws RecognitionException {

		ASTNode class__dec_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t18 = _t;
			ASTNode tmp4_AST_in = (ASTNode) _t;
			match(_t, 190);
			_t = _t.getFirstChild();

			class__block(_t);
			_t = _retTree;

			_t = __t18;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void constructor__block(AST _t) throws RecognitionException {

		ASTNode constructor__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t27 = _t;
			ASTNode tmp5_AST_in = (ASTNode) _t;
			match(_t, 107);
			_t = _t.getFirstChild();

			constructordef(_t);
			_t = _retTree;

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case 39:
			case 40: {
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default: {
				// Any other type is accepted without being consumed, which makes the delimiter
				// optional. Type 3 covers an empty remainder.
				if (_t.getType() < 3 || _t.getType() > 1183) {
					throw new NoViableAltException(_t);
				}
				break;
			}
			}

			// Opened after the header and delimiter, so only the body statements fall into the new
			// procedure scope.
			beginProcedureScope();

			{
				_loop31: do {
					if (_t == null)
						_t = ASTNULL;
					if ((_t.getType() >= 4 && _t.getType() <= 1183)) {
						statement(_t);
						_t = _retTree;
					} else {
						break _loop31;
					}

				} while (true);
			}
			_t = __t27;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void destructor__block(AST _t) throws RecognitionException {

		ASTNode destructor__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t38 = _t;
			ASTNode tmp6_AST_in = (ASTNode) _t;
			match(_t, 116);
			_t = _t.getFirstChild();

			destructordef(_t);
			_t = _retTree;

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case 39:
			case 40: {
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default: {
				if (_t.getType() < 3 || _t.getType() > 1183) {
					throw new NoViableAltException(_t);
				}
				break;
			}
			}

			// As with constructors, the scope begins only after the header and optional delimiter.
			beginProcedureScope();

			{
				_loop43: do {
					if (_t == null)
						_t = ASTNULL;
					if ((_t.getType() >= 4 && _t.getType() <= 1183)) {
						statement(_t);
						_t = _retTree;
					} else {
						break _loop43;
					}

				} while (true);
			}
			_t = __t38;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void propdef(AST _t) throws RecognitionException {

		ASTNode propdef_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t49 = _t;
			ASTNode tmp7_AST_in = (ASTNode) _t;
			match(_t, 164);
			_t = _t.getFirstChild();

			ASTNode tmp8_AST_in = (ASTNode) _t;
			match(_t, 517);
			_t = _t.getNextSibling();
			{
				// Modifiers are consumed in any order and number. The loop ends only through the
				// default branch, which matches the rest of the definition and moves past the
				// root.
				_loop53: do {
					if (_t == null)
						_t = ASTNULL;
					switch (_t.getType()) {
					case 299:
					case 300:
					case 301: {
						if (_t == null)
							_t = ASTNULL;
						switch (_t.getType()) {
						case 299: {
							ASTNode tmp9_AST_in = (ASTNode) _t;
							match(_t, 299);
							_t = _t.getNextSibling();
							break;
						}
						case 300: {
							ASTNode tmp10_AST_in = (ASTNode) _t;
							match(_t, 300);
							_t = _t.getNextSibling();
							break;
						}
						case 301: {
							ASTNode tmp11_AST_in = (ASTNode) _t;
							match(_t, 301);
							_t = _t.getNextSibling();
							break;
						}
						default: {
							throw new NoViableAltException(_t);
						}
						}
						break;
					}
					case 509: {
						ASTNode tmp12_AST_in = (ASTNode) _t;
						match(_t, 509);
						_t = _t.getNextSibling();
						break;
					}
					case 335:
					case 369: {
						if (_t == null)
							_t = ASTNULL;
						switch (_t.getType()) {
						case 335: {
							ASTNode tmp13_AST_in = (ASTNode) _t;
							match(_t, 335);
							_t = _t.getNextSibling();
							break;
						}
						case 369: {
							ASTNode tmp14_AST_in = (ASTNode) _t;
							match(_t, 369);
							_t = _t.getNextSibling();
							break;
						}
						default: {
							throw new NoViableAltException(_t);
						}
						}
						break;
					}
					default: {
						ASTNode tmp15_AST_in = (ASTNode) _t;
						match(_t, 514);
						_t = _t.getNextSibling();
						ASTNode tmp16_AST_in = (ASTNode) _t;
						match(_t, 144);
						_t = _t.getNextSibling();
						{
							if (_t == null)
								_t = ASTNULL;
							switch (_t.getType()) {
							case 3:
							case 39:
							case 40:
							case 133:
							case 165:
							case 186: {
								break;
							}
							case 515: {
								ASTNode tmp17_AST_in = (ASTNode) _t;
								match(_t, 515);
								_t = _t.getNextSibling();
								// Token 363 is optional and may come before the required 191.
								if (_t == null)
									_t = ASTNULL;
								switch (_t.getType()) {
								case 363: {
									ASTNode tmp18_AST_in = (ASTNode) _t;
									match(_t, 363);
									_t = _t.getNextSibling();
									break;
								}
								case 191: {
									break;
								}
								default: {
									throw new NoViableAltException(_t);
								}
								}
								ASTNode tmp19_AST_in = (ASTNode) _t;
								match(_t, 191);
								_t = _t.getNextSibling();
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						{
							if (_t == null)
								_t = ASTNULL;
							switch (_t.getType()) {
							case 3:
							case 39:
							case 40:
							case 165:
							case 186: {
								break;
							}
							case 133: {
								ASTNode tmp20_AST_in = (ASTNode) _t;
								match(_t, 133);
								_t = _t.getNextSibling();
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						_loop63: do {
							if (_t == null)
								_t = ASTNULL;
							if ((_t.getType() == 165)) {
								setget__block(_t);
								_t = _retTree;
							} else {
								break _loop63;
							}

						} while (true);
						{
							if (_t == null)
								_t = ASTNULL;
							switch (_t.getType()) {
							case 3:
							case 39:
							case 40:
								{
									break;
								}
							case 186: {
								ASTNode tmp21_AST_in = (ASTNode) _t;
								match(_t, 186);
								_t = _t.getNextSibling();
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						{
							if (_t == null)
								_t = ASTNULL;
							switch (_t.getType()) {
							case 3: {
								break;
							}
							case 39:
							case 40: {
								statement__delimiter(_t);
								_t = _retTree;
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						_t = __t49;
						_t = _t.getNextSibling();
						break _loop53;
					}
					}
				} while (true);
			}
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void trigger__block(AST _t) throws RecognitionException {

		ASTNode trigger__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t113 = _t;
			ASTNode tmp22_AST_in = (ASTNode) _t;
			match(_t, 185);
			_t = _t.getFirstChild();

			// The trigger body is walked in the current scope; no scope is begun here.
			statements(_t);
			_t = _retTree;

			_t = __t113;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}

	public final void method__block(AST _t) throws RecognitionException {

		ASTNode method__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t72 = _t;
			ASTNode tmp23_AST_in = (ASTNode) _t;
			match(_t, 152);
			_t = _t.getFirstChild();

			method__def(_t);
			_t = _retTree;

			_t = __t72;
			_t = _t.getNextSibling();
		} catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}
		_retTree = _t;
	}
}
