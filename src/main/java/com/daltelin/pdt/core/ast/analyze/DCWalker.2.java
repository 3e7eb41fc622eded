package com.daltelin.pdt.core.ast.analyze;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.ASTNode;

/**
 * Walks an ASTNode tree rule by rule. Each rule starts at the node passed in and leaves the node
 * where its caller should continue in _retTree, so every call is followed by reading _retTree back
 * into _t.
 */
public class DCWalker extends TreeParser implements DCWalkerTokenTypes
{
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	
	public final void func__block(AST _t) throws RecognitionException {
		
		// Null when the walk has run past the last sibling, since ASTNULL stands in for the end of
		// a child list.
		ASTNode func__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			// The root is kept so the walk can step to its next sibling however many children were
			// consumed below it.
			AST __t83 = _t;
			ASTNode tmp13_AST_in = (ASTNode)_t;
			match(_t,143);
			_t = _t.getFirstChild();
			funcdef(_t);
			_t = _retTree;
			{
			// An empty child list becomes ASTNULL, whose type in ANTLR 2 is 3, so getType() is
			// safe and the end can be matched like a token.
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			// After funcdef, the children take one of three shapes: the 333/823 form, a lone 822,
			// or a body of statements.
			case 333:
			case 823:
			{
				{
				if (_t == null) _t=ASTNULL;
				switch ( _t.getType()) {
				case 333:
				{
					break;
				}
				// Example child order for this branch: funcdef, 823, 247, 144, 333, 125. Here 247
				// is optional, while 144 must follow 823.
				case 823:
				{
					ASTNode tmp14_AST_in = (ASTNode)_t;
					match(_t,823);
					_t = _t.getNextSibling();
					{
					if (_t == null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 144:
					{
						break;
					}
					case 247:
					{
						ASTNode tmp15_AST_in = (ASTNode)_t;
						match(_t,247);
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
					match(_t,144);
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
				match(_t,333);
				_t = _t.getNextSibling();
				ASTNode tmp18_AST_in = (ASTNode)_t;
				match(_t,125);
				_t = _t.getNextSibling();
				break;
			}
			case 822:
			{
				ASTNode tmp19_AST_in = (ASTNode)_t;
				match(_t,822);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				// The range 3..1183 includes the end marker, so a function with nothing after
				// funcdef also takes the body branch.
				if (((_t.getType() >= 3) && (_t.getType() <= 1183))) {
					{
					if (_t == null) _t=ASTNULL;
					switch ( _t.getType()) {
					case 39:
					case 40:
					{
						statement__delimiter(_t);
						_t = _retTree;
						break;
					}
					// Any other type in range goes on without a delimiter.
					default:
					{
						if ((_t.getType() < 3) || (_t.getType() > 1183)) {
							throw new NoViableAltException(_t);
						}
					}
					}
					}
					// The scope is opened after the optional leading delimiter and before the
					// first statement, so every statement in the loop falls inside it.
					beginProcedureScope();
					{
					_loop90:
					do {
						if (_t == null) _t=ASTNULL;
						// The lower bound is 4, not 3, so the loop stops at ASTNULL when the
						// children run out.
						if (((_t.getType() >= 4) && (_t.getType() <= 1183))) {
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
			// Return to the saved root and step past it, so the caller resumes after the whole
			// subtree.
			_t = __t83;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			// The error is reported and one sibling is skipped, so the walk goes on instead of
			// aborting. _retTree is still set below.
			reportError(ex);
			if (_t != null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	public final void do__block(AST _t) throws RecognitionException {
		
		ASTNode do__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			// This runs before match, so the bounds are checked even when the node is not a 119.
			// It receives null when the input is at ASTNULL.
			checkBounds(do__block_AST_in);
			
			AST __t106 = _t;
			ASTNode tmp19_AST_in = (ASTNode)_t;
			match(_t,119);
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
	
	public final void repeat_block(AST _t) throws RecognitionException {
		
		ASTNode repeat_block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			// This runs before the 173 match, as in do__block.
			checkBounds(repeat_block_AST_in);
			
			AST __t135 = _t;
			ASTNode tmp20_AST_in = (ASTNode)_t;
			match(_t,173);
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
	
	public final void for__block(AST _t) throws RecognitionException {
		
		ASTNode for__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			// This runs before the 138 match, as in do__block.
			checkBounds(for__block_AST_in);
			
			AST __t131 = _t;
			ASTNode tmp21_AST_in = (ASTNode)_t;
			match(_t,138);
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
	
	public final void case__block(AST _t) throws RecognitionException {
		
		ASTNode case__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t155 = _t;
			ASTNode tmp22_AST_in = (ASTNode)_t;
			match(_t,102);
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
	
	public final void if__then__else(AST _t) throws RecognitionException {
		
		ASTNode if__then__else_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t152 = _t;
			ASTNode tmp23_AST_in = (ASTNode)_t;
			match(_t,146);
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
	
	public final void procedure__block(AST _t) throws RecognitionException {
		
		ASTNode procedure__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t182 = _t;
			ASTNode tmp24_AST_in = (ASTNode)_t;
			match(_t,161);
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
	
	public final void define__query(AST _t) throws RecognitionException {
		
		ASTNode define__query_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t215 = _t;
			ASTNode tmp25_AST_in = (ASTNode)_t;
			match(_t,170);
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
	
	public final void qry__stmt(AST _t) throws RecognitionException {
		
		ASTNode qry__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t207 = _t;
			ASTNode tmp26_AST_in = (ASTNode)_t;
			match(_t,168);
			_t = _t.getFirstChild();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			// A 483 first child goes to opn__qry. Any other child, including an empty list, is
			// passed over by ignore__sibs.
			case 483:
			{
				opn__qry(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				if (((_t.getType() >= 3) && (_t.getType() <= 1183))) {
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
	
	public final void catch__block(AST _t) throws RecognitionException {
		
		ASTNode catch__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t202 = _t;
			ASTNode tmp27_AST_in = (ASTNode)_t;
			match(_t,103);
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
	
	public final void finally__block(AST _t) throws RecognitionException {
		
		ASTNode finally__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t203 = _t;
			ASTNode tmp28_AST_in = (ASTNode)_t;
			match(_t,136);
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
	
	public final void ui__dec(AST _t) throws RecognitionException {
		
		ASTNode ui__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t244 = _t;
			ASTNode tmp29_AST_in = (ASTNode)_t;
			match(_t,192);
			_t = _t.getFirstChild();
			{
			// Consumes a leading run of _tokenSet_0 members. The run may be empty.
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
			_loop249:
			do {
				if (_t == null) _t=ASTNULL;
				// Nested 192 nodes are walked recursively, so nesting depth matches recursion
				// depth.
				if ((_t.getType()==192)) {
					ui__dec(_t);
					_t = _retTree;
				}
				else if ((_tokenSet_1.member(_t.getType()))) {
					ASTNode tmp31_AST_in = (ASTNode)_t;
					// matchNot throws if this node is a 186, which keeps a trigger phrase for the
					// switch below.
					matchNot(_t,186);
					_t = _t.getNextSibling();
				}
				else {
					break _loop249;
				}
				
			} while (true);
			}
			{
			if (_t == null) _t=ASTNULL;
			// After the loops, only a 186 trigger phrase, a delimiter or the end of the children
			// may follow. Any other type is an error.
			switch ( _t.getType()) {
			case 186:
			{
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case 3:
			case 39:
			case 40:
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
			// The subtree must end here, either directly or after one delimiter.
			case 3:
			{
				break;
			}
			case 39:
			case 40:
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
	
	public final void cr__widget(AST _t) throws RecognitionException {
		
		ASTNode cr__widget_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t237 = _t;
			ASTNode tmp32_AST_in = (ASTNode)_t;
			match(_t,108);
			_t = _t.getFirstChild();
			crwidget(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 3:
			{
				break;
			}
			case 39:
			case 40:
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
	
	public final void parm__def(AST _t) throws RecognitionException {
		
		ASTNode parm__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t279 = _t;
			ASTNode tmp33_AST_in = (ASTNode)_t;
			match(_t,156);
			_t = _t.getFirstChild();
			// A 517 must be the first child, before parmdef.
			ASTNode tmp34_AST_in = (ASTNode)_t;
			match(_t,517);
			_t = _t.getNextSibling();
			parmdef(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 3:
			{
				break;
			}
			case 39:
			case 40:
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
	
	public final void var__def(AST _t) throws RecognitionException {
		
		ASTNode var__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t283 = _t;
			ASTNode tmp35_AST_in = (ASTNode)_t;
			match(_t,196);
			_t = _t.getFirstChild();
			// A 517 must be the first child, before vardef.
			ASTNode tmp36_AST_in = (ASTNode)_t;
			match(_t,517);
			_t = _t.getNextSibling();
			vardef(_t);
			_t = _retTree;
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 3:
			{
				break;
			}
			case 39:
			case 40:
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
	
	public final void abl__stmt(AST _t) throws RecognitionException {
		
		ASTNode abl__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t293 = _t;
			ASTNode tmp37_AST_in = (ASTNode)_t;
			match(_t,83);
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
	
	public final void fld__stmt(AST _t) throws RecognitionException {
		
		ASTNode fld__stmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			
			AST __t300 = _t;
			ASTNode tmp38_AST_in = (ASTNode)_t;
			match(_t,134);
			_t = _t.getFirstChild();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			// A 484 first child goes to upd. Anything else in range, including an empty list, is
			// passed over by ignore__sibs.
			case 484:
			{
				upd(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				if (((_t.getType() >= 3) && (_t.getType() <= 1183))) {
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
	
	public final void end__of__stat(AST _t) throws RecognitionException {
		
		ASTNode end__of__stat_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		// This rule has no root of its own. It consumes either a delimiter or an end statement at
		// the current sibling level.
		try {      // for error handling
			
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 39:
			case 40:
			{
				statement__delimiter(_t);
				_t = _retTree;
				break;
			}
			case 121:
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
	
	public final void statement__delimiter(AST _t) throws RecognitionException {
		
		ASTNode statement__delimiter_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			{
			if (_t == null) _t=ASTNULL;
			// Only types 39 and 40 count as a delimiter. Any other type throws, and the catch
			// below skips one sibling.
			switch ( _t.getType()) {
			case 39:
			{
				ASTNode tmp39_AST_in = (ASTNode)_t;
				match(_t,39);
				_t = _t.getNextSibling();
				break;
			}
			case 40:
			{
				ASTNode tmp40_AST_in = (ASTNode)_t;
				match(_t,40);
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
	
	public final void end__statement__st(AST _t) throws RecognitionException {
		
		ASTNode end__statement__st_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		
		try {      // for error handling
			
			ASTNode tmp41_AST_in = (ASTNode)_t;
			// After 330, at most one keyword from the listed types may follow. The end marker or a
			// delimiter means there is none.
			match(_t,330);
			_t = _t.getNextSibling();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 3:
			case 39:
			case 40:
			{
				break;
			}
			case 327:
			{
				ASTNode tmp42_AST_in = (ASTNode)_t;
				match(_t,327);
				_t = _t.getNextSibling();
				break;
			}
			case 352:
			{
				ASTNode tmp43_AST_in = (ASTNode)_t;
				match(_t,352);
				_t = _t.getNextSibling();
				break;
			}
			case 353:
			{
				ASTNode tmp44_AST_in = (ASTNode)_t;
				match(_t,353);
				_t = _t.getNextSibling();
				break;
			}
			case 354:
			{
				ASTNode tmp45_AST_in = (ASTNode)_t;
				match(_t,354);
				_t = _t.getNextSibling();
				break;
			}
			case 363:
			{
				ASTNode tmp46_AST_in = (ASTNode)_t;
				match(_t,363);
				_t = _t.getNextSibling();
				break;
			}
			case 459:
			{
				ASTNode tmp47_AST_in = (ASTNode)_t;
				match(_t,459);
				_t = _t.getNextSibling();
				break;
			}
			case 474:
			{
				ASTNode tmp48_AST_in = (ASTNode)_t;
				match(_t,474);
				_t = _t.getNextSibling();
				break;
			}
			case 499:
			{
				ASTNode tmp49_AST_in = (ASTNode)_t;
				match(_t,499);
				_t = _t.getNextSibling();
				break;
			}
			case 534:
			{
				ASTNode tmp50_AST_in = (ASTNode)_t;
				match(_t,534);
				_t = _t.getNextSibling();
				break;
			}
			case 539:
			{
				ASTNode tmp51_AST_in = (ASTNode)_t;
				match(_t,539);
				_t = _t.getNextSibling();
				break;
			}
			case 582:
			{
				ASTNode tmp52_AST_in = (ASTNode)_t;
				match(_t,582);
				_t = _t.getNextSibling();
				break;
			}
			case 583:
			{
				ASTNode tmp53_AST_in = (ASTNode)_t;
				match(_t,583);
				_t = _t.getNextSibling();
				break;
			}
			case 584:
			{
				ASTNode tmp54_AST_in = (ASTNode)_t;
				match(_t,584);
				_t = _t.getNextSibling();
				break;
			}
			case 585:
			{
				ASTNode tmp55_AST_in = (ASTNode)_t;
				match(_t,585);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			}
			// checkBounds and endScope run only after the optional keyword has matched and before
			// the trailing delimiter. An unexpected keyword throws first, so neither runs for that
			// node.
			checkBounds(end__statement__st_AST_in); endScope();
			{
			if (_t == null) _t=ASTNULL;
			switch ( _t.getType()) {
			case 3:
			{
				break;
			}
			case 39:
			case 40:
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
	
}
