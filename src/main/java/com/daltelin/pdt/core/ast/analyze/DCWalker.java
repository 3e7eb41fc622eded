/*
 * Walks a parsed ABL syntax tree and records DataContext entries for table names, query names and
 * break-by ranges found in statements that start before a given offset, grouped by the block scope
 * they appear in. Each rule method takes the current node, consumes it and its subtree, and leaves
 * the next sibling in _retTree for its caller. Block rules push a fresh list on
 * blockSuggestionsTemp through beginScope or beginProcedureScope, and end__statement__st pops one
 * through endScope, copying entries with source type 180 or 181 into the enclosing list.
 * checkBounds throws ReachedBoundsException at the first checked node that starts past the offset
 * given to setOffset, so setOffset belongs before openedge__unit. getDataContexts then flattens
 * the lists still on the stack, outermost first.
 */
package com.daltelin.pdt.core.ast.analyze;

import antlr.MismatchedTokenException;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Expression;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.TableName;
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
	 * Offset limit read by checkBounds. It stays 0 until setOffset changes it, so with the default
	 * any checked node that starts past offset 0 stops the walk.
	 */
	int doff = 0;

	int count = 0;

	int nesting = 0;

	int mask = 0, mark = 0;

	/**
	 * True while a procedure-level list is current. The constructor, beginProcedureScope and the
	 * reuse path of beginMainProcedureScope set it; endScope clears it when it pops a list headed
	 * by a type-190 entry. checkProcedureScope reads it to decide whether a main list has to be
	 * found or pushed.
	 */
	boolean procedureScope = false;

	/**
	 * Set when bk__mod consumes a BREAK modifier and cleared right after the next BY modifier has
	 * been walked. addBreakBy records a range only while this is true.
	 */
	boolean breakFound = false;

	String brkByExpn = null;

	/**
	 * List written by addTableTypeFromFind and addQueryType. It is the list most recently made
	 * current by the constructor, beginProcedureScope or beginMainProcedureScope; endScope never
	 * reassigns it.
	 */
	private List procTemp = new ArrayList();

	/**
	 * List written by add and addBreakBy. beginScope replaces it with a freshly pushed list, and
	 * endScope points it at the new top list unless that list is empty or is a main list. It
	 * starts as a separate list that is not on the stack.
	 */
	private List temp = new ArrayList();

	/**
	 * Builds a new Stack holding every entry of every list on blockSuggestionsTemp, and leaves the
	 * lists themselves unchanged. A Stack iterates from bottom to top, so the outermost list's
	 * entries come first, and each list keeps its own order. Example: a main list [P, Q] with a
	 * block list [T] above it gives P, Q, T, with T on top of the result.
	 */
	public Stack<DataContext> getDataContexts() {
		Stack<DataContext> blockSuggestions = new Stack<DataContext>();
		// The stack may hold the same list object twice if it was pushed twice; its entries would
		// then appear twice in the result.
		for (List<DataContext> data : blockSuggestionsTemp) {
			for (DataContext context : data) {
				blockSuggestions.add(context);
			}
		}
		return blockSuggestions;
	}

	/**
	 * Stack of per-scope lists. The constructor puts a main list, headed by a type-290 entry, at
	 * the bottom, and each block or procedure rule pushes one more. When a list has a first entry,
	 * endScope uses it to decide how to close the list.
	 */
	private Stack<List<DataContext>> blockSuggestionsTemp = new Stack<List<DataContext>>();

	/**
	 * Sets the bound used by checkBounds. Call this before walking, because every checked node
	 * that starts after this offset stops the walk.
	 */
	public void setOffset(int offset) {
		this.doff = offset;
	}

	/**
	 * A sourceType of -1 picks the three-argument DataContext constructor, so no source type is
	 * passed. Any other value is passed through unchanged. The entry always lands in temp, the
	 * list of the innermost block scope.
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
	 * Appends a type-50 table entry with source type 180 to procTemp rather than temp. The table
	 * is therefore recorded in the current procedure-level list even when the FIND or OF phrase
	 * sits inside a block.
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
	 * Records a query name in procTemp with type 100 and source type 180. query__dec passes define
	 * true, which gives subtype 101. opnqry__st passes false, which gives subtype 102. Both
	 * callers run checkProcedureScope first, so procTemp is on the stack when they call this.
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
		// The entry is type 20 with an empty value, and only its start offset and length carry
		// data; it goes into temp. bk__mod calls by__expn before it clears breakFound, so for the
		// modifiers BREAK BY a BY b only the range of a is recorded. The flag is already false
		// when the second BY is walked.
		if (breakFound) {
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
	 * Opens a block scope. The new empty list becomes both temp and the top of the stack, so later
	 * add calls go into it until an endScope moves temp elsewhere.
	 */
	public void beginScope() {
		temp = new ArrayList();
		blockSuggestionsTemp.push(temp);
	}

	/**
	 * Closes the innermost scope. The first entry of the popped list decides what happens. A
	 * type-190 list only clears procedureScope. A main (type-290) list makes the method close the
	 * scope beneath it and put the main list back on top. Any other list copies its entries with
	 * source type 180 or 181 into the list that is now on top. Afterwards temp is pointed at the
	 * top list when that list is non-empty and not a main list.
	 */
	public void endScope() {
		// With nothing left to pop there is nothing to close. This also ends the recursion below.
		if (blockSuggestionsTemp.isEmpty())
			return;
		// An empty popped list, such as a block that recorded nothing, skips all three cases and
		// goes straight to updating temp.
		List<DataContext> poppedList = blockSuggestionsTemp.pop();
		if (poppedList.size() > 0) {
			DataContext context = poppedList.get(0);
			// A procedure-body list is discarded with all its entries, and the method returns at
			// once, so temp is left as it was.
			if (context.getType() == 190) {
				procedureScope = false;
				return;
			} else if(!isMainProcedureScope(context)){
				// Only entries whose source type is 180 or 181 outlive the block. A FIND inside a
				// nested scope records its table with 180 and a CREATE records its table with 181,
				// so those tables move outward. Any entry with another source type is discarded
				// with the popped list.
				for (Iterator iterator = poppedList.iterator(); iterator.hasNext();) {
					DataContext c = (DataContext) iterator.next();
					if(c.getSourceType() == 180 ||
						c.getSourceType() == 181) {
						// get(size - 1) is the top of the stack after the pop. The main list from
						// the constructor is only ever removed for a moment and then pushed back,
						// so a list is still present here.
						blockSuggestionsTemp.get(blockSuggestionsTemp.size() - 1).add(c);
					}
				}
			//Poppedlist has main procedure scope, so end the scope below it
			//and push it back.
			} else {
				// The recursive call may meet another main list and recurse again. It stops when
				// the stack is empty, and each main list is then pushed back in its old order, so
				// the main lists end up on top and the closed block below them is gone.
				endScope();
				blockSuggestionsTemp.push(poppedList);
			}
		}
		// This runs after copying, after an empty popped list, and after the main-list case. When
		// the top list is empty or is a main list, temp keeps its previous value, and later add
		// calls still write there.
		List<DataContext> currScope = blockSuggestionsTemp.peek();
		if (currScope.size() > 0 && !isMainProcedureScope(currScope.get(0)))
			temp = currScope;

	}

	/**
	 * FIND, CREATE, DEFINE QUERY and OPEN QUERY handling call this before writing to procTemp.
	 * Once a procedure body has been closed, procedureScope is false, and this makes sure that a
	 * main list is on top and that procTemp points at it.
	 */
	private void checkProcedureScope() {
		if (!procedureScope)
			beginMainProcedureScope();
	}

	/**
	 * If the top list starts with a type-290 entry, it is reused as procTemp and procedureScope is
	 * set. Otherwise a new list headed by a type-290 entry is pushed and becomes procTemp. On that
	 * path procedureScope stays false, so the next checkProcedureScope call comes back here and
	 * takes the reuse path. temp is never changed here.
	 */
	public void beginMainProcedureScope() {
		List<DataContext> list;
		int size2 = blockSuggestionsTemp.size();
		// The assignment inside the condition reads the top list without popping it. The checks
		// run left to right, so an empty stack or an empty top list stops before get(0).
		if (size2 > 0 && ((list = blockSuggestionsTemp.get(size2-1)) != null) && list.size() > 0 &&
				isMainProcedureScope(list.get(0))) {
			procTemp = list;
			procedureScope = true;
			return;
		}
		// A fresh main list goes on top of whatever is open. Because endScope lifts main lists
		// back to the top, a later END closes the block beneath it rather than this list.
		procTemp = new ArrayList();
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(290, 0,
				"PROCEDURE"));
	}

	/**
	 * A null context is never a main marker. Otherwise only type 290 counts, and callers pass the
	 * first entry of a list.
	 */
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
	 * Stack.contains compares with equals, and ArrayList equality compares the elements in order.
	 * This is therefore true when temp is on the stack, and also when any stacked list holds
	 * entries equal to temp's entries by DataContext.equals; an empty temp matches any empty list
	 * on the stack. FIND and CREATE use the result to choose between temp with an explicit source
	 * type and procTemp.
	 */
	private boolean isNestedScope() {
		if (blockSuggestionsTemp.contains(temp)) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the body of a procedure, function, method, constructor, destructor, property accessor
	 * or class. A new list headed by a type-190 entry is pushed and becomes procTemp, and
	 * procedureScope is set. temp is not switched, so add calls keep writing to the previous
	 * block's list until a beginScope.
	 */
	public void beginProcedureScope() {
		procTemp = new ArrayList();
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(190, 0,
				"PROCEDURE"));
		procedureScope = true;
	}

	/**
	 * Stops the walk at the first checked node that starts after doff, by throwing
	 * ReachedBoundsException with that start offset. Null nodes, FILE__REF nodes and nodes
	 * carrying an include token are never checked, so text pulled in from includes cannot stop the
	 * walk. Example: with doff 120, a node starting at 80 passes, and one starting at 135 throws
	 * with 135.
	 */
	public void checkBounds(ASTNode node) {
		if (node == null || node.getType() == FILE__REF)
			return;
		// Any non-null include token exempts the node, whatever offset it reports.
		if (node.getIncludeToken() != null) {
			return;
		}
		int off = node.getTokenStart();
		// A negative start means the node has no position of its own, so the first real child's
		// start is used instead. If there is no such child, the negative value stays, and it can
		// only exceed a negative doff.
		if (off < 0) {
			IASTNode realChild = node.getFirstChildRealToken();
			if(realChild != null) {
				off = realChild.getTokenStart();
			}
		}
		// The test is strictly greater, so a node starting exactly at doff is still walked.
		if (off > doff) {
			throw new ReachedBoundsException(off);
		}
	}

	/**
	 * Block-level table entry of type 50, built without a source type and stored in temp. for__db,
	 * dbspec, for__block__st and obj__mod record their tables this way.
	 */
	private void addTableType(String tableName) {
		add(50, 0, -1, tableName);
	}

	/**
	 * The same table entry with an explicit source type. FIND passes 180 and CREATE passes 181
	 * when isNestedScope holds, which lets endScope carry the table into the enclosing list.
	 */
	private void addTableType(String tableName, int sourceType) {
		add(50, 0, sourceType, tableName);
	}

	/**
	 * Seeds the stack with procTemp headed by a type-290 entry, so the walk starts inside a main
	 * scope with procedureScope true. temp remains a separate list that has not been pushed.
	 */
	public DCWalker() {
		super();
		// The push happens before the marker entry is added, but it is the same list object, so
		// the stacked list does get the marker.
		blockSuggestionsTemp.push(procTemp);
		procTemp.add(new DataContext(290, 0,
				"PROCEDURE"));
		procedureScope = true;
		// Gives reportError the names from _tokenNames, so messages show token names rather than
		// bare type numbers.
		tokenNames = _tokenNames;
	}

	/**
	 * Entry point of the walk. It matches the COMPILATION__UNIT root, walks its children as
	 * statements, then steps past the root. The pattern here recurs in most rules: save the node,
	 * descend with getFirstChild, and afterwards put the saved node's next sibling into _retTree.
	 * That is how each rule hands its caller the point where the walk continues.
	 */
	public final void openedge__unit(AST _t) throws RecognitionException {

		ASTNode openedge__unit_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t2 = _t;
			ASTNode tmp1_AST_in = (ASTNode) _t;
			// match throws a MismatchedTokenException when the node has another type; the catch
			// below reports it and moves one sibling on.
			match(_t, COMPILATION__UNIT);
			_t = _t.getFirstChild();

			statements(_t);
			_t = _retTree;

			// Going back to the saved root before getNextSibling makes the continuation
			// independent of how far the child walk got.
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

	/**
	 * Walks siblings as statements until one falls outside the SAX__READER to
	 * SKIP__GROUP__DUPLICATES range. In _tokenNames that range starts right after
	 * NULL_TREE_LOOKAHEAD and runs to the last entry, so the loop normally ends at the end of the
	 * sibling list.
	 */
	public final void statements(AST _t) throws RecognitionException {

		ASTNode statements_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			{
				_loop5: do {
					// A null node is replaced by ASTNULL, whose type is NULL_TREE_LOOKAHEAD, so
					// getType can be called safely and the end of a sibling list reads as a
					// distinct type.
					if (_t == null)
						_t = ASTNULL;
					// The range test only decides whether another statement follows. statement
					// itself chooses how to handle the node.
					if ((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES)) {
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

	/**
	 * Checks the bound before anything else, so the walk stops at the first statement that starts
	 * past the offset. The listed statement kinds go to da__statement. Any other node in range is
	 * consumed as one token, and its subtree is not visited.
	 */
	public final void statement(AST _t) throws RecognitionException {

		ASTNode statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling

			// This call comes before the null check, and checkBounds returns at once for a null
			// node, so ASTNULL handling below is unaffected.
			checkBounds(statement_AST_in);

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case ABL__STATEMENT:
			case CASE__BLOCK:
			case CATCH__BLOCK:
			case CONSTRUCTOR__DECLARATION:
			case CREATE__WIDGET:
			case DESTRUCTOR__DECLARATION:
			case DO__BLOCK:
			case END__STATEMENT:
			case FIELD__STATEMENT:
			case FINALLY__BLOCK:
			case FOR__BLOCK:
			case FUNCTION__DECLARATION:
			case IF__THEN__STATEMENT:
			case METHOD__DECLARATION:
			case PARAMETER__DECLARATION:
			case PROCEDURE__DECLARATION:
			case PROPERTY__DECLARATION:
			case QUERY__STATEMENT:
			case QUERY__DECLARATION:
			case REPEAT__BLOCK:
			case TRIGGER__BLOCK:
			case TYPE__DECLARATION:
			case UI__DECLARATION:
			case VARIABLE__DECLARATION: {
				da__statement(_t);
				_t = _retTree;
				break;
			}
			default: {
				// Reached by ASTNULL or another out-of-range node, for example when a caller such
				// as case__block__st or if__then__st hands over a missing statement.
				if (_t.getType() < SAX__READER || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}
				// Skipping without descending means nothing inside an unlisted statement can add
				// entries or close a scope.
				any__token(_t);
				_t = _retTree;
				break;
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

	/**
	 * Sends a statement node to the rule for its kind. The case list is the same as in statement,
	 * so block__body can call this directly with the same coverage, though without statement's
	 * bound check. Any other type is a recognition error, which is reported and skipped.
	 */
	public final void da__statement(AST _t) throws RecognitionException {

		ASTNode da__statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case VARIABLE__DECLARATION: {
				var__def(_t);
				_t = _retTree;
				break;
			}
			case FIELD__STATEMENT: {
				fld__stmt(_t);
				_t = _retTree;
				break;
			}
			case QUERY__STATEMENT: {
				qry__stmt(_t);
				_t = _retTree;
				break;
			}
			case QUERY__DECLARATION: {
				define__query(_t);
				_t = _retTree;
				break;
			}
			case UI__DECLARATION: {
				ui__dec(_t);
				_t = _retTree;
				break;
			}
			case CREATE__WIDGET: {
				cr__widget(_t);
				_t = _retTree;
				break;
			}
			case PROCEDURE__DECLARATION: {
				procedure__block(_t);
				_t = _retTree;
				break;
			}
			case TYPE__DECLARATION: {
				class__dec(_t);
				_t = _retTree;
				break;
			}
			case FOR__BLOCK: {
				for__block(_t);
				_t = _retTree;
				break;
			}
			case REPEAT__BLOCK: {
				repeat_block(_t);
				_t = _retTree;
				break;
			}
			case CATCH__BLOCK: {
				catch__block(_t);
				_t = _retTree;
				break;
			}
			case FINALLY__BLOCK: {
				finally__block(_t);
				_t = _retTree;
				break;
			}
			case FUNCTION__DECLARATION: {
				func__block(_t);
				_t = _retTree;
				break;
			}
			case DO__BLOCK: {
				do__block(_t);
				_t = _retTree;
				break;
			}
			case CASE__BLOCK: {
				case__block(_t);
				_t = _retTree;
				break;
			}
			case IF__THEN__STATEMENT: {
				if__then__else(_t);
				_t = _retTree;
				break;
			}
			case END__STATEMENT: {
				end__statement(_t);
				_t = _retTree;
				break;
			}
			case ABL__STATEMENT: {
				abl__stmt(_t);
				_t = _retTree;
				break;
			}
			case PARAMETER__DECLARATION: {
				parm__def(_t);
				_t = _retTree;
				break;
			}
			case CONSTRUCTOR__DECLARATION: {
				constructor__block(_t);
				_t = _retTree;
				break;
			}
			case DESTRUCTOR__DECLARATION: {
				destructor__block(_t);
				_t = _retTree;
				break;
			}
			case PROPERTY__DECLARATION: {
				propdef(_t);
				_t = _retTree;
				break;
			}
			case TRIGGER__BLOCK: {
				trigger__block(_t);
				_t = _retTree;
				break;
			}
			case METHOD__DECLARATION: {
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

	/**
	 * Consumes exactly one node and never looks at its children. A null node raises
	 * MismatchedTokenException, which is reported, and _retTree then ends up null.
	 */
	public final void any__token(AST _t) throws RecognitionException {

		ASTNode any__token_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			ASTNode tmp2_AST_in = (ASTNode) _t;
			// Callers replace null with ASTNULL before calling, so this branch only fires for a
			// direct call with null.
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

	/**
	 * Matches an END__STATEMENT subtree. A scope is closed only when its first child is END,
	 * through end__statement__st. An END__STATEMENT with no children is accepted without closing
	 * anything.
	 */
	public final void end__statement(AST _t) throws RecognitionException {

		ASTNode end__statement_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t11 = _t;
			ASTNode tmp3_AST_in = (ASTNode) _t;
			match(_t, END__STATEMENT);
			_t = _t.getFirstChild();

			if (_t == null)
				_t = ASTNULL;
			// An END__STATEMENT whose first child is anything other than END is a recognition
			// error, so no scope is closed for it.
			switch (_t.getType()) {
			case END: {
				end__statement__st(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD: {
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

	/**
	 * Wraps the TYPE__DECLARATION subtree. class__block walks the header and members among its
	 * children and leaves the stepping past this node to this rule.
	 */
	public final void class__dec(AST _t) throws RecognitionException {

		ASTNode class__dec_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t18 = _t;
			ASTNode tmp4_AST_in = (ASTNode) _t;
			match(_t, TYPE__DECLARATION);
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

	/**
	 * Walks the constructor signature and an optional delimiter, then opens a procedure-level list
	 * before the body, so table and query entries from the body land in that list. The list is
	 * closed when an END statement in the body reaches endScope, which also clears procedureScope.
	 */
	public final void constructor__block(AST _t) throws RecognitionException {

		ASTNode constructor__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t27 = _t;
			ASTNode tmp5_AST_in = (ASTNode) _t;
			match(_t, CONSTRUCTOR__DECLARATION);
			_t = _t.getFirstChild();

			constructordef(_t);
			_t = _retTree;

			// After constructordef, _retTree is the first node after the signature, so this switch
			// looks at that node.
			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case EOS__COLON:
			case EOS__DOT: {
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default: {
				// The default branch accepts any in-range type, including ASTNULL, so the
				// delimiter is optional; only types outside the whole range are errors.
				if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}
				break;
			}
			}

			// The scope opens after the delimiter so that it covers only body statements.
			beginProcedureScope();

			{
				_loop31: do {
					if (_t == null)
						_t = ASTNULL;
					if ((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES)) {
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

	/**
	 * Same shape as constructor__block: signature, optional delimiter, a new procedure-level list,
	 * then the body statements, whose END closes that list.
	 */
	public final void destructor__block(AST _t) throws RecognitionException {

		ASTNode destructor__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t38 = _t;
			ASTNode tmp6_AST_in = (ASTNode) _t;
			match(_t, DESTRUCTOR__DECLARATION);
			_t = _t.getFirstChild();

			destructordef(_t);
			_t = _retTree;

			if (_t == null)
				_t = ASTNULL;
			switch (_t.getType()) {
			case EOS__COLON:
			case EOS__DOT: {
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default: {
				if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}
				break;
			}
			}

			// The body list is opened only once the header and delimiter are consumed.
			beginProcedureScope();

			{
				_loop43: do {
					if (_t == null)
						_t = ASTNULL;
					if ((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES)) {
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

	/**
	 * Reads the DEFINE keyword, then loops over modifiers until the PROPERTY branch runs. That
	 * branch walks the name, an optional AS type, FIELD__OPTIONS, each PROPERTY__METHOD accessor,
	 * an optional trigger phrase and a delimiter, and then steps past the declaration node itself.
	 * Only accessor bodies can add entries, through setget__block. The trigger phrase is matched
	 * as one node and not walked.
	 */
	public final void propdef(AST _t) throws RecognitionException {

		ASTNode propdef_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t49 = _t;
			ASTNode tmp7_AST_in = (ASTNode) _t;
			match(_t, PROPERTY__DECLARATION);
			_t = _t.getFirstChild();

			ASTNode tmp8_AST_in = (ASTNode) _t;
			match(_t, DEFINE);
			_t = _t.getNextSibling();
			{
				// Modifiers may come in any order and may repeat; each pass consumes one. The
				// default branch is the only exit, so a node that is neither a modifier nor
				// PROPERTY raises a mismatch there.
				_loop53: do {
					if (_t == null)
						_t = ASTNULL;
					switch (_t.getType()) {
					case PRIVATE:
					case PUBLIC:
					case PROTECTED: {
						if (_t == null)
							_t = ASTNULL;
						switch (_t.getType()) {
						case PRIVATE: {
							ASTNode tmp9_AST_in = (ASTNode) _t;
							match(_t, PRIVATE);
							_t = _t.getNextSibling();
							break;
						}
						case PUBLIC: {
							ASTNode tmp10_AST_in = (ASTNode) _t;
							match(_t, PUBLIC);
							_t = _t.getNextSibling();
							break;
						}
						case PROTECTED: {
							ASTNode tmp11_AST_in = (ASTNode) _t;
							match(_t, PROTECTED);
							_t = _t.getNextSibling();
							break;
						}
						default: {
							throw new NoViableAltException(_t);
						}
						}
						break;
					}
					case OVERRIDE: {
						ASTNode tmp12_AST_in = (ASTNode) _t;
						match(_t, OVERRIDE);
						_t = _t.getNextSibling();
						break;
					}
					case STATIC:
					case ABSTRACT: {
						if (_t == null)
							_t = ASTNULL;
						switch (_t.getType()) {
						case STATIC: {
							ASTNode tmp13_AST_in = (ASTNode) _t;
							match(_t, STATIC);
							_t = _t.getNextSibling();
							break;
						}
						case ABSTRACT: {
							ASTNode tmp14_AST_in = (ASTNode) _t;
							match(_t, ABSTRACT);
							_t = _t.getNextSibling();
							break;
						}
						default: {
							throw new NoViableAltException(_t);
						}
						}
						break;
					}
					// The default branch handles the rest of the declaration in one pass, so an
					// unexpected token after DEFINE is reported by match(PROPERTY).
					default: {
						ASTNode tmp15_AST_in = (ASTNode) _t;
						match(_t, PROPERTY);
						_t = _t.getNextSibling();
						ASTNode tmp16_AST_in = (ASTNode) _t;
						match(_t, IDENTIFIER);
						_t = _t.getNextSibling();
						{
							if (_t == null)
								_t = ASTNULL;
							switch (_t.getType()) {
							case NULL_TREE_LOOKAHEAD:
							case EOS__COLON:
							case EOS__DOT:
							case FIELD__OPTIONS:
							case PROPERTY__METHOD:
							case TRIGGER__PHRASE: {
								break;
							}
							case AS: {
								ASTNode tmp17_AST_in = (ASTNode) _t;
								match(_t, AS);
								_t = _t.getNextSibling();
								if (_t == null)
									_t = ASTNULL;
								switch (_t.getType()) {
								case CLASS: {
									ASTNode tmp18_AST_in = (ASTNode) _t;
									match(_t, CLASS);
									_t = _t.getNextSibling();
									break;
								}
								case TYPE__NAME: {
									break;
								}
								default: {
									throw new NoViableAltException(_t);
								}
								}
								ASTNode tmp19_AST_in = (ASTNode) _t;
								match(_t, TYPE__NAME);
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
							case NULL_TREE_LOOKAHEAD:
							case EOS__COLON:
							case EOS__DOT:
							case PROPERTY__METHOD:
							case TRIGGER__PHRASE: {
								break;
							}
							case FIELD__OPTIONS: {
								ASTNode tmp20_AST_in = (ASTNode) _t;
								match(_t, FIELD__OPTIONS);
								_t = _t.getNextSibling();
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						// Each PROPERTY__METHOD sibling is a get or set accessor with its own body
						// scope, and any number of them may follow.
						_loop63: do {
							if (_t == null)
								_t = ASTNULL;
							if ((_t.getType() == PROPERTY__METHOD)) {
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
							case NULL_TREE_LOOKAHEAD:
							case EOS__COLON:
							case EOS__DOT:
								{
									break;
								}
							case TRIGGER__PHRASE: {
								ASTNode tmp21_AST_in = (ASTNode) _t;
								match(_t, TRIGGER__PHRASE);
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
							case NULL_TREE_LOOKAHEAD: {
								break;
							}
							case EOS__COLON:
							case EOS__DOT: {
								statement__delimiter(_t);
								_t = _retTree;
								break;
							}
							default: {
								throw new NoViableAltException(_t);
							}
							}
						}
						// The continuation is set here, rather than after the loop, because this
						// branch is the only way out of it.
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

	/**
	 * Walks the statements inside a trigger block. No scope is opened here; trigph opens one scope
	 * for all of its trigger blocks.
	 */
	public final void trigger__block(AST _t) throws RecognitionException {

		ASTNode trigger__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t113 = _t;
			ASTNode tmp22_AST_in = (ASTNode) _t;
			match(_t, TRIGGER__BLOCK);
			_t = _t.getFirstChild();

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

	/**
	 * Matches METHOD__DECLARATION, and method__def walks the signature and body among its
	 * children.
	 */
	public final void method__block(AST _t) throws RecognitionException {

		ASTNode method__block_AST_in = (_t == ASTNULL) ? null
				: (ASTNode) _t;
		try { // for error handling
			AST __t72 = _t;
			ASTNode tmp23_AST_in = (ASTNode) _t;
			match(_t, METHOD__DECLARATION);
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

	
	/**
	 * After funcdef, the next node decides the form. IN, or MAP [TO] name followed by IN and an
	 * expression, and FORWARD are consumed without a body. Anything else is an optional delimiter
	 * followed by a body, which gets its own procedure-level list.
	 */
	public final void func__block(AST _t) throws RecognitionException {
		
		ASTNode func__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t83 = _t;
			ASTNode tmp13_AST_in = (ASTNode)_t;
			match(_t,FUNCTION__DECLARATION);
			_t = _t.getFirstChild();
			funcdef(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			// For MAP the inner switch consumes MAP, an optional TO and the identifier, and then
			// falls through to the shared IN EXPRESSION match. For IN, the inner switch does
			// nothing.
			switch ( _t.getType()) {
			case IN:
			case MAP:
			{
				{
				if (_t == null) _t=ASTNULL;
				switch ( _t.getType()) {
				case IN:
				{
					break;
				}
				case MAP:
				{
					ASTNode tmp14_AST_in = (ASTNode)_t;
					match(_t,MAP);
					_t = _t.getNextSibling();
					{
					if (_t == null) _t=ASTNULL;
					switch ( _t.getType()) {
					case IDENTIFIER:
					{
						break;
					}
					case TO:
					{
						ASTNode tmp15_AST_in = (ASTNode)_t;
						match(_t,TO);
						_t = _t.getNextSibling();
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
					}
					ASTNode tmp16_AST_in = (ASTNode)_t;
					match(_t,IDENTIFIER);
					_t = _t.getNextSibling();
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
				}
				ASTNode tmp17_AST_in = (ASTNode)_t;
				match(_t,IN);
				_t = _t.getNextSibling();
				ASTNode tmp18_AST_in = (ASTNode)_t;
				match(_t,EXPRESSION);
				_t = _t.getNextSibling();
				break;
			}
			// A FORWARD declaration has no body, so no scope is opened and no END is expected.
			case FORWARD:
			{
				ASTNode tmp19_AST_in = (ASTNode)_t;
				match(_t,FORWARD);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				// Any in-range node, including ASTNULL, gets here, so a function with an empty
				// body is accepted.
				if (((_t.getType() >= NULL_TREE_LOOKAHEAD) && (_t.getType() <= SKIP__GROUP__DUPLICATES))) {
					{
					if (_t == null) _t=ASTNULL;
					switch ( _t.getType()) {
					case EOS__COLON:
					case EOS__DOT:
					{
						statement__delimiter(_t);
						_t = _retTree;
						break;
					}
					default:
					{
						if ((_t.getType() < NULL_TREE_LOOKAHEAD) || (_t.getType() > SKIP__GROUP__DUPLICATES)) {
							throw new NoViableAltException(_t);
						}
					}
					}
					}
					// The body list is opened only on this path, so IN and FORWARD forms never
					// push a list that an END would need to close.
					beginProcedureScope();
					{
					_loop90:
					do {
						if (_t == null) _t=ASTNULL;
						if (((_t.getType() >= SAX__READER) && (_t.getType() <= SKIP__GROUP__DUPLICATES))) {
							statement(_t);
							_t = _retTree;
						}
						else {
							break _loop90;
						}
						
					} while (true);
					}
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
			}
			}
			_t = __t83;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Checks the DO block's start before descending, so a block that begins past the offset ends
	 * the walk without opening a scope.
	 */
	public final void do__block(AST _t) throws RecognitionException {
		
		ASTNode do__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			// checkBounds ignores a null node, so ASTNULL reaches match and is reported there.
			checkBounds(do__block_AST_in);
			
			AST __t106 = _t;
			ASTNode tmp19_AST_in = (ASTNode)_t;
			match(_t,DO__BLOCK);
			_t = _t.getFirstChild();
			do__block__st(_t);
			_t = _retTree;
			_t = __t106;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * REPEAT counterpart of do__block: the bound is checked first, and repeat_block__st walks the
	 * children.
	 */
	public final void repeat_block(AST _t) throws RecognitionException {
		
		ASTNode repeat_block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			checkBounds(repeat_block_AST_in);
			
			AST __t135 = _t;
			ASTNode tmp20_AST_in = (ASTNode)_t;
			match(_t,REPEAT__BLOCK);
			_t = _t.getFirstChild();
			repeat_block__st(_t);
			_t = _retTree;
			_t = __t135;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Checks the FOR block's start against the offset, then lets for__block__st walk its children.
	 * do__block__st and repeat_block__st also call it for a FOR that follows DO or REPEAT
	 * directly.
	 */
	public final void for__block(AST _t) throws RecognitionException {
		
		ASTNode for__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			checkBounds(for__block_AST_in);
			
			AST __t131 = _t;
			ASTNode tmp21_AST_in = (ASTNode)_t;
			match(_t,FOR__BLOCK);
			_t = _t.getFirstChild();
			for__block__st(_t);
			_t = _retTree;
			_t = __t131;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches CASE__BLOCK; case__block__st walks the header, opens the scope and walks the
	 * branches.
	 */
	public final void case__block(AST _t) throws RecognitionException {
		
		ASTNode case__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t155 = _t;
			ASTNode tmp22_AST_in = (ASTNode)_t;
			match(_t,CASE__BLOCK);
			_t = _t.getFirstChild();
			case__block__st(_t);
			_t = _retTree;
			_t = __t155;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches IF__THEN__STATEMENT; if__then__st walks the condition and both branches.
	 */
	public final void if__then__else(AST _t) throws RecognitionException {
		
		ASTNode if__then__else_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t152 = _t;
			ASTNode tmp23_AST_in = (ASTNode)_t;
			match(_t,IF__THEN__STATEMENT);
			_t = _t.getFirstChild();
			if__then__st(_t);
			_t = _retTree;
			_t = __t152;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches PROCEDURE__DECLARATION; procedure__dec skips the header and opens the body's scope.
	 */
	public final void procedure__block(AST _t) throws RecognitionException {
		
		ASTNode procedure__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t182 = _t;
			ASTNode tmp24_AST_in = (ASTNode)_t;
			match(_t,PROCEDURE__DECLARATION);
			_t = _t.getFirstChild();
			procedure__dec(_t);
			_t = _retTree;
			_t = __t182;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches QUERY__DECLARATION; query__dec records the defined query name.
	 */
	public final void define__query(AST _t) throws RecognitionException {
		
		ASTNode define__query_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t215 = _t;
			ASTNode tmp25_AST_in = (ASTNode)_t;
			match(_t,QUERY__DECLARATION);
			_t = _t.getFirstChild();
			query__dec(_t);
			_t = _retTree;
			_t = __t215;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Only OPEN QUERY records anything, through opn__qry. Any other query statement is skipped by
	 * ignore__sibs.
	 */
	public final void qry__stmt(AST _t) throws RecognitionException {
		
		ASTNode qry__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t207 = _t;
			ASTNode tmp26_AST_in = (ASTNode)_t;
			match(_t,QUERY__STATEMENT);
			_t = _t.getFirstChild();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case OPEN:
			{
				opn__qry(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				// NULL_TREE_LOOKAHEAD is included in the range, so a QUERY__STATEMENT with no
				// children also takes the skipping path.
				if (((_t.getType() >= NULL_TREE_LOOKAHEAD) && (_t.getType() <= SKIP__GROUP__DUPLICATES))) {
					ignore__sibs(_t);
					_t = _retTree;
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
			}
			}
			_t = __t207;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches CATCH__BLOCK; catchdef opens the scope for the catch body.
	 */
	public final void catch__block(AST _t) throws RecognitionException {
		
		ASTNode catch__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t202 = _t;
			ASTNode tmp27_AST_in = (ASTNode)_t;
			match(_t,CATCH__BLOCK);
			_t = _t.getFirstChild();
			catchdef(_t);
			_t = _retTree;
			_t = __t202;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches FINALLY__BLOCK; finallydef opens the scope for the finally body.
	 */
	public final void finally__block(AST _t) throws RecognitionException {
		
		ASTNode finally__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t203 = _t;
			ASTNode tmp28_AST_in = (ASTNode)_t;
			match(_t,FINALLY__BLOCK);
			_t = _t.getFirstChild();
			finallydef(_t);
			_t = _retTree;
			_t = __t203;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Skips a widget or frame definition without recording anything, except that a trigger phrase
	 * in it is walked by trigger__phrase, so triggers defined there are visited. Nested
	 * UI__DECLARATION subtrees are walked recursively, and an optional delimiter ends the
	 * declaration.
	 */
	public final void ui__dec(AST _t) throws RecognitionException {
		
		ASTNode ui__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t244 = _t;
			ASTNode tmp29_AST_in = (ASTNode)_t;
			match(_t,UI__DECLARATION);
			_t = _t.getFirstChild();
			{
			// First, every leading node in _tokenSet_0 is consumed, one at a time.
			_loop247:
			do {
				if (_t == null) _t=ASTNULL;
				if ((_tokenSet_0.member(_t.getType()))) {
					ASTNode tmp30_AST_in = (ASTNode)_t;
					match(_t,_tokenSet_0);
					_t = _t.getNextSibling();
				}
				else {
					break _loop247;
				}
				
			} while (true);
			}
			{
			// Then nested declarations recurse, and other nodes in _tokenSet_1 are consumed.
			// matchNot makes sure a TRIGGER__PHRASE is never swallowed here, so it reaches the
			// switch below.
			_loop249:
			do {
				if (_t == null) _t=ASTNULL;
				if ((_t.getType()==UI__DECLARATION)) {
					ui__dec(_t);
					_t = _retTree;
				}
				else if ((_tokenSet_1.member(_t.getType()))) {
					ASTNode tmp31_AST_in = (ASTNode)_t;
					matchNot(_t,TRIGGER__PHRASE);
					_t = _t.getNextSibling();
				}
				else {
					break _loop249;
				}
				
			} while (true);
			}
			{
			// The trigger phrase is optional; a delimiter or the end of the children means there
			// is none.
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case TRIGGER__PHRASE:
			{
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:
			case EOS__COLON:
			case EOS__DOT:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			{
				break;
			}
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			_t = __t244;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * CREATE widget statement: crwidget skips the widget options and walks any trigger phrase, and
	 * an optional delimiter follows.
	 */
	public final void cr__widget(AST _t) throws RecognitionException {
		
		ASTNode cr__widget_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t237 = _t;
			ASTNode tmp32_AST_in = (ASTNode)_t;
			match(_t,CREATE__WIDGET);
			_t = _t.getFirstChild();
			crwidget(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			{
				break;
			}
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			_t = __t237;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * DEFINE PARAMETER: parmdef skips the definition apart from a trigger phrase, and an optional
	 * delimiter follows. Nothing is recorded for the parameter itself.
	 */
	public final void parm__def(AST _t) throws RecognitionException {
		
		ASTNode parm__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t279 = _t;
			ASTNode tmp33_AST_in = (ASTNode)_t;
			match(_t,PARAMETER__DECLARATION);
			_t = _t.getFirstChild();
			ASTNode tmp34_AST_in = (ASTNode)_t;
			match(_t,DEFINE);
			_t = _t.getNextSibling();
			parmdef(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			{
				break;
			}
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			_t = __t279;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * DEFINE VARIABLE: vardef skips the definition apart from a trigger phrase, and an optional
	 * delimiter follows. Nothing is recorded for the variable itself.
	 */
	public final void var__def(AST _t) throws RecognitionException {
		
		ASTNode var__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t283 = _t;
			ASTNode tmp35_AST_in = (ASTNode)_t;
			match(_t,VARIABLE__DECLARATION);
			_t = _t.getFirstChild();
			ASTNode tmp36_AST_in = (ASTNode)_t;
			match(_t,DEFINE);
			_t = _t.getNextSibling();
			vardef(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			{
				break;
			}
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			_t = __t283;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Matches ABL__STATEMENT; abl_stmt_chld looks at the first child to decide whether the
	 * statement adds entries.
	 */
	public final void abl__stmt(AST _t) throws RecognitionException {
		
		ASTNode abl__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t293 = _t;
			ASTNode tmp37_AST_in = (ASTNode)_t;
			match(_t,ABL__STATEMENT);
			_t = _t.getFirstChild();
			abl_stmt_chld(_t);
			_t = _retTree;
			_t = __t293;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Only UPDATE is examined, because its EDITING block can hold statements. Any other field
	 * statement is skipped.
	 */
	public final void fld__stmt(AST _t) throws RecognitionException {
		
		ASTNode fld__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t300 = _t;
			ASTNode tmp38_AST_in = (ASTNode)_t;
			match(_t,FIELD__STATEMENT);
			_t = _t.getFirstChild();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case UPDATE:
			{
				upd(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				if (((_t.getType() >= NULL_TREE_LOOKAHEAD) && (_t.getType() <= SKIP__GROUP__DUPLICATES))) {
					ignore__sibs(_t);
					_t = _retTree;
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
			}
			}
			_t = __t300;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Consumes either a statement delimiter or a nested END__STATEMENT subtree. The END case goes
	 * through end__statement, so it can close a scope.
	 */
	public final void end__of__stat(AST _t) throws RecognitionException {
		
		ASTNode end__of__stat_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			case END__STATEMENT:
			{
				end__statement(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Consumes one EOS__COLON or EOS__DOT node; anything else is a recognition error.
	 */
	public final void statement__delimiter(AST _t) throws RecognitionException {
		
		ASTNode statement__delimiter_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case EOS__COLON:
			{
				ASTNode tmp39_AST_in = (ASTNode)_t;
				match(_t,EOS__COLON);
				_t = _t.getNextSibling();
				break;
			}
			case EOS__DOT:
			{
				ASTNode tmp40_AST_in = (ASTNode)_t;
				match(_t,EOS__DOT);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Consumes END and an optional keyword naming what it ends, then checks the END node against
	 * the offset and closes the innermost scope, then reads an optional delimiter. The keyword is
	 * never compared with the scope being closed, so scopes are paired with END statements only by
	 * order.
	 */
	public final void end__statement__st(AST _t) throws RecognitionException {
		
		ASTNode end__statement__st_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			ASTNode tmp41_AST_in = (ASTNode)_t;
			match(_t,END);
			_t = _t.getNextSibling();
			{
			// No keyword at all is fine: a delimiter or the end of the children leaves the END
			// bare.
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			case EOS__COLON:
			case EOS__DOT:
			{
				break;
			}
			case COMPARES:
			{
				ASTNode tmp42_AST_in = (ASTNode)_t;
				match(_t,COMPARES);
				_t = _t.getNextSibling();
				break;
			}
			case CASE:
			{
				ASTNode tmp43_AST_in = (ASTNode)_t;
				match(_t,CASE);
				_t = _t.getNextSibling();
				break;
			}
			case CATCH:
			{
				ASTNode tmp44_AST_in = (ASTNode)_t;
				match(_t,CATCH);
				_t = _t.getNextSibling();
				break;
			}
			case FINALLY:
			{
				ASTNode tmp45_AST_in = (ASTNode)_t;
				match(_t,FINALLY);
				_t = _t.getNextSibling();
				break;
			}
			case CLASS:
			{
				ASTNode tmp46_AST_in = (ASTNode)_t;
				match(_t,CLASS);
				_t = _t.getNextSibling();
				break;
			}
			case CONSTRUCTOR:
			{
				ASTNode tmp47_AST_in = (ASTNode)_t;
				match(_t,CONSTRUCTOR);
				_t = _t.getNextSibling();
				break;
			}
			case PROCEDURE:
			{
				ASTNode tmp48_AST_in = (ASTNode)_t;
				match(_t,PROCEDURE);
				_t = _t.getNextSibling();
				break;
			}
			case GET:
			{
				ASTNode tmp49_AST_in = (ASTNode)_t;
				match(_t,GET);
				_t = _t.getNextSibling();
				break;
			}
			case DESTRUCTOR:
			{
				ASTNode tmp50_AST_in = (ASTNode)_t;
				match(_t,DESTRUCTOR);
				_t = _t.getNextSibling();
				break;
			}
			case TRIGGERS:
			{
				ASTNode tmp51_AST_in = (ASTNode)_t;
				match(_t,TRIGGERS);
				_t = _t.getNextSibling();
				break;
			}
			case FUNCTION:
			{
				ASTNode tmp52_AST_in = (ASTNode)_t;
				match(_t,FUNCTION);
				_t = _t.getNextSibling();
				break;
			}
			case METHOD:
			{
				ASTNode tmp53_AST_in = (ASTNode)_t;
				match(_t,METHOD);
				_t = _t.getNextSibling();
				break;
			}
			case INTERFACE:
			{
				ASTNode tmp54_AST_in = (ASTNode)_t;
				match(_t,INTERFACE);
				_t = _t.getNextSibling();
				break;
			}
			case SET:
			{
				ASTNode tmp55_AST_in = (ASTNode)_t;
				match(_t,SET);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			// checkBounds comes before endScope. An END lying past the offset therefore stops the
			// walk with its scope still open, and that scope's entries stay visible to
			// getDataContexts.
			checkBounds(end__statement__st_AST_in); endScope();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case NULL_TREE_LOOKAHEAD:
			{
				break;
			}
			case EOS__COLON:
			case EOS__DOT:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Walks the CLASS header and an optional delimiter, then the members, after opening a
	 * procedure-level list. It works on the children of TYPE__DECLARATION, so it does not step
	 * past a parent node; class__dec does that.
	 */
	public final void class__block(AST _t) throws RecognitionException {

		ASTNode class__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			classstmt(_t);
			_t = _retTree;
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if (_t.getType() == EOS__COLON || _t.getType() == EOS__DOT) {
					statement__delimiter(_t);
					_t = _retTree;
				} else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				} 
				else {
					throw new NoViableAltException(_t);
				}

			}
			// Opening the list after the header keeps class-level FIND, CREATE and query entries
			// in a list of their own, which an END CLASS later closes.
			beginProcedureScope();
			{
				_loop188: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					if (_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop188;
					}

				} while (true);
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Matches the CLASS subtree and skips its children, so nothing in the class header is
	 * recorded.
	 */
	public final void classstmt(AST _t) throws RecognitionException {

		ASTNode classstmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			AST __t366 = _t;
			 
			ASTNode tmp9_AST_in = (ASTNode)_t;
			match(_t,CLASS);
			_t = _t.getFirstChild();
			ignore__sibs(_t);
			_t = _retTree;
			_t = __t366;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Skips siblings while they belong to _tokenSet_2, then consumes a following delimiter or
	 * END__STATEMENT through end__of__stat. Any other node, ASTNULL included, is left for the
	 * caller. An END__STATEMENT met here goes through end__statement and can close a scope.
	 */
	public final void ignore__sibs(AST _t) throws RecognitionException {

		ASTNode ignore__sibs_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				_loop657: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					// Skipped nodes are matched one at a time without descending, so nothing
					// inside them is recorded.
					if ( (_tokenSet_2.member(_t.getType())) ) {
		
						ASTNode tmp10_AST_in = (ASTNode)_t;
						 
						match(_t,_tokenSet_2);
						_t = _t.getNextSibling();
					}
					else {
						break _loop657;
					}

				} while (true);
			}
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// The else-if accepts any in-range type and ASTNULL, so the trailing delimiter or
				// END is optional.
				if (_t.getType() == EOS__COLON || _t.getType() == EOS__DOT || _t.getType() == END__STATEMENT) {
					end__of__stat(_t);
					_t = _retTree;
				} else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				} 
				else {
					throw new NoViableAltException(_t);
				}

			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Consumes CONSTRUCTOR, an optional PRIVATE, PUBLIC or PROTECTED, an optional STATIC, the
	 * TYPE__NAME and an optional parenthesised ARGUMENT__LIST node. Nothing is recorded; the body
	 * is walked by constructor__block.
	 */
	public final void constructordef(AST _t) throws RecognitionException {

		ASTNode constructordef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp16_AST_in = (ASTNode)_t;
			 
			match(_t,CONSTRUCTOR);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case PRIVATE:
				{
		
					ASTNode tmp17_AST_in = (ASTNode)_t;
					 
					match(_t,PRIVATE);
					_t = _t.getNextSibling();
					break;
				}
				case PUBLIC:
				{
		
					ASTNode tmp18_AST_in = (ASTNode)_t;
					 
					match(_t,PUBLIC);
					_t = _t.getNextSibling();
					break;
				}
				case PROTECTED:
				{
		
					ASTNode tmp19_AST_in = (ASTNode)_t;
					 
					match(_t,PROTECTED);
					_t = _t.getNextSibling();
					break;
				}
				case TYPE__NAME:
				case STATIC:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case STATIC:
				{
		
					ASTNode tmp20_AST_in = (ASTNode)_t;
					 
					match(_t,STATIC);
					_t = _t.getNextSibling();
					break;
				}
				case TYPE__NAME:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			ASTNode tmp21_AST_in = (ASTNode)_t;
			 
			match(_t,TYPE__NAME);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == CHR__LPAREN)) {
		
					ASTNode tmp22_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__LPAREN);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case ARGUMENT__LIST:
						{
		
							ASTNode tmp23_AST_in = (ASTNode)_t;
							 
							match(_t,ARGUMENT__LIST);
							_t = _t.getNextSibling();
							break;
						}
						case CHR__RPAREN:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					 
					ASTNode tmp24_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__RPAREN);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Same header shape as constructordef, but only PUBLIC or PROTECTED is accepted before the
	 * optional STATIC.
	 */
	public final void destructordef(AST _t) throws RecognitionException {

		ASTNode destructordef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp27_AST_in = (ASTNode)_t;
			 
			match(_t,DESTRUCTOR);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// PRIVATE has no case here, so a private destructor header is a recognition error.
				switch ( _t.getType()) {
				case PUBLIC:
				{
		
					ASTNode tmp28_AST_in = (ASTNode)_t;
					 
					match(_t,PUBLIC);
					_t = _t.getNextSibling();
					break;
				}
				case PROTECTED:
				{
		
					ASTNode tmp29_AST_in = (ASTNode)_t;
					 
					match(_t,PROTECTED);
					_t = _t.getNextSibling();
					break;
				}
				case TYPE__NAME:
				case STATIC:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case STATIC:
				{
		
					ASTNode tmp30_AST_in = (ASTNode)_t;
					 
					match(_t,STATIC);
					_t = _t.getNextSibling();
					break;
				}
				case TYPE__NAME:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			ASTNode tmp31_AST_in = (ASTNode)_t;
			 
			match(_t,TYPE__NAME);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == CHR__LPAREN)) {
		
					ASTNode tmp32_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__LPAREN);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case ARGUMENT__LIST:
						{
		
							ASTNode tmp33_AST_in = (ASTNode)_t;
							 
							match(_t,ARGUMENT__LIST);
							_t = _t.getNextSibling();
							break;
						}
						case CHR__RPAREN:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					 
					ASTNode tmp34_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__RPAREN);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Walks one property accessor: its header, then the body in a new procedure-level list, then
	 * an optional delimiter. It steps past the PROPERTY__METHOD node itself, so propdef can loop
	 * over several accessors.
	 */
	public final void setget__block(AST _t) throws RecognitionException {

		ASTNode setget__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			AST __t631 = _t;
			ASTNode tmp35_AST_in = (ASTNode)_t;
			 
			match(_t,PROPERTY__METHOD);
			_t = _t.getFirstChild();
			setgetdef(_t);
			_t = _retTree;
			// The list opens after the header, so only statements of the accessor body fall into
			// it.
			beginProcedureScope();
			{
				_loop633: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					if (_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop633;
					}

				} while (true);
			}
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case NULL_TREE_LOOKAHEAD:
				{
					break;
				}
				case EOS__COLON:
				case EOS__DOT:
				{
					statement__delimiter(_t);
					_t = _retTree;
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			_t = __t631;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Accessor header: an optional access modifier, the IDENTIFIER, and an optional parenthesised
	 * argument list.
	 */
	public final void setgetdef(AST _t) throws RecognitionException {

		ASTNode setgetdef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case IDENTIFIER:
				{
					break;
				}
				case PRIVATE:
				{
		
					ASTNode tmp36_AST_in = (ASTNode)_t;
					 
					match(_t,PRIVATE);
					_t = _t.getNextSibling();
					break;
				}
				case PUBLIC:
				{
		
					ASTNode tmp37_AST_in = (ASTNode)_t;
					 
					match(_t,PUBLIC);
					_t = _t.getNextSibling();
					break;
				}
				case PROTECTED:
				{
		
					ASTNode tmp38_AST_in = (ASTNode)_t;
					 
					match(_t,PROTECTED);
					_t = _t.getNextSibling();
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			ASTNode tmp39_AST_in = (ASTNode)_t;
			 
			match(_t,IDENTIFIER);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == CHR__LPAREN)) {
		
					ASTNode tmp40_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__LPAREN);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case ARGUMENT__LIST:
						{
		
							ASTNode tmp41_AST_in = (ASTNode)_t;
							 
							match(_t,ARGUMENT__LIST);
							_t = _t.getNextSibling();
							break;
						}
						case CHR__RPAREN:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					 
					ASTNode tmp42_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__RPAREN);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Walks the method header, an optional delimiter, then the body in a new procedure-level list.
	 * It works on the children of METHOD__DECLARATION, so method__block steps past the parent.
	 */
	public final void method__def(AST _t) throws RecognitionException {

		ASTNode method__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			methoddef(_t);
			_t = _retTree;
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if (_t.getType() == EOS__COLON || _t.getType() == EOS__DOT) {
					statement__delimiter(_t);
					_t = _retTree;
				} else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				} 
				else {
					throw new NoViableAltException(_t);
				}

			}
			beginProcedureScope();
			{
				_loop180: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					if (_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop180;
					}

				} while (true);
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Method header: METHOD, optional modifiers, then either a return type (optional CLASS,
	 * TYPE__NAME and an optional EXTENT subtree) or VOID, then the name and an optional argument
	 * list.
	 */
	public final void methoddef(AST _t) throws RecognitionException {

		ASTNode methoddef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp43_AST_in = (ASTNode)_t;
			 
			match(_t,METHOD);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case TYPE__NAME:
				case CLASS:
				case VOID:
				{
					break;
				}
				case PRIVATE:
				case PUBLIC:
				case PROTECTED:
				case STATIC:
				case FINAL:
				case ABSTRACT:
				case OVERRIDE:
				{
					methodmods(_t);
					_t = _retTree;
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case TYPE__NAME:
				case CLASS:
				{
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case CLASS:
						{
		
							ASTNode tmp44_AST_in = (ASTNode)_t;
							 
							match(_t,CLASS);
							_t = _t.getNextSibling();
							break;
						}
						case TYPE__NAME:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					 
					ASTNode tmp45_AST_in = (ASTNode)_t;
					 
					match(_t,TYPE__NAME);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case EXTENT:
						{
							// An EXTENT subtree with no children yields ASTNULL, which the else-if
							// accepts. Any children are skipped by ignore__sibs.
							AST __t103 = _t;
							ASTNode tmp46_AST_in = (ASTNode)_t;
							 
							match(_t,EXTENT);
							_t = _t.getFirstChild();
							{
								if (_t == null) {
									_t = ASTNULL;
								}
								// NULL_TREE_LOOKAHEAD lies inside this range, so the else-if below
								// it never throws for ASTNULL; an empty EXTENT still goes to
								// ignore__sibs, which then finds nothing to skip.
								if ( _t.getType()>=NULL_TREE_LOOKAHEAD && _t.getType()<= SKIP__GROUP__DUPLICATES) {
									ignore__sibs(_t);
									_t = _retTree;
								}
								else if ( _t.getType()!=NULL_TREE_LOOKAHEAD ) {
									throw new NoViableAltException(_t);
								}
							}
							_t = __t103;
							_t = _t.getNextSibling();
							break;
						}
						case IDENTIFIER:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);					
						}
						}
					}
					break;
				}
				case VOID:
				{
		
					ASTNode tmp47_AST_in = (ASTNode)_t;
					 
					match(_t,VOID);
					_t = _t.getNextSibling();
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
			ASTNode tmp48_AST_in = (ASTNode)_t;
			 
			match(_t,IDENTIFIER);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == CHR__LPAREN)) {
		
					ASTNode tmp49_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__LPAREN);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case ARGUMENT__LIST:
						{
		
							ASTNode tmp50_AST_in = (ASTNode)_t;
							 
							match(_t,ARGUMENT__LIST);
							_t = _t.getNextSibling();
							break;
						}
						case CHR__RPAREN:
						{
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					 
					ASTNode tmp51_AST_in = (ASTNode)_t;
					 
					match(_t,CHR__RPAREN);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
					// nothing
				}
				else {
					throw new NoViableAltException(_t);
				}
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Reads one or more modifiers; methoddef calls it only when the first node is already a
	 * modifier.
	 */
	public final void methodmods(AST _t) throws RecognitionException {

		ASTNode methodmods_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			methodmod(_t);
			_t = _retTree;
			{
				_loop669: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					// The PRIVATE to PROTECTED range relies on those three being consecutive token
					// types, as their order in _tokenNames shows.
					if ( (_t.getType() >= PRIVATE && _t.getType() <= PROTECTED) || _t.getType() == STATIC || _t.getType() == FINAL || _t.getType() == ABSTRACT || _t.getType() == OVERRIDE ) {
						methodmod(_t);
						_t = _retTree;
					}
					else {
						break _loop669;
					}

				} while (true);
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	/**
	 * Consumes exactly one access, FINAL, OVERRIDE, STATIC or ABSTRACT modifier.
	 */
	public final void methodmod(AST _t) throws RecognitionException {

		ASTNode methodmod_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				switch ( _t.getType()) {
				case PRIVATE:
				case PUBLIC:
				case PROTECTED:
				{
		
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case PRIVATE:
						{
		
							ASTNode tmp51_AST_in = (ASTNode)_t;
							 
							match(_t,PRIVATE);
							_t = _t.getNextSibling();
							break;
						}
						case PUBLIC:
						{
		
							ASTNode tmp52_AST_in = (ASTNode)_t;
							 
							match(_t,PUBLIC);
							_t = _t.getNextSibling();
							break;
						}
						case PROTECTED:
						{
		
							ASTNode tmp53_AST_in = (ASTNode)_t;
							 
							match(_t,PROTECTED);
							_t = _t.getNextSibling();
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					break;
				}
				case FINAL:
				{
		
					ASTNode tmp54_AST_in = (ASTNode)_t;
					 
					match(_t,FINAL);
					_t = _t.getNextSibling();
					break;
				}
				case OVERRIDE:
				{
		
					ASTNode tmp57_AST_in = (ASTNode)_t;
					 
					match(_t,OVERRIDE);
					_t = _t.getNextSibling();
					break;
				}
				case STATIC:
				case ABSTRACT:
				{
		
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case STATIC:
						{
		
							ASTNode tmp55_AST_in = (ASTNode)_t;
							 
							match(_t,STATIC);
							_t = _t.getNextSibling();
							break;
						}
						case ABSTRACT:
						{
		
							ASTNode tmp56_AST_in = (ASTNode)_t;
							 
							match(_t,ABSTRACT);
							_t = _t.getNextSibling();
							break;
						}
						default:
						{
							throw new NoViableAltException(_t);
						}
						}
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
			}
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}




    /**
     * Function header: FUNCTION, the PROCEDURE__NAME, an optional RETURN or RETURNS, an optional
     * CLASS, the TYPE__NAME, an optional EXTENT subtree, an optional PRIVATE and an optional
     * argument list. Nothing is recorded; n only tracks the node being matched.
     */
    public final void funcdef(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            n = (ASTNode)_t;
            match(_t,FUNCTION);
            _t = _t.getNextSibling();
            n = (ASTNode)_t;
            match(_t,PROCEDURE__NAME);
            _t = _t.getNextSibling();
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case RETURN:
            {
                n = (ASTNode)_t;
                match(_t,RETURN);
                _t = _t.getNextSibling();
                break;
            }
            case RETURNS:
            {
                n = (ASTNode)_t;
                match(_t,RETURNS);
                _t = _t.getNextSibling();
                break;
            }
            case TYPE__NAME:
            case CLASS:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case CLASS:
            {
                n = (ASTNode)_t;
                match(_t,CLASS);
                _t = _t.getNextSibling();
                break;
            }
            case TYPE__NAME:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            n = (ASTNode)_t;
            match(_t,TYPE__NAME);
            _t = _t.getNextSibling();
            if (_t==null) _t=ASTNULL;
            // The else-if accepts every in-range type and ASTNULL, so each of these optional parts
            // is simply absent when its keyword is missing.
            if (_t.getType()==EXTENT) {
                AST __t107 = _t;
                n = (ASTNode)_t;
                match(_t,EXTENT);
                _t = _t.getFirstChild();
                if (_t==null) _t=ASTNULL;
                if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
                    ignore__sibs(_t);
                    _t = _retTree;
                }
                else if (_t.getType()!=NULL_TREE_LOOKAHEAD) {
                    throw new NoViableAltException(_t);
                }

                _t = __t107;
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==PRIVATE) {
                n = (ASTNode)_t;
                match(_t,PRIVATE);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==CHR__LPAREN) {
                n = (ASTNode)_t;
                match(_t,CHR__LPAREN);
                _t = _t.getNextSibling();
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType() ) {
                case ARGUMENT__LIST:
                {
                    n = (ASTNode)_t;
                    match(_t,ARGUMENT__LIST);
                    _t = _t.getNextSibling();
                    break;
                }
                case CHR__RPAREN:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(_t);
                }
                }
                n = (ASTNode)_t;
                match(_t,CHR__RPAREN);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * Optional label and colon, then DO and a new block scope. What follows is either a nested
     * FOR__BLOCK, or optional FOR and PRESELECT record phrases, block modifiers and the block
     * body. Tables named in FOR or PRESELECT are recorded in the DO block's own list.
     */
    public final void do__block__st(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case BLOCK__LABEL:
            {
                n = (ASTNode)_t;
                match(_t,BLOCK__LABEL);
                _t = _t.getNextSibling();
                break;
            }
            case CHR__COLON:
            case DO:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case CHR__COLON:
            {
                n = (ASTNode)_t;
                match(_t,CHR__COLON);
                _t = _t.getNextSibling();
                break;
            }
            case DO:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            n = (ASTNode)_t;
            match(_t,DO);
            _t = _t.getNextSibling();

            // beginScope comes after DO and before the record phrases, so their tables belong to
            // this block. At its END they are dropped unless their source type is 180 or 181.
            beginScope();

            if (_t==null) _t=ASTNULL;
            // A FOR__BLOCK here goes through for__block, and for__block__st opens a second scope
            // of its own.
            if (_t.getType()==FOR__BLOCK) {
                for__block(_t);
                _t = _retTree;
            }
            else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==FOR)) {
                    for__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==PRESELECT)) {
                    preselect__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                // Block modifiers may come in any order and any number. The loop ends at the first
                // node that cannot start one, and that node is passed to block__body.
                _loop29:
                do {
                    if (_t==null) _t=ASTNULL;
                    if (_t.getType()==TRANSACTION || _t.getType()==BREAK || _t.getType()==WHILE || _t.getType()==ON
                            || _t.getType()==STOP__AFTER || _t.getType()==QUERY__TUNING || _t.getType()==WITH
                            || _t.getType()==BY) {
                        bk__mod(_t);
                        _t = _retTree;
                    }
                    else {
                        break _loop29;
                    }

                } while (true);
                }
                block__body(_t);
                _t = _retTree;
            }
            else {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * Walks a FOR subtree listing one or more table names separated by commas. Each table is
     * checked against the offset and recorded as a block-level entry in temp.
     */
    public final void for__db(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;
        ASTNode tb = null;

        try {      // for error handling
            AST __t137 = _t;
            n = (ASTNode)_t;
            match(_t,FOR);
            _t = _t.getFirstChild();
            {
            int _cnt140=0;
            _loop140:
            do {
                if (_t==null) _t=ASTNULL;
                if (((_t.getType()==CHR__COMMA)||(_t.getType()==TABLE__NAME))) {
                    {
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case CHR__COMMA:
                    {
                        n = (ASTNode)_t;
                        match(_t,CHR__COMMA);
                        _t = _t.getNextSibling();
                        break;
                    }
                    case TABLE__NAME:
                    {
                        break;
                    }
                    default:
                    {
                        throw new NoViableAltException(_t);
                    }
                    }
                    }
                    // The TableName cast is what gives access to getName; match has already
                    // checked the token type.
                    tb = (ASTNode)_t;
                    match(_t,TABLE__NAME);
                    _t = _t.getNextSibling();

                    				checkBounds(tb);
                    					addTableType(((TableName)tb).getName());
                    				
                }
                else {
                    // _cnt140 makes at least one table mandatory. The first node that is not a
                    // comma or table throws only when nothing has been matched yet; otherwise it
                    // ends the list.
                    if ( _cnt140>=1 ) { break _loop140; } else {throw new NoViableAltException(_t);}
                }

                _cnt140++;
            } while (true);
            }
            _t = __t137;
            _t = _t.getNextSibling();
        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * PRESELECT with a record phrase list for dbspec, or with no children at all.
     */
    public final void preselect__db(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            AST __t142 = _t;
            n = (ASTNode)_t;
            match(_t,PRESELECT);
            _t = _t.getFirstChild();
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case CHR__COMMA: case TABLE__NAME: case FIRST:
            case LAST: case EACH:
            {
                dbspec(_t);
                _t = _retTree;
                break;
            }
            case NULL_TREE_LOOKAHEAD:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            _t = __t142;
            _t = _t.getNextSibling();
        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * Consumes one block modifier. WHILE, ON, QUERY__TUNING and WITH subtrees are skipped.
     * STOP__AFTER takes an EXPRESSION node. BREAK arms breakFound. BY is walked by by__expn, so
     * that a break-by range can be recorded.
     */
    public final void bk__mod(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case TRANSACTION:
            {
                n = (ASTNode)_t;
                match(_t,TRANSACTION);
                _t = _t.getNextSibling();
                break;
            }
            case BREAK:
            {
                n = (ASTNode)_t;
                match(_t,BREAK);
                _t = _t.getNextSibling();
                // BREAK is matched as a single node; setting the flag is its only other effect.
                breakFound = true;
                break;
            }
            case WHILE:
            {
                AST __t185 = _t;
                n = (ASTNode)_t;
                match(_t,WHILE);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t185;
                _t = _t.getNextSibling();
                break;
            }
            case ON:
            {
                AST __t186 = _t;
                n = (ASTNode)_t;
                match(_t,ON);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t186;
                _t = _t.getNextSibling();
                break;
            }
            case STOP__AFTER:
            {
                n = (ASTNode)_t;
                match(_t,STOP__AFTER);
                _t = _t.getNextSibling();
                n = (ASTNode)_t;
                match(_t,EXPRESSION);
                _t = _t.getNextSibling();
                break;
            }
            case QUERY__TUNING:
            {
                AST __t188 = _t;
                n = (ASTNode)_t;
                match(_t,QUERY__TUNING);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t188;
                _t = _t.getNextSibling();
                break;
            }
            case WITH:
            {
                AST __t189 = _t;
                n = (ASTNode)_t;
                match(_t,WITH);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t189;
                _t = _t.getNextSibling();
                break;
            }
            // by__expn runs while breakFound still holds its value from an earlier BREAK, and the
            // flag is cleared only afterwards.
            case BY:
            {
                by__expn(_t);
                _t = _retTree;
                // a BY expression resets the pending break state
                if (brkByExpn!=null) brkByExpn=null;
                                breakFound=false;
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * An optional delimiter, then statements and loose tokens until neither fits, then an optional
     * END__STATEMENT. Statements go to da__statement directly, so statement's bound check is not
     * applied to them; rules that check their own nodes, such as do__block and end__statement__st,
     * still do.
     */
    public final void block__body(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            // The else-if accepts every in-range type and ASTNULL, so the body may start without a
            // delimiter.
            if (_t.getType()==EOS__COLON || _t.getType()==EOS__DOT) {
                statement__delimiter(_t);
                _t = _retTree;
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

            {
            _loop63:
            do {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType() ) {
                // END__STATEMENT is in this list, so an END inside the body goes through
                // end__statement and closes the block's scope.
                case ABL__STATEMENT: case CASE__BLOCK: case CATCH__BLOCK: case CONSTRUCTOR__DECLARATION:
                case CREATE__WIDGET: case DESTRUCTOR__DECLARATION: case DO__BLOCK: case END__STATEMENT:
                case FIELD__STATEMENT: case FINALLY__BLOCK: case FOR__BLOCK: case FUNCTION__DECLARATION:
                case IF__THEN__STATEMENT: case METHOD__DECLARATION: case PARAMETER__DECLARATION: case PROCEDURE__DECLARATION:
                case PROPERTY__DECLARATION: case QUERY__STATEMENT: case QUERY__DECLARATION: case REPEAT__BLOCK:
                case TRIGGER__BLOCK: case TYPE__DECLARATION: case UI__DECLARATION: case VARIABLE__DECLARATION:
                {
                    da__statement(_t);
                    _t = _retTree;
                    break;
                }
                default:
                {
                    // Nodes in _tokenSet_3 that are not statement kinds are consumed one at a time
                    // without descending. Any other node ends the loop.
                    if (_tokenSet_3.member(_t.getType())) {
                        n = (ASTNode)_t;
                        match(_t,_tokenSet_3);
                        _t = _t.getNextSibling();
                    }
                    else {
                        break _loop63;
                    }
                }
                }
            } while (true);
            }
            {
            // Only END__STATEMENT or the end of the children may follow the loop; any other node
            // is a recognition error.
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case END__STATEMENT:
            {
                n = (ASTNode)_t;
                match(_t,END__STATEMENT);
                _t = _t.getNextSibling();
                break;
            }
            case NULL_TREE_LOOKAHEAD:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * Same shape as do__block__st, with REPEAT in place of DO: optional label and colon, REPEAT, a
     * new block scope, then a nested FOR__BLOCK or record phrases, modifiers and the body.
     */
    public final void repeat_block__st(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case BLOCK__LABEL:
            {
                n = (ASTNode)_t;
                match(_t,BLOCK__LABEL);
                _t = _t.getNextSibling();
                break;
            }
            case CHR__COLON:
            case REPEAT:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case CHR__COLON:
            {
                n = (ASTNode)_t;
                match(_t,CHR__COLON);
                _t = _t.getNextSibling();
                break;
            }
            case REPEAT:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            n = (ASTNode)_t;
            match(_t,REPEAT);
            _t = _t.getNextSibling();

            // As in do__block__st, the scope opens before the record phrases, so their tables
            // belong to the REPEAT block.
            beginScope();

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==FOR__BLOCK) {
                for__block(_t);
                _t = _retTree;
            }
            else if (_t.getType() >= NULL_TREE_LOOKAHEAD && _t.getType() <= SKIP__GROUP__DUPLICATES) {
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==FOR)) {
                    for__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==PRESELECT)) {
                    preselect__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                _loop36:
                do {
                    if (_t==null) _t=ASTNULL;
                    if (_t.getType()==TRANSACTION || _t.getType()==BREAK || _t.getType()==WHILE || _t.getType()==ON
                            || _t.getType()==STOP__AFTER || _t.getType()==QUERY__TUNING || _t.getType()==WITH
                            || _t.getType()==BY) {
                        bk__mod(_t);
                        _t = _retTree;
                    }
                    else {
                        break _loop36;
                    }

                } while (true);
                }
                block__body(_t);
                _t = _retTree;
            }
            else {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * Record phrase list for PRESELECT. Each item is either a bare TABLE__NAME or an EACH, FIRST
     * or LAST subtree whose first child is the table; options and the rest of the subtree are
     * skipped. Every table is checked against the offset and recorded in temp, and at least one
     * item is required.
     */
    public final void dbspec(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;
        ASTNode t1 = null;
        ASTNode t2 = null;
        ASTNode t3 = null;
        ASTNode t4 = null;

        try {      // for error handling
            {
            ASTNode tb=null;
              {
            int _cnt151=0;
            _loop151:
            do {
                if (_t==null) _t=ASTNULL;
                // A leading comma is consumed before the item, so commas between items need no
                // separate state.
                if (_t.getType()==CHR__COMMA || _t.getType()==TABLE__NAME || _t.getType()==FIRST || _t.getType()==LAST
                        || _t.getType()==EACH) {
                    {
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case CHR__COMMA:
                    {
                        n = (ASTNode)_t;
                        match(_t,CHR__COMMA);
                        _t = _t.getNextSibling();
                        break;
                    }
                    case TABLE__NAME:
                    case FIRST:
                    case LAST:
                    case EACH:
                    {
                        break;
                    }
                    default:
                    {
                        throw new NoViableAltException(_t);
                    }
                    }
                    }
                    {
                    // A bare TABLE__NAME takes no options here, unlike the wrapped forms, which
                    // run tab__opts and then skip the rest of their subtree.
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case TABLE__NAME:
                    {
                        t4 = (ASTNode)_t;
                        match(_t,TABLE__NAME);
                        _t = _t.getNextSibling();
                        tb = t4;
                        break;
                    }
                    case FIRST:
                    {
                        AST __t149 = _t;
                        n = (ASTNode)_t;
                        match(_t,FIRST);
                        _t = _t.getFirstChild();
                        t2 = (ASTNode)_t;
                        match(_t,TABLE__NAME);
                        _t = _t.getNextSibling();
                        tb = t2;
                        tab__opts(_t);
                        _t = _retTree;
                        ignore__sibs(_t);
                        _t = _retTree;
                        _t = __t149;
                        _t = _t.getNextSibling();
                        break;
                    }
                    case LAST:
                    {
                        AST __t150 = _t;
                        n = (ASTNode)_t;
                        match(_t,LAST);
                        _t = _t.getFirstChild();
                        t3 = (ASTNode)_t;
                        match(_t,TABLE__NAME);
                        _t = _t.getNextSibling();
                        tb = t3;
                        tab__opts(_t);
                        _t = _retTree;
                        ignore__sibs(_t);
                        _t = _retTree;
                        _t = __t150;
                        _t = _t.getNextSibling();
                        break;
                    }
                    case EACH:
                    {
                        AST __t148 = _t;
                        n = (ASTNode)_t;
                        match(_t,EACH);
                        _t = _t.getFirstChild();
                        t1 = (ASTNode)_t;
                        match(_t,TABLE__NAME);
                        _t = _t.getNextSibling();
                        tb = t1;
                        tab__opts(_t);
                        _t = _retTree;
                        ignore__sibs(_t);
                        _t = _retTree;
                        _t = __t148;
                        _t = _t.getNextSibling();
                        break;
                    }
                    default:
                    {
                        throw new NoViableAltException(_t);
                    }
                    }
                    }
                    // tb holds the table of the item just read, and recording happens after the
                    // item's OF phrases, so their tables come first in temp.
                    if (tb!= null) {
                    	checkBounds(tb);
                    	addTableType(((TableName)tb).getName());
                    }
                }
                else {
                    if ( _cnt151>=1 ) { break _loop151; } else {throw new NoViableAltException(_t);}
                }

                _cnt151++;
            } while (true);
            }
            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    /**
     * An optional FIELDS or EXCEPT list (skipped), an optional SYSTEM__VALUE, then optional OF
     * relations, whose tables obj__mods records. Each part may be absent, but the parts must come
     * in this order.
     */
    public final void tab__opts(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            // Only one of FIELDS and EXCEPT is read here; whichever comes second would have to be
            // consumed by the caller.
            if (_t.getType()==FIELDS) {
                AST __t169 = _t;
                n = (ASTNode)_t;
                match(_t,FIELDS);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t169;
                _t = _t.getNextSibling();
            }
            else if (_t.getType()==EXCEPT) {
                AST __t170 = _t;
                n = (ASTNode)_t;
                match(_t,EXCEPT);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t170;
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

            // A node outside the range raises NoViableAltException here; in-range nodes fall
            // through to the next optional part.
            if (_t==null) _t=ASTNULL;
            if (_t.getType()==SYSTEM__VALUE) {
                n = (ASTNode)_t;
                match(_t,SYSTEM__VALUE);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

            // OF relations come last, so their tables are recorded after any FIELDS or EXCEPT list
            // has been skipped.
            if (_t==null) _t=ASTNULL;
            if (_t.getType()==OF) {
                obj__mods(_t);
                _t = _retTree;
            }
            else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }


	/**
	 * Optional label and colon, FOR, a new block scope, then one or more record phrases separated
	 * by commas, then block modifiers and the body. Each table is recorded after its tab__opts, so
	 * tables from OF phrases land first: FOR EACH a OF b records b, then a.
	 */
	public final void for__block__st(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode e1 = null;
		ASTNode e2 = null;
		ASTNode e3 = null;
		ASTNode e4 = null;

		try { // for error handling

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			case CHR__COLON:
			case FOR: {
				break;
			}

			case BLOCK__LABEL: {
				ASTNode node = (ASTNode) _t;
				match(_t, BLOCK__LABEL);
				_t = _t.getNextSibling();
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			case CHR__COLON: {
				ASTNode node = (ASTNode) _t;
				match(_t, CHR__COLON);
				_t = _t.getNextSibling();
				break;
			}

			case FOR: {
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}

			ASTNode node = (ASTNode) _t;
			match(_t, FOR);
			_t = _t.getNextSibling();
			// The scope opens before the record phrases, so every table of this FOR lands in its
			// own list rather than the enclosing one.
			beginScope();

			int _cnt164 = 0;

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				// The first node that cannot start a record phrase ends the list. With nothing
				// read yet, _cnt164 is 0 and this is an error.
				if (_t.getType() != CHR__COMMA && _t.getType() != TABLE__NAME && _t.getType() != FIRST
						&& _t.getType() != LAST && _t.getType() != EACH) {

					// At least one record phrase has been read, so modifiers are consumed until
					// the block body starts.
					if (_cnt164 >= 1) {

						// block modifiers, then the block body
						while (true) {

							if (_t == null) {
								_t = ASTNULL;
							}

							if (_t.getType() != TRANSACTION && _t.getType() != BREAK && _t.getType() != WHILE
									&& _t.getType() != ON && _t.getType() != STOP__AFTER
									&& _t.getType() != QUERY__TUNING && _t.getType() != WITH
									&& _t.getType() != BY) {

								// block__body runs once, and the outer loop ends right after it,
								// so the body is always the last part walked here.
								block__body(_t);
								_t = _retTree;
								break;
							}

							bk__mod(_t);
							_t = _retTree;
						}
						break;
					}
					throw new NoViableAltException(_t);
				}

				if (_t == null) {
					_t = ASTNULL;
				}

				switch (_t.getType()) {

				case CHR__COMMA: {
					ASTNode node1 = (ASTNode) _t;
					match(_t, CHR__COMMA);
					_t = _t.getNextSibling();
					break;
				}

				case TABLE__NAME:
				case FIRST:
				case LAST:
				case EACH: {
					break;
				}

				default: {
					throw new NoViableAltException(_t);
				}

				}

				if (_t == null) {
					_t = ASTNULL;
				}

				switch (_t.getType()) {

				// A bare table may carry options here as well, unlike in dbspec.
				case TABLE__NAME: {
					e4 = (ASTNode) _t;
					match(_t, TABLE__NAME);
					_t = _t.getNextSibling();
					// tab__opts runs before the table itself is checked and recorded, which is
					// what puts OF tables ahead of it in temp.
					tab__opts(_t);
					_t = _retTree;
					// The bound check comes after the options, so an OF table lying past the
					// offset stops the walk before this table is recorded.
					checkBounds(e4);
					addTableType(((TableName)e4).getName());
					break;
				}

				case FIRST: {
					AST __t161 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, FIRST);
					_t = _t.getFirstChild();

					e2 = (ASTNode) _t;
					match(_t, TABLE__NAME);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					_t = __t161;
					_t = _t.getNextSibling();
					checkBounds(e2);
					addTableType(((TableName)e2).getName());
					break;
				}

				case LAST: {
					AST __t162 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, LAST);
					_t = _t.getFirstChild();

					e3 = (ASTNode) _t;
					match(_t, TABLE__NAME);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					_t = __t162;
					_t = _t.getNextSibling();
					checkBounds(e3);
					addTableType(((TableName)e3).getName());
					break;
				}

				case EACH: {
					AST __t160 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, EACH);
					_t = _t.getFirstChild();

					e1 = (ASTNode) _t;
					match(_t, TABLE__NAME);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					_t = __t160;
					_t = _t.getNextSibling();
					checkBounds(e1);
					addTableType(((TableName)e1).getName());
					break;
				}

				default: {
					throw new NoViableAltException(_t);
				}

				}

				_cnt164++;
			}
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * One or more OF subtrees, each recording its table in the current block list. obj__mod throws
	 * on a non-OF first node, so at least one is required.
	 */
	public final void obj__mods(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			obj__mod(_t);
			_t = _retTree;

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() != OF) {
					break;
				}

				obj__mod(_t);
				_t = _retTree;
			}
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * OF subtree whose first child is the table. The name is checked against the offset after
	 * stepping past the subtree, then recorded through addTableType in temp.
	 */
	public final void obj__mod(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode t = null;

		try { // for error handling

			AST __t177 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, OF);
			_t = _t.getFirstChild();

			t = (ASTNode) _t;
			match(_t, TABLE__NAME);
			_t = _t.getNextSibling();
			_t = __t177;
			_t = _t.getNextSibling();
			// If match had failed, the catch would skip this, so an OF without a table records
			// nothing.
			checkBounds(t);
			addTableType(((TableName)t).getName());
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * Same loop as obj__mods, but each table goes to procTemp through fndobj__mod. FIND statements
	 * use it.
	 */
	public final void fndobj__mods(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			fndobj__mod(_t);
			_t = _retTree;

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() != OF) {
					break;
				}

				fndobj__mod(_t);
				_t = _retTree;
			}
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * Same as obj__mod, except that the table goes to procTemp with source type 180 through
	 * addTableTypeFromFind.
	 */
	public final void fndobj__mod(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode t = null;

		try { // for error handling

			AST __t182 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, OF);
			_t = _t.getFirstChild();

			t = (ASTNode) _t;
			match(_t, TABLE__NAME);
			_t = _t.getNextSibling();
			_t = __t182;
			_t = _t.getNextSibling();
			checkBounds(t);
			// OF tables in a FIND always go to procTemp, even when the FIND's own table goes to
			// temp because the scope is nested.
			addTableTypeFromFind(((TableName)t).getName());
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * BY subtree: nested BY children are walked first, recursively, then the EXPRESSION whose
	 * start position and length give the break-by range, then an optional DESCENDING.
	 */
	public final void by__expn(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode e = null;

		try { // for error handling

			AST __t191 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, BY);
			_t = _t.getFirstChild();

			// Nested BY children are handled before this level's expression, so their ranges are
			// recorded first.
			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() != BY) {
					break;
				}

				by__expn(_t);
				_t = _retTree;
			}

			e = (ASTNode) _t;
			match(_t, EXPRESSION);
			_t = _t.getNextSibling();

			// Expression supplies the source offsets of the sort key; match has already checked
			// that the node is an EXPRESSION.
			Expression exp = (Expression) e;

			// addBreakBy decides, from breakFound, whether the range is stored.
			if (exp != null) {
				addBreakBy(exp.getStartPosition(), exp.getLength());
			}

			if (_t == null) {
				_t = ASTNULL;
			}

			// Only DESCENDING or the end of the children may follow the expression.
			switch (_t.getType()) {

			case NULL_TREE_LOOKAHEAD: {
				break;
			}

			case DESCENDING: {
				ASTNode node1 = (ASTNode) _t;
				match(_t, DESCENDING);
				_t = _t.getNextSibling();
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}

			_t = __t191;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * *************************************************************************
	 * Supporting ABL statement constructs *
	 * *************************************************************************
	 */
	public final void abl_stmt_chld(AST _t) throws RecognitionException {

		// FIND, CREATE and BUFFER__COMPARE are examined. Any other statement is skipped with
		// ignore__sibs, followed by an optional delimiter or END; the END case goes through
		// end__statement and can close a scope.
		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			if (_t == null) {
				_t = ASTNULL;
			}

			// The first child's type picks the handler; no other child is inspected before that
			// choice.
			if (_t.getType() == FIND) {

				find__stmt(_t);
				_t = _retTree;
			}
			else if (_t.getType() == CREATE) {

				create__stmt(_t);
				_t = _retTree;
			}
			else if (_t.getType() == BUFFER__COMPARE) {

				bufcmp_stmt(_t);
				_t = _retTree;
			}
			else {

				if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				if (_t == null) {
					_t = ASTNULL;
				}

				// ignore__sibs has usually consumed a trailing delimiter already, so this switch
				// mostly sees ASTNULL.
				switch (_t.getType()) {

				case NULL_TREE_LOOKAHEAD: {
					break;
				}

				case EOS__COLON:
				case EOS__DOT:
				case END__STATEMENT: {
					end__of__stat(_t);
					_t = _retTree;
					break;
				}

				default: {
					throw new NoViableAltException(_t);
				}

				}
			}
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * Records the table a FIND reads. When isNestedScope holds, the table goes to temp with source
	 * type 180, so endScope later carries it into the enclosing list; otherwise it goes to
	 * procTemp. Example: a top-level FIND finds temp off the stack and writes to procTemp, and a
	 * FIND inside a DO block writes to the DO block's list.
	 */
	public final void find__stmt(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode tb = null;
		ASTNode tb1 = null;
		ASTNode tb2 = null;
		ASTNode tb3 = null;
		ASTNode tb4 = null;
		ASTNode tb5 = null;

		try { // for error handling

			AST __t206 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, FIND);
			_t = _t.getFirstChild();

			// checkProcedureScope runs before any table is read, so procTemp points at a stacked
			// main list when no procedure body is open.
			checkProcedureScope();

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			// Plain FIND form: the table is a direct child, not wrapped in a NEXT, PREV, FIRST,
			// LAST or CURRENT subtree, so there is no subtree node to restore afterwards.
			case TABLE__NAME: {
				tb5 = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == SYSTEM__VALUE) {

					ASTNode node1 = (ASTNode) _t;
					match(_t, SYSTEM__VALUE);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == OF) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				// The bound is checked after the OF phrases and the rest of the siblings, so any
				// OF table has already been recorded when the FIND table is checked.
				checkBounds(tb5);

				if (tb5 != null) {

					// In a nested scope the entry goes to temp with source type 180 and the method
					// leaves the switch at once, so addTableTypeFromFind is not also called.
					if (isNestedScope()) {
						addTableType(((TableName)tb5).getName(), 180);
						break;
					}
					// Outside a nested scope the table is recorded at procedure level.
					addTableTypeFromFind(((TableName)tb5).getName());
				}
				break;
			}

			case NEXT: {
				AST __t208 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, NEXT);
				_t = _t.getFirstChild();

				tb = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == OF) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb);

				if (tb != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb).getName(), 180);
					}
					else {
						addTableTypeFromFind(((TableName)tb).getName());
					}
				}

				// Each wrapped form returns to its own subtree node before leaving the switch, so
				// the code after the switch continues from the wrapper's next sibling.
				_t = __t208;
				_t = _t.getNextSibling();
				break;
			}

			// CURRENT takes no OF phrase; everything after its table is skipped.
			case CURRENT: {
				AST __t216 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, CURRENT);
				_t = _t.getFirstChild();

				tb4 = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb4);

				if (tb4 != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb4).getName(), 180);
					}
					else {
						addTableTypeFromFind(((TableName)tb4).getName());
					}
				}

				_t = __t216;
				_t = _t.getNextSibling();
				break;
			}

			case PREV: {
				AST __t210 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, PREV);
				_t = _t.getFirstChild();

				tb1 = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == OF) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb1);

				if (tb1 != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb1).getName(), 180);
					}
					else {
						addTableTypeFromFind(((TableName)tb1).getName());
					}
				}

				_t = __t210;
				_t = _t.getNextSibling();
				break;
			}

			case FIRST: {
				AST __t212 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, FIRST);
				_t = _t.getFirstChild();

				tb2 = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == OF) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb2);

				if (tb2 != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb2).getName(), 180);
					}
					else {
						addTableTypeFromFind(((TableName)tb2).getName());
					}
				}

				_t = __t212;
				_t = _t.getNextSibling();
				break;
			}

			case LAST: {
				AST __t214 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, LAST);
				_t = _t.getFirstChild();

				tb3 = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == OF) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb3);

				if (tb3 != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb3).getName(), 180);
					}
					else {
						addTableTypeFromFind(((TableName)tb3).getName());
					}
				}

				_t = __t214;
				_t = _t.getNextSibling();
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}

			// Skips whatever follows the table part inside the FIND subtree, then steps past the
			// FIND node.
			ignore__sibs(_t);
			_t = _retTree;
			_t = __t206;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * A CREATE with a table records it: with source type 181 in temp inside a nested scope,
	 * otherwise in procTemp. Any other CREATE form is skipped. Unlike FIND, checkProcedureScope
	 * runs only once a table has been found.
	 */
	public final void create__stmt(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode tb = null;

		try { // for error handling

			AST __t220 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, CREATE);
			_t = _t.getFirstChild();

			if (_t == null) {
				_t = ASTNULL;
			}

			// Only a TABLE__NAME as the first child counts as creating a record; other CREATE
			// forms take the else branch.
			if (_t.getType() == TABLE__NAME) {

				tb = (ASTNode) _t;
				match(_t, TABLE__NAME);
				_t = _t.getNextSibling();

				ignore__sibs(_t);
				_t = _retTree;

				// Order matters here: the procedure list is made current, the bound is checked,
				// and only then is the entry written.
				if (tb != null) {
					checkProcedureScope();
					checkBounds(tb);

					if (isNestedScope()) {
						addTableType(((TableName)tb).getName(), 181);
					}
					else {
						addTableTypeFromFind(((TableName)tb).getName());
					}
				}
			}
			else {

				// A non-table CREATE is still required to have an in-range first child or no child
				// at all.
				if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;
			}

			_t = __t220;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * Walks the children of a BUFFER-COMPARE node as statements, so blocks nested in it are
	 * visited.
	 */
	public final void bufcmp_stmt(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			AST __t223 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, BUFFER__COMPARE);
			_t = _t.getFirstChild();

			// statements stops at the first child outside the statement range and reports nothing
			// for it.
			statements(_t);
			_t = _retTree;
			_t = __t223;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}

	/**
	 * CASE header and an optional delimiter, then a new block scope holding each WHEN expression
	 * THEN statement and any other statements, then an optional OTHERWISE statement. The scope is
	 * closed by an END statement walked in the loop.
	 */
	public final void case__block__st(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			casestmt(_t);
			_t = _retTree;

			if (_t == null) {
				_t = ASTNULL;
			}

			if (_t.getType() != EOS__COLON && _t.getType() != EOS__DOT) {

				if (_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES) {
					throw new NoViableAltException(_t);
				}
			}
			else {

				statement__delimiter(_t);
				_t = _retTree;
			}

			// The scope opens after the header, so every branch shares one list.
			beginScope();

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				// A WHEN branch must be followed by EXPRESSION, THEN and a statement, in that
				// order, or match reports the mismatch.
				if (_t.getType() == WHEN) {

					ASTNode node = (ASTNode) _t;
					match(_t, WHEN);
					_t = _t.getNextSibling();

					ASTNode node1 = (ASTNode) _t;
					match(_t, EXPRESSION);
					_t = _t.getNextSibling();

					ASTNode node2 = (ASTNode) _t;
					match(_t, THEN);
					_t = _t.getNextSibling();

					statement(_t);
					_t = _retTree;
					continue;
				}

				// The loop ends at the first node outside the statement range, normally ASTNULL at
				// the end of the children.
				if (_t.getType() < SAX__READER || _t.getType() > SKIP__GROUP__DUPLICATES) {
					break;
				}

				statement(_t);
				_t = _retTree;
			}

			if (_t == null) {
				_t = ASTNULL;
			}

			// OTHERWISE is expected here only when the loop stopped on it.
			switch (_t.getType()) {

			case NULL_TREE_LOOKAHEAD: {
				break;
			}

			case OTHERWISE: {
				ASTNode node = (ASTNode) _t;
				match(_t, OTHERWISE);
				_t = _t.getNextSibling();

				statement(_t);
				_t = _retTree;
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}
		}
		catch (RecognitionException ex) {

			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		_retTree = _t;
	}



	/**
	 * CASE subtree with an optional EXPRESSION child; nothing is recorded.
	 */
	public final void casestmt(AST _t) throws RecognitionException {

		ASTNode casestmt_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t525 = _t;
			ASTNode tmp29_AST_in = (ASTNode) _t;
			match(_t, CASE);
			_t = _t.getFirstChild();

			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case EXPRESSION:  {
				ASTNode tmp30_AST_in = (ASTNode) _t;
				match(_t, EXPRESSION);
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD: break;
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			_t = __t525;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * IF, EXPRESSION and THEN, then either an end marker or one statement, an optional ELSE with
	 * the same choice, and a final optional delimiter or END. Branch statements go through
	 * statement, so they are checked against the offset.
	 */
	public final void if__then__st(AST _t) throws RecognitionException {

		ASTNode if__then__st_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp31_AST_in = (ASTNode) _t;
			match(_t, IF);
			_t = _t.getNextSibling();

			ASTNode tmp32_AST_in = (ASTNode) _t;
			match(_t, EXPRESSION);
			_t = _t.getNextSibling();

			ASTNode tmp33_AST_in = (ASTNode) _t;
			match(_t, THEN);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			// the end-of-statement tokens lie inside the statement range, so they are tested first
			if ((_t.getType() == EOS__COLON || _t.getType() == EOS__DOT || _t.getType() == END__STATEMENT)) {
				end__of__stat(_t);
				_t = _retTree;
			}
			else if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
				statement(_t);
				_t = _retTree;
			}
			else {
				throw new NoViableAltException(_t);
			}
			// Without ELSE, the node after the THEN branch may be the end of the children or an
			// end marker, which is consumed below.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case ELSE:  {
				ASTNode tmp34_AST_in = (ASTNode) _t;
				match(_t, ELSE);
				_t = _t.getNextSibling();
				if (_t == null) { _t = ASTNULL; }
				if ((_t.getType() == EOS__COLON || _t.getType() == EOS__DOT || _t.getType() == END__STATEMENT)) {
					end__of__stat(_t);
					_t = _retTree;
				}
				else if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
					statement(_t);
					_t = _retTree;
				}
				else {
					throw new NoViableAltException(_t);
				}
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EOS__COLON:  case EOS__DOT:  case END__STATEMENT:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// An END here is walked by end__of__stat and so closes the innermost scope.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case EOS__COLON:  case EOS__DOT:  case END__STATEMENT:  {
				end__of__stat(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Skips the PROCEDURE header, then opens the body's procedure-level list. The body's END
	 * closes that list through endScope, which also clears procedureScope.
	 */
	public final void procedure__dec(AST _t) throws RecognitionException {

		ASTNode procedure__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			procdef(_t);
			_t = _retTree;
			// The list opens after procdef, so header tokens never add entries to it.
			beginProcedureScope();
			{
				_loop543:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop543;
					}

				} while (true);
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * PROCEDURE keyword and the rest of the header; ignore__sibs also consumes the delimiter
	 * through end__of__stat.
	 */
	public final void procdef(AST _t) throws RecognitionException {

		ASTNode procdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp35_AST_in = (ASTNode) _t;
			match(_t, PROCEDURE);
			_t = _t.getNextSibling();
			ignore__sibs(_t);
			_t = _retTree;
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * DEFINE, optional [NEW] SHARED, PRIVATE, PUBLIC or PROTECTED, optional STATIC, QUERY and the
	 * name. The name is checked against the offset and recorded as a defined query in procTemp,
	 * and the rest of the definition is skipped.
	 */
	public final void query__dec(AST _t) throws RecognitionException {

		ASTNode query__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;
		ASTNode id = null;

		try { 
			ASTNode tmp36_AST_in = (ASTNode) _t;
			match(_t, DEFINE);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			// The outer switch reads at most one access group; STATIC is left for the next switch.
			switch ( _t.getType()) {
			// When SHARED comes first, the inner switch consumes nothing and SHARED is matched
			// below; NEW must be followed by SHARED.
			case NEW:  case SHARED:  {
				if (_t == null) { _t = ASTNULL; }
				switch ( _t.getType()) {
				case NEW:  {
					ASTNode tmp37_AST_in = (ASTNode) _t;
					match(_t, NEW);
					_t = _t.getNextSibling();
					break;
				}
				case SHARED:  {
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
				ASTNode tmp38_AST_in = (ASTNode) _t;
				match(_t, SHARED);
				_t = _t.getNextSibling();
				break;
			}
			case PRIVATE:  {
				ASTNode tmp39_AST_in = (ASTNode) _t;
				match(_t, PRIVATE);
				_t = _t.getNextSibling();
				break;
			}
			case PUBLIC:  {
				ASTNode tmp40_AST_in = (ASTNode) _t;
				match(_t, PUBLIC);
				_t = _t.getNextSibling();
				break;
			}
			case PROTECTED:  {
				ASTNode tmp41_AST_in = (ASTNode) _t;
				match(_t, PROTECTED);
				_t = _t.getNextSibling();
				break;
			}
			case QUERY:  case STATIC:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case QUERY:  {
				break;
			}
			case STATIC:  {
				ASTNode tmp42_AST_in = (ASTNode) _t;
				match(_t, STATIC);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// The QUERY keyword and the name are both required, so a missing name is reported and
			// nothing is recorded.
			ASTNode tmp43_AST_in = (ASTNode) _t;
			match(_t, QUERY);
			_t = _t.getNextSibling();
			id = (ASTNode)_t;
			match(_t, IDENTIFIER);
			_t = _t.getNextSibling();
			// checkProcedureScope comes before addQueryType, so procTemp is a stacked list when
			// the entry is added.
			checkProcedureScope();
			checkBounds(id);
			addQueryType(((Identifier)id).getName(), true);
			ignore__sibs(_t);
			_t = _retTree;
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Matches OPEN, and opnqry__st reads the query part beneath it.
	 */
	public final void opn__qry(AST _t) throws RecognitionException {

		ASTNode opn__qry_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t547 = _t;
			ASTNode tmp44_AST_in = (ASTNode) _t;
			match(_t, OPEN);
			_t = _t.getFirstChild();
			opnqry__st(_t);
			_t = _retTree;
			_t = __t547;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * QUERY and the name: the name is checked against the offset and recorded as an opened query
	 * (define false) in procTemp. The rest of the statement, including its record phrases, is
	 * skipped without recording tables.
	 */
	public final void opnqry__st(AST _t) throws RecognitionException {

		ASTNode opnqry__st_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;
		ASTNode id = null;

		try { 
			ASTNode tmp45_AST_in = (ASTNode) _t;
			match(_t, QUERY);
			_t = _t.getNextSibling();
			id = (ASTNode)_t;
			match(_t, IDENTIFIER);
			_t = _t.getNextSibling();
			// Same order as in query__dec: procedure list first, then the bound check, then the
			// entry.
			checkProcedureScope();
			checkBounds(id);
			addQueryType(((Identifier)id).getName(), false);
			ignore__sibs(_t);
			_t = _retTree;
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * CATCH, the ARGUMENT node, an optional delimiter, then a new block scope for the body. The
	 * END in the body closes that scope.
	 */
	public final void catchdef(AST _t) throws RecognitionException {

		ASTNode catchdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp46_AST_in = (ASTNode) _t;
			match(_t, CATCH);
			_t = _t.getNextSibling();

			ASTNode tmp47_AST_in = (ASTNode) _t;
			match(_t, ARGUMENT);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			if ((_t.getType() == EOS__COLON || _t.getType() == EOS__DOT)) {
				statement__delimiter(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES)) {
				throw new NoViableAltException(_t);
			}
			// Opened after the delimiter, so only body statements fall into this list.
			beginScope();
			{
				_loop558:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop558;
					}

				} while (true);
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * FINALLY, an optional delimiter, then a new block scope for the body, which the body's END
	 * closes.
	 */
	public final void finallydef(AST _t) throws RecognitionException {

		ASTNode finallydef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp48_AST_in = (ASTNode) _t;
			match(_t, FINALLY);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			if ((_t.getType() == EOS__COLON || _t.getType() == EOS__DOT)) {
				statement__delimiter(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES)) {
				throw new NoViableAltException(_t);
			}
			beginScope();
			{
				_loop561:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop561;
					}

				} while (true);
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Matches TRIGGER__PHRASE; trigph walks the trigger blocks beneath it.
	 */
	public final void trigger__phrase(AST _t) throws RecognitionException {

		ASTNode trigger__phrase_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t565 = _t;
			ASTNode tmp49_AST_in = (ASTNode) _t;
			match(_t, TRIGGER__PHRASE);
			_t = _t.getFirstChild();
			trigph(_t);
			_t = _retTree;
			_t = __t565;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * TRIGGERS, a new block scope, each TRIGGER__BLOCK in turn, then a required END__STATEMENT
	 * that closes the scope through end__statement.
	 */
	public final void trigph(AST _t) throws RecognitionException {

		ASTNode trigph_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp50_AST_in = (ASTNode) _t;
			match(_t, TRIGGERS);
			_t = _t.getNextSibling();
			// All trigger blocks of one phrase share this single list.
			beginScope();
			{
				_loop569:
				do {
					if (_t == null) { _t = ASTNULL; }
					if ((_t.getType() == TRIGGER__BLOCK)) {
						trigger__block(_t);
						_t = _retTree;
					}
					else {
						break _loop569;
					}

				} while (true);
			}
			// A missing END here is a recognition error, and the scope is then left open.
			end__statement(_t);
			_t = _retTree;
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * CREATE widget: nodes in _tokenSet_1 are skipped until a trigger phrase, a delimiter or the
	 * end of the children; a trigger phrase is walked.
	 */
	public final void crwidget(AST _t) throws RecognitionException {

		ASTNode crwidget_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp51_AST_in = (ASTNode) _t;
			match(_t, CREATE);
			_t = _t.getNextSibling();

			{
				_loop535:
				do {
					if (_t == null) { _t = ASTNULL; }
					// The skip stops at the first node outside _tokenSet_1, which the switch below
					// must recognise.
					if ((_tokenSet_1.member(_t.getType()))) {
						ASTNode tmp52_AST_in = (ASTNode) _t;
						match(_t, _tokenSet_1);
						_t = _t.getNextSibling();
					}
					else {
						break _loop535;
					}

				} while (true);
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case TRIGGER__PHRASE:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EOS__COLON:  case EOS__DOT:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Skips nodes in _tokenSet_1, then walks an optional trigger phrase; a delimiter or the end of
	 * the children is left for parm__def.
	 */
	public final void parmdef(AST _t) throws RecognitionException {

		ASTNode parmdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			{
				_loop596:
				do {
					if (_t == null) { _t = ASTNULL; }
					if ((_tokenSet_1.member(_t.getType()))) {
						ASTNode tmp53_AST_in = (ASTNode) _t;
						match(_t, _tokenSet_1);
						_t = _t.getNextSibling();
					}
					else {
						break _loop596;
					}

				} while (true);
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case TRIGGER__PHRASE:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EOS__COLON:  case EOS__DOT:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Same as parmdef: nodes in _tokenSet_1 are skipped, an optional trigger phrase is walked, and
	 * the delimiter is left for var__def.
	 */
	public final void vardef(AST _t) throws RecognitionException {

		ASTNode vardef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			{
				_loop593:
				do {
					if (_t == null) { _t = ASTNULL; }
					if ((_tokenSet_1.member(_t.getType()))) {
						ASTNode tmp54_AST_in = (ASTNode) _t;
						match(_t, _tokenSet_1);
						_t = _t.getNextSibling();
					}
					else {
						break _loop593;
					}

				} while (true);
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case TRIGGER__PHRASE:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EOS__COLON:  case EOS__DOT:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * UPDATE: optional UNLESS-HIDDEN, field items, GO-ON and EXCEPT lists (skipped), IN WINDOW
	 * with an expression, a frame phrase, then an optional EDITING block whose statements are
	 * walked. Each switch accepts the types of all later parts, so any part may be absent, but the
	 * parts must come in this order.
	 */
	public final void upd(AST _t) throws RecognitionException {

		ASTNode upd_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t574 = _t;
			ASTNode tmp55_AST_in = (ASTNode) _t;
			match(_t, UPDATE);
			_t = _t.getFirstChild();

			if (_t == null) { _t = ASTNULL; }
			// The accepted list here holds every part that may come later, which is what makes
			// UNLESS-HIDDEN optional.
			switch ( _t.getType()) {
			case UNLESS__HIDDEN:  {
				ASTNode tmp56_AST_in = (ASTNode) _t;
				match(_t, UNLESS__HIDDEN);
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EDITING__BLOCK:  case FRAME__FIELD__ITEM:  case FRAME__PHRASE:  case EXCEPT:  case IN:  case GO__ON:  
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			{
				// Any number of FRAME__FIELD__ITEM nodes, including none, are consumed as single
				// nodes.
				_loop578:
				do {
					if (_t == null) { _t = ASTNULL; }
					if ((_t.getType() == FRAME__FIELD__ITEM)) {
						ASTNode tmp57_AST_in = (ASTNode) _t;
						match(_t, FRAME__FIELD__ITEM);
						_t = _t.getNextSibling();
					}
					else {
						break _loop578;
					}

				} while (true);
			}
			// GO-ON and EXCEPT lists are skipped whole, so keys or fields named in them are not
			// recorded.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case GO__ON:  {
				AST __t580 = _t;
				ASTNode tmp58_AST_in = (ASTNode) _t;
				match(_t, GO__ON);
				_t = _t.getFirstChild();
				ignore__sibs(_t);
				_t = _retTree;
				_t = __t580;
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EDITING__BLOCK:  case FRAME__PHRASE:  case EXCEPT:  case IN:  
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case EXCEPT:  {
				AST __t582 = _t;
				ASTNode tmp59_AST_in = (ASTNode) _t;
				match(_t, EXCEPT);
				_t = _t.getFirstChild();
				ignore__sibs(_t);
				_t = _retTree;
				_t = __t582;
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EDITING__BLOCK:  case FRAME__PHRASE:  case IN:  
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// IN requires WINDOW and an EXPRESSION right after it.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case IN:  {
				ASTNode tmp60_AST_in = (ASTNode) _t;
				match(_t, IN);
				_t = _t.getNextSibling();
				ASTNode tmp61_AST_in = (ASTNode) _t;
				match(_t, WINDOW);
				_t = _t.getNextSibling();
				ASTNode tmp62_AST_in = (ASTNode) _t;
				match(_t, EXPRESSION);
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EDITING__BLOCK:  case FRAME__PHRASE:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case FRAME__PHRASE:  {
				ASTNode tmp64_AST_in = (ASTNode) _t;
				match(_t, FRAME__PHRASE);
				_t = _t.getNextSibling();
				break;
			}
			case NULL_TREE_LOOKAHEAD:  case EDITING__BLOCK:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// EDITING__BLOCK must be the last child; any other node here is a recognition error.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case EDITING__BLOCK:  {
				editing__block(_t);
				_t = _retTree;
				break;
			}
			case NULL_TREE_LOOKAHEAD:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			_t = __t574;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	/**
	 * Opens a block scope before EDITING, walks an optional end marker, then the statements; an
	 * END among them closes the scope.
	 */
	public final void editing__block(AST _t) throws RecognitionException {

		ASTNode editing__block_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t584 = _t;
			ASTNode tmp65_AST_in = (ASTNode) _t;
			match(_t, EDITING__BLOCK);
			_t = _t.getFirstChild();
			// beginScope runs before match, so even a malformed EDITING block pushes a list.
			beginScope();
			ASTNode tmp66_AST_in = (ASTNode) _t;
			match(_t, EDITING);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			if ((_t.getType() == EOS__COLON || _t.getType() == EOS__DOT || _t.getType() == END__STATEMENT)) {
				end__of__stat(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < NULL_TREE_LOOKAHEAD || _t.getType() > SKIP__GROUP__DUPLICATES)) {
				throw new NoViableAltException(_t);
			}
			{
				_loop589:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= SAX__READER && _t.getType() <= SKIP__GROUP__DUPLICATES))) {
						statement(_t);
						_t = _retTree;
					}
					else {
						break _loop589;
					}

				} while (true);
			}
			_t = __t584;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


    /**
     * Token names indexed by token type, which reportError uses through tokenNames. The range
     * tests in this class follow the order listed here: SAX__READER comes right after
     * NULL_TREE_LOOKAHEAD, and SKIP__GROUP__DUPLICATES is the last entry.
     */
    public static final String[] _tokenNames = {
        "<0>",
        "EOF",
        "<2>",
        "NULL_TREE_LOOKAHEAD",
        "SAX__READER",
        "SAX__WRITER",
        "AUTOMATION",
        "CLIENT__PRINCIPAL",
        "SERVER__SOCKET",
        "SOAP__HEADER",
        "SOAP__HEADER__ENTRYREF",
        "COM__HANDLE",
        "LONGCHAR",
        "MEMPTR",
        "HANDLE",
        "PP__REF",
        "INCL__PARAM__REF",
        "PSEUDO__FUNCTION",
        "FILE__NAME__REF",
        "INCLUDE__START",
        "PP__THEN",
        "INCLUDE__REF",
        "FILE__REF",
        "INCL__PARAM__DEF",
        "PP__IF",
        "PP__ELSEIF",
        "PP__ELSE",
        "PP__ENDIF",
        "PP__ANALYZE",
        "PP__SCOPED__DEFINE",
        "PP__GLOBAL__DEFINE",
        "PP__MESSAGE",
        "PP__UNDEFINE",
        "PP__VALUE",
        "PP__VALUE__SUBSET",
        "PP__WS",
        "PP__EOL",
        "NEWLINE",
        "WS",
        "EOS__COLON",
        "EOS__DOT",
        "ML__COMMENT",
        "SL__COMMENT",
        "ATNAME",
        "LETTER",
        "IDENT",
        "HEX__DIGITS",
        "DIGITS",
        "COLON__X__OPTION",
        "QUOTED__STRING",
        "CHR__LPAREN",
        "CHR__RPAREN",
        "CHR__MULTIPLY",
        "CHR__PLUS",
        "CHR__COMMA",
        "CHR__MINUS",
        "CHR__DOT",
        "CHR__DIVIDE",
        "CHR__COLON",
        "CHR__LESS",
        "CHR__LESS__EQUAL",
        "CHR__DIFFERENT",
        "CHR__EQUAL",
        "CHR__GREATER",
        "CHR__GREATER__EQUAL",
        "CHR__QUESTION",
        "CHR__AT",
        "CHR__LBRACK",
        "CHR__RBRACK",
        "CHR__CARET",
        "CHR__AND",
        "CHR__BACKSLASH",
        "CHR__DOUBLE__QT",
        "CHR__SINGLE__QT",
        "CHR__LCURLY",
        "CHR__RCURLY",
        "CHR__TILDE",
        "CHR__PERCENT",
        "CHR__EXCLAMATION",
        "CHR__POUND",
        "CHR__SEMICOLON",
        "CHR__APOSTROPHE",
        "CHR__PIPE",
        "ABL__STATEMENT",
        "ACCUM__FUNCTION",
        "ACCUM__ITEM",
        "ACCUM__EXP",
        "ANNOTATION",
        "ANNOTATION__ATTRIBUTES",
        "ANNOTATION__ATTRIBUTE__VALUE",
        "ANNOTATION__SCOPE",
        "ANNOTATION__TYPE",
        "ANNOTATION__POLICY",
        "ARGUMENT",
        "ARGUMENT__LIST",
        "ARRAY__INDEX",
        "ASSIGN__ITEM",
        "ASSIGNMENT__STATEMENT",
        "AT__PHRASE",
        "BLOCK__LABEL",
        "BUFFER__DECLARATION",
        "BUFFER__PARAMETER__DECLARATION",
        "CASE__BLOCK",
        "CATCH__BLOCK",
        "CAST",
        "CONSTANT",
        "COMPILATION__UNIT",
        "CONSTRUCTOR__DECLARATION",
        "CREATE__WIDGET",
        "DATASET__DECLARATION",
        "DATASOURCE__DECLARATION",
        "DATE__LITERAL",
        "DB__DECLARATION",
        "DB__TABLE__DECLARATION",
        "DB__COLUMN__DECLARATION",
        "DB__INDEX__DECLARATION",
        "DESTRUCTOR__DECLARATION",
        "DELETE__WIDGET",
        "DISPLAY__ITEM",
        "DO__BLOCK",
        "EDITING__BLOCK",
        "END__STATEMENT",
        "ENUM__DECLARATION",
        "ENUMERATOR__DEFINITION",
        "ENUMERATOR__ITEM",
        "EXPRESSION",
        "EXPRESSION__STATEMENT",
        "EVENT__DECLARATION",
        "EVENT__DELEGATE",
        "EVENT__LIST",
        "EVENT__SIGNATURE",
        "EVENT__WIDGET",
        "FIELD__DECLARATION",
        "FIELD__OPTIONS",
        "FIELD__STATEMENT",
        "FILE__NAME__NODE",
        "FINALLY__BLOCK",
        "FLOW__CONTROL__STATEMENT",
        "FOR__BLOCK",
        "FRAME__FIELD",
        "FRAME__FIELD__ITEM",
        "FRAME__CONTROL__STATEMENT",
        "FRAME__PHRASE",
        "FUNCTION__DECLARATION",
        "IDENTIFIER",
        "IDENTIFIER__EXTENDED",
        "IF__THEN__STATEMENT",
        "IMPORT__PACKAGE",
        "INDEX__DECLARATION",
        "INDEX__FIELD",
        "INLINE__VARIABLE",
        "LABEL__REF",
        "METHOD__DECLARATION",
        "METHOD__CALL",
        "NEW__INSTANCE",
        "NUMBER__LITERAL",
        "PARAMETER__DECLARATION",
        "PARAMETER__ENTRY",
        "PARAMETER__LIST",
        "PREPROCESSOR__REFERENCE",
        "PREPROCESSOR__STATEMENT",
        "PROCEDURE__DECLARATION",
        "PROCEDURE__NAME",
        "PROGRAM__RUN__NAME",
        "PROPERTY__DECLARATION",
        "PROPERTY__METHOD",
        "PUBLISH__STATEMENT",
        "QUALIFIED__REFERENCE",
        "QUERY__STATEMENT",
        "OPENQUERY__STATEMENT",
        "QUERY__DECLARATION",
        "RELEASE__WIDGET",
        "RELEASE__EXTERNAL",
        "REPEAT__BLOCK",
        "RUN__STATEMENT",
        "SCHEMA__REFERENCE",
        "SQL__STATEMENT",
        "STATIC__CONSTRUCTOR",
        "STREAM__DECLARATION",
        "SYSTEM__FUNCTION",
        "SYSTEM__HANDLE",
        "SYSTEM__FLAG",
        "SYSTEM__VALUE",
        "SUBSCRIBE__STATEMENT",
        "TABLE__NAME",
        "TRIGGER__BLOCK",
        "TRIGGER__PHRASE",
        "TRIGGER__STATEMENT",
        "TRIGGER__PROCEDURE",
        "TEMP__TABLE__DECLARATION",
        "TYPE__DECLARATION",
        "TYPE__NAME",
        "UI__DECLARATION",
        "UI__WIDGET",
        "UNSUBSCRIBE__STATEMENT",
        "USING__DECLARATION",
        "VARIABLE__DECLARATION",
        "VIEW__OPTIONS",
        "WIDGET__LIST",
        "WORK__TABLE__DECLARATION",
        "LEFT",
        "OUTER__JOIN",
        "ACCUMULATE",
        "TOTAL",
        "LABEL",
        "COUNT",
        "MAX",
        "MIN",
        "AVERAGE",
        "SUB__TOTAL",
        "SUB__COUNT",
        "SUB__MAX",
        "SUB__MIN",
        "SUB__AVERAGE",
        "ASSIGN",
        "ZZZ",
        "OF",
        "TABLE",
        "NEW",
        "VALUE",
        "OLD",
        "VIEW__AS",
        "ALERT__BOX",
        "BUTTON",
        "BUTTONS",
        "TITLE",
        "MESSAGE",
        "QUESTION",
        "INFORMATION",
        "ERROR",
        "WARNING",
        "CREATE",
        "ALIAS",
        "FOR",
        "DATABASE",
        "NO__ERROR",
        "ALL",
        "ANALYZE",
        "OUTPUT",
        "APPEND",
        "UNIT",
        "FILE",
        "STATEMENT",
        "COMPILE",
        "RUN",
        "INSERT",
        "APPLY",
        "TO",
        "CURRENT__WINDOW",
        "NO__RETURN__VALUE",
        "INPUT",
        "FRAME",
        "BROWSE",
        "AT",
        "PROMPT",
        "DISPLAY",
        "BACKGROUND",
        "SKIP",
        "SPACE",
        "BELL",
        "TRANSACTION",
        "BREAK",
        "WHILE",
        "ON",
        "ENDKEY",
        "END__KEY",
        "STOP",
        "STOP__AFTER",
        "QUIT",
        "QUERY__TUNING",
        "WITH",
        "BY",
        "GROUP",
        "TRUE",
        "FALSE",
        "YES",
        "NO",
        "LIKE",
        "IMAGE",
        "IMAGE__UP",
        "IMAGE__DOWN",
        "IMAGE__INSENSITIVE",
        "MARGIN__EXTRA",
        "FGCOLOR",
        "BGCOLOR",
        "AUTO__GO",
        "AUTO__ENDKEY",
        "AUTO__END__KEY",
        "FONT",
        "MOUSE__POINTER",
        "DEFAULT",
        "PFCOLOR",
        "DCOLOR",
        "NO__CONVERT__3D__COLORS",
        "NO__FOCUS",
        "FLAT__BUTTON",
        "DROP__TARGET",
        "CONTEXT__HELP__ID",
        "SHARED",
        "PRIVATE",
        "PUBLIC",
        "PROTECTED",
        "QUERY",
        "NO__WAIT",
        "COMBO__BOX",
        "DROP__DOWN__LIST",
        "DROP__DOWN",
        "LIST__ITEMS",
        "LIST__ITEM__PAIRS",
        "SORT",
        "INNER__LINES",
        "AUTO__COMPLETION",
        "UNIQUE__MATCH",
        "MAX__CHARS",
        "TOGGLE__BOX",
        "YES__NO",
        "YES__NO__CANCEL",
        "OK",
        "OK__CANCEL",
        "RETRY__CANCEL",
        "BUFFER__COMPARE",
        "EXCEPT",
        "USING",
        "CASE__SENSITIVE",
        "BINARY",
        "NO__LOBS",
        "EXPLICIT",
        "COMPARES",
        "WHEN",
        "THEN",
        "END",
        "SAVE",
        "RESULT",
        "IN",
        "BUFFER__COPY",
        "STATIC",
        "BUFFER",
        "TEMP__TABLE",
        "PRESELECT",
        "NAMESPACE__URI",
        "NAMESPACE__PREFIX",
        "XML__NODE__NAME",
        "SERIALIZE__NAME",
        "PARAMETER",
        "DESCENDING",
        "CACHE__SIZE",
        "ROW",
        "BYTE",
        "CALL",
        "CAN__FIND",
        "NOT",
        "OTHERWISE",
        "CASE",
        "CATCH",
        "FINALLY",
        "CHOOSE",
        "FIELD",
        "KEYS",
        "AUTO__RETURN",
        "COLOR",
        "PAUSE",
        "ENUM",
        "FLAGS",
        "CLASS",
        "SINGLETON",
        "NO__AUTO__TRIM",
        "USE__WIDGET__POOL",
        "SERIALIZABLE",
        "FINAL",
        "ABSTRACT",
        "TTCODEPAGE",
        "COLUMN__CODEPAGE",
        "CLEAR",
        "NO__PAUSE",
        "CLOSE",
        "DICTIONARY",
        "EQ",
        "NE",
        "LT",
        "LE",
        "GT",
        "GE",
        "MATCHES",
        "BEGINS",
        "CONTAINS",
        "NO__ATTR__SPACE",
        "ATTR__SPACE",
        "DEBUG__LIST",
        "OPTIONS",
        "OPTIONS__FILE",
        "DEFAULT__NOXLATE",
        "GENERATE__MD5",
        "MIN__SIZE",
        "PREPROCESS",
        "STREAM__IO",
        "STRING__XREF",
        "TEXT__SEG__GROWTH",
        "USE__REVVIDEO",
        "USE__UNDERLINE",
        "V6FRAME",
        "XCODE",
        "XREF",
        "INTO",
        "COL",
        "COLUMN",
        "COLUMNS",
        "COLON",
        "WIDTH",
        "WIDTH__CHARS",
        "WIDTH__PIXELS",
        "SIMPLE",
        "CONNECT",
        "DDE",
        "TEXT",
        "FIND__NEXT__OCCURRENCE",
        "FIND__PREV__OCCURRENCE",
        "FIND__CASE__SENSITIVE",
        "FIND__GLOBAL",
        "FIND__WRAP__AROUND",
        "FIND__SELECT",
        "WINDOW__MAXIMIZED",
        "WINDOW__MINIMIZED",
        "WINDOW__NORMAL",
        "WINDOW__DELAYED__MINIMIZE",
        "SHARE__LOCK",
        "EXCLUSIVE__LOCK",
        "NO__LOCK",
        "SEARCH__TARGET",
        "SEARCH__SELF",
        "READ__EXACT__NUM",
        "READ__AVAILABLE",
        "FUNCTION__CALL__TYPE",
        "PROCEDURE__CALL__TYPE",
        "DLL__CALL__TYPE",
        "GET__ATTR__CALL__TYPE",
        "SET__ATTR__CALL__TYPE",
        "HOST__BYTE__ORDER",
        "BIG__ENDIAN",
        "LITTLE__ENDIAN",
        "SAX__UNINITIALIZED",
        "SAX__RUNNING",
        "SAX__COMPLETE",
        "SAX__PARSER__ERROR",
        "ROW__CREATED",
        "ROW__DELETED",
        "ROW__MODIFIED",
        "ROW__UNMODIFIED",
        "LEAK__DETECTION",
        "STOMP__DETECTION",
        "FALSE__LEAKS",
        "STOMP__FREQUENCY",
        "SAX__WRITE_IDLE",
        "SAX__WRITE__BEGIN",
        "SAX__WRITE__TAG",
        "SAX__WRITE__ELEMENT",
        "SAX__WRITE__CONTENT",
        "SAX__WRITE__COMPLETE",
        "SAX__WRITE__ERROR",
        "WIDGET__ID",
        "CONSTRUCTOR",
        "NEXT",
        "LEAVE",
        "RETURN",
        "UNDO",
        "THROW",
        "SOURCE",
        "TARGET",
        "NO__CONVERT",
        "CONVERT",
        "COPY__LOB",
        "FROM",
        "STARTING",
        "OBJECT",
        "DELETE",
        "PROCEDURE",
        "WIDGET",
        "RELEASE",
        "TENANT",
        "WIDGET__POOL",
        "PERSISTENT",
        "DECLARE",
        "CURSOR",
        "FETCH",
        "OPEN",
        "UPDATE",
        "WHERE",
        "CURRENT",
        "FIND",
        "WRITE",
        "ADVISE",
        "START",
        "ITEM",
        "TIME",
        "EXECUTE",
        "COMMAND",
        "INITIATE",
        "APPLICATION",
        "TOPIC",
        "TERMINATE",
        "GET",
        "REQUEST",
        "SEND",
        "DEBUG",
        "SQL",
        "EXTENDED",
        "DATA__BIND",
        "PERFORMANCE",
        "VERBOSE",
        "SUMMARY",
        "OVERRIDE",
        "EVENT",
        "SIGNATURE",
        "VOID",
        "DELEGATE",
        "PROPERTY",
        "AS",
        "NO__UNDO",
        "DEFINE",
        "GLOBAL",
        "VARIABLE",
        "STREAM",
        "DATA__SOURCE",
        "DATASET",
        "MENU",
        "SUB__MENU",
        "WORKFILE",
        "WORK__TABLE",
        "INPUT__OUTPUT",
        "TABLE__HANDLE",
        "DATASET__HANDLE",
        "RECTANGLE",
        "DEFINED",
        "ROUTINE__LEVEL",
        "BLOCK__LEVEL",
        "DESTRUCTOR",
        "DIALOG__BOX",
        "DIALOG__HELP",
        "DISABLE",
        "UNLESS__HIDDEN",
        "TRIGGERS",
        "DUMP",
        "LOAD",
        "ALLOW__REPLICATION",
        "DISCONNECT",
        "DISTINCT",
        "CDECL",
        "STDCALL",
        "PASCAL",
        "ORDINAL",
        "EXTERNAL",
        "DO",
        "DOWN",
        "XML__NODE__TYPE",
        "SERIALIZE__HIDDEN",
        "REFERENCE__ONLY",
        "DATA__RELATION",
        "PARENT__ID__RELATION",
        "PARENT__ID__FIELD",
        "PARENT__FIELDS__BEFORE",
        "PARENT__FIELDS__AFTER",
        "FORMAT",
        "VALIDATE",
        "DECIMALS",
        "COLUMN__LABEL",
        "XML__DATA__TYPE",
        "USE__INDEX",
        "DYNAMIC__FUNCTION",
        "DYNAMIC__INVOKE",
        "SCROLLBAR__HORIZONTAL",
        "NO__WORD__WRAP",
        "SCROLLBAR__VERTICAL",
        "INNER__CHARS",
        "BUFFER__LINES",
        "BUFFER__CHARS",
        "LARGE",
        "NO__BOX",
        "EDGE__CHARS",
        "EDGE__PIXELS",
        "EDITOR",
        "EDITING",
        "EMPTY",
        "ENABLE",
        "FUNCTION",
        "METHOD",
        "INTERFACE",
        "SET",
        "OR",
        "AND",
        "MODULO",
        "MOD",
        "COM__SELF",
        "MENU__ITEM",
        "X__DOCUMENT",
        "X__NODEREF",
        "SOCKET",
        "NOW",
        "TODAY",
        "DYNAMIC__NEW",
        "IF",
        "AVAILABLE",
        "AMBIGUOUS",
        "LOCKED",
        "CURRENT__CHANGED",
        "EXPORT",
        "DELIMITER",
        "NO__LABELS",
        "SIDE__LABELS",
        "PAGE__TOP",
        "NO__UNDERLINE",
        "CENTERED",
        "NO__HIDE",
        "PAGE__BOTTOM",
        "RETAIN",
        "NO__VALIDATE",
        "OVERLAY",
        "TOP__ONLY",
        "SCROLL",
        "USE__TEXT",
        "SCROLLABLE",
        "NO__SCROLLBAR__VERTICAL",
        "SCREEN__IO",
        "DEFAULT__BUTTON",
        "CANCEL__BUTTON",
        "THREE__D",
        "MULTIPLE",
        "SINGLE",
        "SEPARATORS",
        "NO__SEPARATORS",
        "KEEP__TAB__ORDER",
        "NO__HELP",
        "USE__DICT__EXPS",
        "NO__COLUMN__SCROLLING",
        "NO__ASSIGN",
        "NO__ROW__MARKERS",
        "LABEL__FGCOLOR",
        "LABEL__BGCOLOR",
        "LABEL__FONT",
        "LABEL__DCOLOR",
        "FONT__BASED__LAYOUT",
        "EXPANDABLE",
        "NO__EMPTY__SPACE",
        "FIT__LAST__COLUMN",
        "NO__TAB__STOP",
        "NO__AUTO__VALIDATE",
        "CONTEXT__HELP",
        "CONTEXT__HELP__FILE",
        "INHERIT__BGCOLOR",
        "INHERIT__FGCOLOR",
        "NO__INHERIT__BGCOLOR",
        "NO__INHERIT__FGCOLOR",
        "COLUMN__FGCOLOR",
        "COLUMN__BGCOLOR",
        "COLUMN__FONT",
        "COLUMN__DCOLOR",
        "COLUMN__PFCOLOR",
        "REPLICATION__CREATE",
        "REPLICATION__DELETE",
        "BLANK",
        "DISABLE__AUTO__ZAP",
        "PASSWORD__FIELD",
        "DEBLANK",
        "HELP",
        "FIELDS",
        "NATIVE",
        "FILL__IN",
        "FILTERS",
        "INITIAL__FILTER",
        "PREV",
        "FIRST",
        "LAST",
        "PUT",
        "SCREEN",
        "IMPORT",
        "PROMPT__FOR",
        "UNDERLINE",
        "DECIMAL",
        "INTEGER",
        "STRING",
        "WIDGET__HANDLE",
        "TO__ROWID",
        "CAPS",
        "EXP",
        "SQRT",
        "INDEX",
        "R__INDEX",
        "SUBSTITUTE",
        "SUBSTRING",
        "DAY",
        "DATE",
        "LENGTH",
        "LOG",
        "MONTH",
        "RANDOM",
        "ROUND",
        "GET__BYTE",
        "GETBYTE",
        "RAW",
        "GET__SHORT",
        "GET__BYTES",
        "GET__BITS",
        "GET__BYTE__ORDER",
        "TRUNC",
        "TRUNCATE",
        "WEEKDAY",
        "YEAR",
        "LC",
        "GET__DOUBLE",
        "GET__LONG",
        "CAN__DO",
        "SEARCH",
        "US__MSG",
        "KBLABEL",
        "LAST__OF",
        "FIRST__OF",
        "CHR",
        "ASC",
        "KEY__CODE",
        "KEYCODE",
        "GET__INT64",
        "KEY__FUNCTION",
        "KEYFUNCTION",
        "COUNT__OF",
        "KEY__LABEL",
        "KEYLABEL",
        "LOOKUP",
        "ENTRY",
        "FILL",
        "SETUSERID",
        "ENCODE",
        "KEYWORD",
        "PDBNAME",
        "DBTYPE",
        "DBRESTRICTIONS",
        "DBVERSION",
        "DBTASKID",
        "DBPARAM",
        "TRIM",
        "LEFT__TRIM",
        "RIGHT__TRIM",
        "REPLACE",
        "CONNECTED",
        "PROGRAM__NAME",
        "SDBNAME",
        "NUM__ENTRIES",
        "US__CBIT",
        "LIBRARY",
        "MEMBER",
        "KEYWORD__ALL",
        "ABSOLUTE",
        "CAN__QUERY",
        "CAN__SET",
        "LIST__QUERY__ATTRS",
        "LIST__SET__ATTRS",
        "GET__SIZE",
        "GET__POINTER__VALUE",
        "GET__FLOAT",
        "GET__STRING",
        "OS__GETENV",
        "VALID__HANDLE",
        "LIST__EVENTS",
        "VALID__EVENT",
        "LIST__WIDGETS",
        "GET__LICENSE",
        "IS__LEAD__BYTE",
        "NUM__RESULTS",
        "CURRENT__RESULT__ROW",
        "CODEPAGE__CONVERT",
        "QUERY__OFF__END",
        "GET__COLLATIONS",
        "DBCODEPAGE",
        "DBCOLLATION",
        "GET__UNSIGNED__SHORT",
        "RGB__VALUE",
        "LOAD__PICTURE",
        "COMPARE",
        "COLLATE",
        "QUOTER",
        "LOGICAL",
        "IS__CODEPAGE__FIXED",
        "DATETIME",
        "DATETIME__TZ",
        "ISO__DATE",
        "INTERVAL",
        "ADD__INTERVAL",
        "IS__COLUMN__CODEPAGE",
        "NORMALIZE",
        "BASE64__DECODE",
        "BASE64__ENCODE",
        "DECRYPT",
        "ENCRYPT",
        "GENERATE__PBE__KEY",
        "MD5__DIGEST",
        "SHA1__DIGEST",
        "SSL__SERVER__NAME",
        "SET__DB__CLIENT",
        "VALID__OBJECT",
        "HEX__ENCODE",
        "HEX__DECODE",
        "INT64",
        "GET__UNSIGNED__LONG",
        "BOX",
        "UNBOX",
        "MAX__SIZE",
        "FIXED__ONLY",
        "ANSI__ONLY",
        "BUFFER__NAME",
        "BY__POINTER",
        "BY__VARIANT__POINTER",
        "X",
        "Y",
        "X__OF",
        "COL__OF",
        "Y__OF",
        "ROW__OF",
        "LEFT__ALIGNED",
        "COLON__ALIGNED",
        "RIGHT__ALIGNED",
        "MESSAGE__LINE",
        "STATUS__BAR",
        "HIDE",
        "VIEW",
        "UP",
        "FORWARD",
        "MAP",
        "RETURNS",
        "EXTENT",
        "TYPE__OF",
        "INITIAL__DIR",
        "RETURN__TO__START__DIR",
        "GET__KEY__VALUE",
        "SECTION",
        "KEY",
        "STORED__PROC",
        "DEFAULT__EXTENSION",
        "USE__FILENAME",
        "MUST__EXIST",
        "CREATE__TEST__FILE",
        "SAVE__AS",
        "ASK__OVERWRITE",
        "GO__ON",
        "HEADER",
        "POSITION",
        "MAXIMIZE",
        "HEIGHT",
        "HINT",
        "CONTEXT",
        "CONTENTS",
        "SET__CONTENTS",
        "CONTEXT__POPUP",
        "PARTIAL__KEY",
        "MULTIPLE__KEY",
        "FORCE__FILE",
        "FINDER",
        "HELP__TOPIC",
        "ALTERNATE__KEY",
        "INHERITS",
        "ELSE",
        "FILENAME",
        "FILE__NAME",
        "IMAGE__SIZE__PIXELS",
        "IMAGE__SIZE__CHARS",
        "IMAGE__SIZE",
        "IMPLEMENTS",
        "UNFORMATTED",
        "INIT",
        "INITIAL",
        "WINDOW",
        "US__TRACE",
        "CONVERT__3D__COLORS",
        "STRETCH__TO__FIT",
        "RETAIN__SHAPE",
        "TRANSPARENT",
        "SEEK",
        "THRU",
        "THROUGH",
        "OS__DIR",
        "NO__ATTR__LIST",
        "RELATION__FIELDS",
        "LANGUAGES",
        "LDBNAME",
        "OUTER",
        "JOIN",
        "PAGE__SIZE",
        "PAGE__WIDTH",
        "LISTING",
        "REPOSITION",
        "NESTED",
        "NOT__ACTIVE",
        "RECURSIVE",
        "FOREIGN__KEY__HIDDEN",
        "DYNAMIC",
        "DIR",
        "BASE__KEY",
        "FORWARDS",
        "BACKWARDS",
        "DISABLED",
        "ACCELERATOR",
        "READ__ONLY",
        "MENU__BAR",
        "MENUBAR",
        "PINNABLE",
        "SUB__MENU__HELP",
        "ACTIVE__WINDOW",
        "ADD",
        "ALTER",
        "ANY",
        "ASCENDING",
        "ASYNCHRONOUS",
        "BEFORE__HIDE",
        "BETWEEN",
        "CHECK",
        "CLIPBOARD",
        "CODEBASE__LOCATOR",
        "COMPILER",
        "CONTROL",
        "CURRENT__LANGUAGE",
        "DATASERVERS",
        "DBNAME",
        "DEBUGGER",
        "DEFAULT__WINDOW",
        "DOS",
        "DROP",
        "DYNAMIC__CAST",
        "EACH",
        "ERROR__STATUS",
        "ESCAPE",
        "ETIME",
        "EVENT__PROCEDURE",
        "EXISTS",
        "FILE__INFORMATION",
        "FOCUS",
        "FRAME__COL",
        "FRAME__DB",
        "FRAME__DOWN",
        "FRAME__FILE",
        "FRAME__INDEX",
        "FRAME__LINE",
        "FRAME__NAME",
        "FRAME__ROW",
        "FRAME__VALUE",
        "FROM__CHARS",
        "FROM__PIXELS",
        "GET__CODEPAGES",
        "GO__PENDING",
        "GRANT",
        "GRAPHIC__EDGE",
        "HAVING",
        "INDICATOR",
        "IS",
        "IS__ATTR__SPACE",
        "LAST__EVENT",
        "LAST__KEY",
        "LASTKEY",
        "LINE__COUNTER",
        "LOG__MANAGER",
        "MACHINE__CLASS",
        "MESSAGE__LINES",
        "MOUSE",
        "MPE",
        "NEXT__PROMPT",
        "NO__FILL",
        "NO__MESSAGE",
        "NO__PREFETCH",
        "NULL",
        "NUM__ALIASES",
        "NUM__DBS",
        "OFF",
        "OPSYS",
        "OPTION",
        "OS__APPEND",
        "OS__COMMAND",
        "OS__COPY",
        "OS__CREATE__DIR",
        "OS__DELETE",
        "OS__RENAME",
        "PAGE",
        "PAGE__NUMBER",
        "PRIVILEGES",
        "PROC__HANDLE",
        "PROC__STATUS",
        "PROCESS",
        "PROFILER",
        "PROGRESS",
        "PROMSGS",
        "PROPATH",
        "PROVERSION",
        "PUT__BYTE",
        "PUT__KEY__VALUE",
        "PUTBYTE",
        "QUERY__CLOSE",
        "RCODE__INFORMATION",
        "READKEY",
        "RECID",
        "REPEAT",
        "RETRY",
        "REVERT",
        "REVOKE",
        "SCREEN__LINES",
        "SECURITY__POLICY",
        "SELECT",
        "SELF",
        "SESSION",
        "SHOW__STATS",
        "SKIP__DELETED__RECORD",
        "SOME",
        "STATUS",
        "SYSTEM__DIALOG",
        "TERM",
        "TERMINAL",
        "TEXT__CURSOR",
        "THIS__PROCEDURE",
        "TRIGGER",
        "UNION",
        "UNIQUE",
        "UNIX",
        "USERID",
        "VALUE__CHANGED",
        "VALUES",
        "WAIT__FOR",
        "UNLOAD",
        "USE",
        "ENTERED",
        "RADIO__BUTTONS",
        "US__SERIAL__NUM",
        "US__CONTROL",
        "OS__ERROR",
        "RETURN__VALUE",
        "OS__DRIVES",
        "US__PCONTROL",
        "GENERATE__RANDOM__KEY",
        "GENERATE__PBE__SALT",
        "GENERATE__UUID",
        "PROCESS__ARCHITECTURE",
        "TABLE__SCAN",
        "ANYWHERE",
        "MTIME",
        "TIMEZONE",
        "AUDIT__ENABLED",
        "GUID",
        "MAX__ROWS",
        "INDEXED__REPOSITION",
        "SILENT",
        "NO__CONSOLE",
        "SINGLE__RUN",
        "SUPER",
        "EVENTS",
        "NUM__COPIES",
        "LANDSCAPE",
        "PORTRAIT",
        "PUT__DOUBLE",
        "PUT__LONG",
        "PUT__SHORT",
        "PUT__UNSIGNED__SHORT",
        "PUT__FLOAT",
        "PUT__BYTES",
        "PUT__UNSIGNED__LONG",
        "PUT__STRING",
        "SET__POINTER__VALUE",
        "SET__SIZE",
        "FIX__CODEPAGE",
        "SET__BYTE__ORDER",
        "PUT__BITS",
        "PUBLISH",
        "SCROLLING",
        "CACHE",
        "NO__DEBUG",
        "LOOKAHEAD",
        "NO__LOOKAHEAD",
        "SEPARATE__CONNECTION",
        "NO__SEPARATE__CONNECTION",
        "JOIN__BY__SQLDB",
        "NO__JOIN__BY__SQLDB",
        "BIND__WHERE",
        "NO__BIND__WHERE",
        "INDEX__HINT",
        "NO__INDEX__HINT",
        "REVERSE__FROM",
        "ORDERED__JOIN",
        "DEFER__LOB__FETCH",
        "ARRAY__MESSAGE",
        "NO__ARRAY__MESSAGE",
        "NO__QUERY__ORDER__ADDED",
        "NO__QUERY__UNIQUE__ADDED",
        "FIREHOSE__CURSOR",
        "NO__FIREHOSE__CURSOR",
        "SELECT__ON__JOIN",
        "JOIN__ON__SELECT",
        "HORIZONTAL",
        "EXPAND",
        "VERTICAL",
        "SIZE__PIXELS",
        "SIZE__CHARS",
        "SIZE",
        "TOOLTIP",
        "RADIO__SET",
        "RAW__TRANSFER",
        "RECORD__LENGTH",
        "ROWID",
        "ROW__STATE",
        "DATA__SOURCE__MODIFIED",
        "REJECTED",
        "NO__APPLY",
        "RIGHT",
        "GROUP__BOX",
        "ROUNDED",
        "ROW__HEIGHT",
        "ROW__HEIGHT__CHARS",
        "ROW__HEIGHT__PIXELS",
        "RULE",
        "LOAD__RESULT__INTO",
        "SERVER",
        "FROM__CURRENT",
        "GET__DIR",
        "GET__FILE",
        "PRINTER__SETUP",
        "SELECTION__LIST",
        "NO__DRAG",
        "CURRENT__VALUE",
        "NEXT__VALUE",
        "DYNAMIC__CURRENT__VALUE",
        "DYNAMIC__NEXT__VALUE",
        "MAX__VALUE",
        "MIN__VALUE",
        "NO__CURRENT__VALUE",
        "LARGE__TO__SMALL",
        "SLIDER",
        "INNER",
        "CHARACTER",
        "DOUBLE",
        "PRECISION",
        "FLOAT",
        "AVG",
        "SUM",
        "NUMERIC",
        "REAL",
        "SMALLINT",
        "CODEPAGE",
        "SUBSCRIBE",
        "UNSUBSCRIBE",
        "STREAM__HANDLE",
        "RUN__PROCEDURE",
        "COMPLETE",
        "COLOR__TABLE",
        "FONT__TABLE",
        "US__MEMORY",
        "THIS__OBJECT",
        "WEB__CONTEXT",
        "TARGET__PROCEDURE",
        "SOURCE__PROCEDURE",
        "AUDIT__POLICY",
        "AUDIT__CONTROL",
        "ACTIVE__FORM",
        "DSLOG__MANAGER",
        "SYSTEM__HELP",
        "WINDOW__NAME",
        "TIC__MARKS",
        "TOP",
        "BOTTOM",
        "BOTH",
        "NONE",
        "FREQUENCY",
        "TOOL__BAR",
        "ATTACHMENT",
        "US__LIST",
        "TRANSACTION__MODE",
        "AUTOMATIC",
        "CHAINED",
        "LIKE__SEQUENTIAL",
        "BEFORE__TABLE",
        "BY__VALUE",
        "BIND",
        "BY__REFERENCE",
        "PRIMARY",
        "WORD__INDEX",
        "VMS",
        "BTOS",
        "OS2",
        "OS400",
        "ASSEMBLY",
        "WAIT",
        "EXCLUSIVE__WEB__USER",
        "REPLICATION__WRITE",
        "TENANT__WHERE",
        "SKIP__GROUP__DUPLICATES"
    };

    /**
     * Bit words for _tokenSet_0, one bit per token type packed into 64-bit words, in the form
     * antlr.collections.impl.BitSet takes.
     */
    private static final long[] mk_tokenSet_0()
    {
        long[] data =
        {
            -16L, -1L, -288230376151711745L, -2L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, 4294967295L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
        };
        return data;
    }

    /**
     * Token set for the first skip loop in ui__dec.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

    /**
     * Bit words for _tokenSet_1, in the same layout as _tokenSet_0.
     */
    private static final long[] mk_tokenSet_1()
    {
        long[] data =
        {
            -16L, -1L, -288230376151711745L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, 4294967295L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
        };
        return data;
    }

    /**
     * Token set that ui__dec, crwidget, parmdef and vardef skip over before a trigger phrase or
     * delimiter.
     */
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());

    /**
     * Bit words for _tokenSet_2, in the same layout as the other sets.
     */
    private static final long[] mk_tokenSet_2()
    {
        long[] data =
        {
            -1649267441680L, -144115188075855873L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, 4294967295L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
        };
        return data;
    }

    /**
     * Token set that ignore__sibs consumes; its first non-member stops the skipping.
     */
    public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());

    /**
     * Bit words for _tokenSet_3, in the same layout as the other sets.
     */
    private static final long[] mk_tokenSet_3()
    {
        long[] data =
        {
            -16L, -144115188075855873L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, -1L, -1L,
            -1L, -1L, -1L, 4294967295L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
        };
        return data;
    }

    /**
     * Token set that block__body consumes as loose tokens between statements; its first non-member
     * ends the body loop.
     */
    public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());

}
