package com.daltelin.pdt.core.ast.analyze;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Expression;
import com.daltelin.pdt.core.ast.TableName;

/**
 * Walks ASTNode trees, recording table references by scope and the source range of each BY
 * expression. Each rule leaves the next sibling to visit in _retTree, so callers must read
 * _retTree straight after every call.
 */
public class DCWalker extends TreeParser
       implements DCWalkerTokenTypes {

	/**
	 * Parses an optional 99 and an optional 58, then a required 233, then one or more table
	 * entries, then modifiers and the body. Tables are recorded after beginScope, so they belong
	 * to the new scope.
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

			case 58:
			case 233: {
				break;
			}

			case 99: {
				ASTNode node = (ASTNode) _t;
				match(_t, 99);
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

			case 58: {
				ASTNode node = (ASTNode) _t;
				match(_t, 58);
				_t = _t.getNextSibling();
				break;
			}

			case 233: {
				break;
			}

			default: {
				throw new NoViableAltException(_t);
			}

			}

			ASTNode node = (ASTNode) _t;
			match(_t, 233);
			_t = _t.getNextSibling();
			beginScope();

			// Counts the table entries parsed. The body is only accepted once this is at least 1,
			// so a block with no table entry fails.
			int _cnt164 = 0;

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				// Any type outside the table-entry set ends the entry list.
				if (_t.getType() != 54 && _t.getType() != 184 && _t.getType() != 668
						&& _t.getType() != 669 && _t.getType() != 923) {

					if (_cnt164 >= 1) {

						// block modifiers, then the block body
						while (true) {

							if (_t == null) {
								_t = ASTNULL;
							}

							// Modifiers run until a type outside this set appears, and that node
							// starts the body.
							if (_t.getType() != 260 && _t.getType() != 261 && _t.getType() != 262
									&& _t.getType() != 263 && _t.getType() != 267
									&& _t.getType() != 269 && _t.getType() != 270
									&& _t.getType() != 271) {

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

				case 54: {
					ASTNode node1 = (ASTNode) _t;
					match(_t, 54);
					_t = _t.getNextSibling();
					break;
				}

				case 184:
				case 668:
				case 669:
				case 923: {
					break;
				}

				default: {
					throw new NoViableAltException(_t);
				}

				}

				if (_t == null) {
					_t = ASTNULL;
				}

				// The node matched as 184 is cast to TableName. checkBounds runs before the name
				// is recorded in every branch.
				switch (_t.getType()) {

				case 184: {
					e4 = (ASTNode) _t;
					match(_t, 184);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					checkBounds(e4);
					addTableType(((TableName)e4).getName());
					break;
				}

				case 668: {
					// The root is saved so that after its children are read, the walk resumes at
					// the root's next sibling, however many children were consumed.
					AST __t161 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, 668);
					_t = _t.getFirstChild();

					e2 = (ASTNode) _t;
					match(_t, 184);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					_t = __t161;
					_t = _t.getNextSibling();
					checkBounds(e2);
					addTableType(((TableName)e2).getName());
					break;
				}

				case 669: {
					AST __t162 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, 669);
					_t = _t.getFirstChild();

					e3 = (ASTNode) _t;
					match(_t, 184);
					_t = _t.getNextSibling();
					tab__opts(_t);
					_t = _retTree;
					_t = __t162;
					_t = _t.getNextSibling();
					checkBounds(e3);
					addTableType(((TableName)e3).getName());
					break;
				}

				case 923: {
					AST __t160 = _t;
					ASTNode node1 = (ASTNode) _t;
					match(_t, 923);
					_t = _t.getFirstChild();

					e1 = (ASTNode) _t;
					match(_t, 184);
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

			// Recovery reports the error and skips one sibling, so the caller can go on with the
			// rest of the tree.
			reportError(ex);

			if (_t != null) {
				_t = _t.getNextSibling();
			}
		}

		// _retTree is set on both the normal and the error path.
		_retTree = _t;
	}

	/**
	 * Needs at least one 216 node. Further 216 siblings are taken until another type appears.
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

				if (_t.getType() != 216) {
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
	 * A 216 node whose first child is the table. The table is recorded with addTableType.
	 */
	public final void obj__mod(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode t = null;

		try { // for error handling

			AST __t177 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, 216);
			_t = _t.getFirstChild();

			t = (ASTNode) _t;
			match(_t, 184);
			_t = _t.getNextSibling();
			_t = __t177;
			_t = _t.getNextSibling();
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

				if (_t.getType() != 216) {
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
	 * Same shape as obj__mod, but records the table through addTableTypeFromFind.
	 */
	public final void fndobj__mod(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode t = null;

		try { // for error handling

			AST __t182 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, 216);
			_t = _t.getFirstChild();

			t = (ASTNode) _t;
			match(_t, 184);
			_t = _t.getNextSibling();
			_t = __t182;
			_t = _t.getNextSibling();
			checkBounds(t);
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
	 * Nested 271 children are walked first, by recursion, before the 125 expression. Each
	 * expression adds its start position and length as a break-by range. An optional 344 may
	 * follow.
	 */
	public final void by__expn(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode e = null;

		try { // for error handling

			AST __t191 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, 271);
			_t = _t.getFirstChild();

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() != 271) {
					break;
				}

				by__expn(_t);
				_t = _retTree;
			}

			e = (ASTNode) _t;
			match(_t, 125);
			_t = _t.getNextSibling();

			Expression exp = (Expression) e;

			if (exp != null) {
				addBreakBy(exp.getStartPosition(), exp.getLength());
			}

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			// When the child list has ended, _t is ASTNULL, whose type is 3.
			case 3: {
				break;
			}

			case 344: {
				ASTNode node1 = (ASTNode) _t;
				match(_t, 344);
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

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			if (_t == null) {
				_t = ASTNULL;
			}

			// Only 487, 231 and 320 roots get a dedicated rule. Any other type from 3 to 1183 has
			// its siblings skipped, followed by an optional end of statement.
			if (_t.getType() == 487) {

				find__stmt(_t);
				_t = _retTree;
			}
			else if (_t.getType() == 231) {

				create__stmt(_t);
				_t = _retTree;
			}
			else if (_t.getType() == 320) {

				bufcmp_stmt(_t);
				_t = _retTree;
			}
			else {

				if (_t.getType() < 3 || _t.getType() > 1183) {
					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				if (_t == null) {
					_t = ASTNULL;
				}

				switch (_t.getType()) {

				case 3: {
					break;
				}

				case 39:
				case 40:
				case 121: {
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
	 * checkProcedureScope runs before the branch is chosen, so it applies to every form of the
	 * statement. Inside a nested scope the table is recorded with 180. Otherwise it goes through
	 * addTableTypeFromFind.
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
			match(_t, 487);
			_t = _t.getFirstChild();

			checkProcedureScope();

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			case 184: {
				tb5 = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				// An optional 182 after the table. Any type from 3 to 1183 is accepted in its
				// place, including the end of the list.
				if (_t.getType() == 182) {

					ASTNode node1 = (ASTNode) _t;
					match(_t, 182);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

					throw new NoViableAltException(_t);
				}

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == 216) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

					throw new NoViableAltException(_t);
				}

				ignore__sibs(_t);
				_t = _retTree;

				checkBounds(tb5);

				// The break leaves the switch, so the nested-scope case skips
				// addTableTypeFromFind. This matches the if/else used in the other branches.
				if (tb5 != null) {

					if (isNestedScope()) {
						addTableType(((TableName)tb5).getName(), 180);
						break;
					}
					addTableTypeFromFind(((TableName)tb5).getName());
				}
				break;
			}

			case 460: {
				AST __t208 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, 460);
				_t = _t.getFirstChild();

				tb = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == 216) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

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

				_t = __t208;
				_t = _t.getNextSibling();
				break;
			}

			// This form takes no modifiers. Its remaining children are skipped directly.
			case 486: {
				AST __t216 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, 486);
				_t = _t.getFirstChild();

				tb4 = (ASTNode) _t;
				match(_t, 184);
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

			case 667: {
				AST __t210 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, 667);
				_t = _t.getFirstChild();

				tb1 = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == 216) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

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

			case 668: {
				AST __t212 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, 668);
				_t = _t.getFirstChild();

				tb2 = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == 216) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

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

			case 669: {
				AST __t214 = _t;
				ASTNode node1 = (ASTNode) _t;
				match(_t, 669);
				_t = _t.getFirstChild();

				tb3 = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				if (_t == null) {
					_t = ASTNULL;
				}

				if (_t.getType() == 216) {

					fndobj__mods(_t);
					_t = _retTree;
				}
				else if (_t.getType() < 3 || _t.getType() > 1183) {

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

			// Whatever follows the chosen form inside the root is skipped before resuming after
			// the root.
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
	 * Only a leading 184 child records anything. In that case checkProcedureScope and checkBounds
	 * run first, and a nested scope records the table with 181. Any other first child is skipped.
	 */
	public final void create__stmt(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}
		ASTNode tb = null;

		try { // for error handling

			AST __t220 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, 231);
			_t = _t.getFirstChild();

			if (_t == null) {
				_t = ASTNULL;
			}

			if (_t.getType() == 184) {

				tb = (ASTNode) _t;
				match(_t, 184);
				_t = _t.getNextSibling();

				ignore__sibs(_t);
				_t = _retTree;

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

				if (_t.getType() < 3 || _t.getType() > 1183) {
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
	 * The children of a 320 node are walked as ordinary statements.
	 */
	public final void bufcmp_stmt(AST _t) throws RecognitionException {

		if (_t != ASTNULL) {
			ASTNode node = (ASTNode) _t;
		}

		try { // for error handling

			AST __t223 = _t;
			ASTNode node = (ASTNode) _t;
			match(_t, 320);
			_t = _t.getFirstChild();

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
	 * beginScope runs after the head and its optional delimiter, so every case branch lies inside
	 * the new scope.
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

			if (_t.getType() != 39 && _t.getType() != 40) {

				if (_t.getType() < 3 || _t.getType() > 1183) {
					throw new NoViableAltException(_t);
				}
			}
			else {

				statement__delimiter(_t);
				_t = _retTree;
			}

			beginScope();

			while (true) {

				if (_t == null) {
					_t = ASTNULL;
				}

				// A branch is 328, an expression 125 and 329, followed by exactly one statement.
				if (_t.getType() == 328) {

					ASTNode node = (ASTNode) _t;
					match(_t, 328);
					_t = _t.getNextSibling();

					ASTNode node1 = (ASTNode) _t;
					match(_t, 125);
					_t = _t.getNextSibling();

					ASTNode node2 = (ASTNode) _t;
					match(_t, 329);
					_t = _t.getNextSibling();

					statement(_t);
					_t = _retTree;
					continue;
				}

				// The lower bound is 4, so the end of the list (type 3) stops the loop instead of
				// being walked as a statement.
				if (_t.getType() < 4 || _t.getType() > 1183) {
					break;
				}

				statement(_t);
				_t = _retTree;
			}

			if (_t == null) {
				_t = ASTNULL;
			}

			switch (_t.getType()) {

			case 3: {
				break;
			}

			// An optional 351 is followed by exactly one statement.
			case 351: {
				ASTNode node = (ASTNode) _t;
				match(_t, 351);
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

}
