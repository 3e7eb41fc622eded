package com.daltelin.pdt.core.ast.analyze;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.ASTNode;

/**
 * Tree walker over ASTNode trees. Each rule takes its starting node as the argument and leaves the
 * first sibling it did not consume in _retTree, which the caller must copy back into _t before
 * matching anything further.
 */
public class DCWalker extends TreeParser implements DCWalkerTokenTypes {
	public final void class__block(AST _t) throws RecognitionException {

		ASTNode class__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			classstmt(_t);
			_t = _retTree;
			{
				// A null sibling means the list has ended. Swapping in ASTNULL lets getType() be
				// called and gives type 3, which every lower bound of 3 below accepts as "nothing
				// more here".
				if (_t == null) {
					_t = ASTNULL;
				}
				if (_t.getType() == 39 || _t.getType() == 40) {
					statement__delimiter(_t);
					_t = _retTree;
				} else if (_t.getType() >= 3 && _t.getType() <= 1183) {
					// nothing
				} 
				else {
					throw new NoViableAltException(_t);
				}

			}
			// The scope opens only after the header and its optional delimiter are consumed, so
			// only the body statements that follow as siblings are walked inside it.
			beginProcedureScope();
			{
				_loop188: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					// The lower bound is 4, not 3, so ASTNULL ends the loop; every other sibling
					// present is handed to statement.
					if (_t.getType() >= 4 && _t.getType() <= 1183) {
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
				// Recovery skips only the node that failed and continues from its sibling.
				// _retTree below still receives that position, so the caller keeps walking instead
				// of abandoning the whole tree.
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	public final void classstmt(AST _t) throws RecognitionException {

		ASTNode classstmt_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			AST __t366 = _t;
			 
			ASTNode tmp9_AST_in = (ASTNode)_t;
			match(_t,363);
			_t = _t.getFirstChild();
			ignore__sibs(_t);
			_t = _retTree;
			// Going back to the saved root and taking its sibling makes the whole 363 subtree
			// count as one node for the caller, however many children ignore__sibs consumed.
			_t = __t366;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	public final void ignore__sibs(AST _t) throws RecognitionException {

		ASTNode ignore__sibs_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				_loop657: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					// Siblings whose type is in _tokenSet_2 are skipped one at a time. The first
					// type outside the set stops the loop, even if matching types follow it.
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
				// Types 39, 40 and 121 are handed to end__of__stat. Any other type from 3 to 1183,
				// including ASTNULL, leaves the position untouched.
				if (_t.getType() == 39 || _t.getType() == 40 || _t.getType() == 121) {
					end__of__stat(_t);
					_t = _retTree;
				} else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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

	public final void constructordef(AST _t) throws RecognitionException {

		ASTNode constructordef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp16_AST_in = (ASTNode)_t;
			 
			match(_t,459);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// First optional modifier: at most one of 299, 300 or 301. 191 and 335 are
				// accepted without consuming them, so the next steps can match them.
				switch ( _t.getType()) {
				case 299:
				{
		
					ASTNode tmp17_AST_in = (ASTNode)_t;
					 
					match(_t,299);
					_t = _t.getNextSibling();
					break;
				}
				case 300:
				{
		
					ASTNode tmp18_AST_in = (ASTNode)_t;
					 
					match(_t,300);
					_t = _t.getNextSibling();
					break;
				}
				case 301:
				{
		
					ASTNode tmp19_AST_in = (ASTNode)_t;
					 
					match(_t,301);
					_t = _t.getNextSibling();
					break;
				}
				case 191:
				case 335:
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
				case 335:
				{
		
					ASTNode tmp20_AST_in = (ASTNode)_t;
					 
					match(_t,335);
					_t = _t.getNextSibling();
					break;
				}
				case 191:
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
			 
			match(_t,191);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// Optional group opened by 50 and closed by 51, with at most one 94 between. Any
				// other type from 3 to 1183 skips the group.
				if ( (_t.getType() == 50)) {
		
					ASTNode tmp22_AST_in = (ASTNode)_t;
					 
					match(_t,50);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 94:
						{
		
							ASTNode tmp23_AST_in = (ASTNode)_t;
							 
							match(_t,94);
							_t = _t.getNextSibling();
							break;
						}
						case 51:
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
					 
					match(_t,51);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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

	public final void destructordef(AST _t) throws RecognitionException {

		ASTNode destructordef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp27_AST_in = (ASTNode)_t;
			 
			match(_t,534);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// Unlike constructordef, 299 is not in this list. A destructor starting with it
				// raises NoViableAltException and goes to recovery.
				switch ( _t.getType()) {
				case 300:
				{
		
					ASTNode tmp28_AST_in = (ASTNode)_t;
					 
					match(_t,300);
					_t = _t.getNextSibling();
					break;
				}
				case 301:
				{
		
					ASTNode tmp29_AST_in = (ASTNode)_t;
					 
					match(_t,301);
					_t = _t.getNextSibling();
					break;
				}
				case 191:
				case 335:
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
				case 335:
				{
		
					ASTNode tmp30_AST_in = (ASTNode)_t;
					 
					match(_t,335);
					_t = _t.getNextSibling();
					break;
				}
				case 191:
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
			 
			match(_t,191);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == 50)) {
		
					ASTNode tmp32_AST_in = (ASTNode)_t;
					 
					match(_t,50);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 94:
						{
		
							ASTNode tmp33_AST_in = (ASTNode)_t;
							 
							match(_t,94);
							_t = _t.getNextSibling();
							break;
						}
						case 51:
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
					 
					match(_t,51);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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

	public final void setget__block(AST _t) throws RecognitionException {

		ASTNode setget__block_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			AST __t631 = _t;
			ASTNode tmp35_AST_in = (ASTNode)_t;
			 
			match(_t,165);
			// Walks the children of 165: setgetdef first, then the body statements, then either
			// the end of the children or a single delimiter. Anything left over raises
			// NoViableAltException.
			_t = _t.getFirstChild();
			setgetdef(_t);
			_t = _retTree;
			beginProcedureScope();
			{
				_loop633: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					if (_t.getType() >= 4 && _t.getType() <= 1183) {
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
			// Back on the 165 node, so the caller resumes after the whole block.
			_t = __t631;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			 reportError(ex);
				if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}

	public final void setgetdef(AST _t) throws RecognitionException {

		ASTNode setgetdef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// Case 144 consumes nothing here because the required 144 is matched right after.
				// So at most one of 299, 300 or 301 may come before it.
				switch ( _t.getType()) {
				case 144:
				{
					break;
				}
				case 299:
				{
		
					ASTNode tmp36_AST_in = (ASTNode)_t;
					 
					match(_t,299);
					_t = _t.getNextSibling();
					break;
				}
				case 300:
				{
		
					ASTNode tmp37_AST_in = (ASTNode)_t;
					 
					match(_t,300);
					_t = _t.getNextSibling();
					break;
				}
				case 301:
				{
		
					ASTNode tmp38_AST_in = (ASTNode)_t;
					 
					match(_t,301);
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
			 
			match(_t,144);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == 50)) {
		
					ASTNode tmp40_AST_in = (ASTNode)_t;
					 
					match(_t,50);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 94:
						{
		
							ASTNode tmp41_AST_in = (ASTNode)_t;
							 
							match(_t,94);
							_t = _t.getNextSibling();
							break;
						}
						case 51:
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
					 
					match(_t,51);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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

	public final void method__def(AST _t) throws RecognitionException {

		ASTNode method__def_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			methoddef(_t);
			_t = _retTree;
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if (_t.getType() == 39 || _t.getType() == 40) {
					statement__delimiter(_t);
					_t = _retTree;
				} else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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
					if (_t.getType() >= 4 && _t.getType() <= 1183) {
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

	public final void methoddef(AST _t) throws RecognitionException {

		ASTNode methoddef_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			ASTNode tmp43_AST_in = (ASTNode)_t;
			 
			match(_t,583);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// Modifiers are optional. 191, 363 and 512 start the name part directly, and the
				// listed modifier types go to methodmods.
				switch ( _t.getType()) {
				case 191:
				case 363:
				case 512:
				{
					break;
				}
				case 299:
				case 300:
				case 301:
				case 335:
				case 368:
				case 369:
				case 509:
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
				// Two forms are accepted: an optional 363, then 191, then an optional 825 subtree;
				// or a lone 512. Both must be followed by 144.
				switch ( _t.getType()) {
				case 191:
				case 363:
				{
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 363:
						{
		
							ASTNode tmp44_AST_in = (ASTNode)_t;
							 
							match(_t,363);
							_t = _t.getNextSibling();
							break;
						}
						case 191:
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
					 
					match(_t,191);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 825:
						{
							AST __t103 = _t;
							ASTNode tmp46_AST_in = (ASTNode)_t;
							 
							match(_t,825);
							_t = _t.getFirstChild();
							{
								if (_t == null) {
									_t = ASTNULL;
								}
								// The 825 subtree may have no children. Then _t is ASTNULL and
								// ignore__sibs consumes nothing.
								if ( _t.getType()>=3 && _t.getType()<= 1183) {
									ignore__sibs(_t);
									_t = _retTree;
								}
								else if ( _t.getType()!=3 ) {
									throw new NoViableAltException(_t);
								}
							}
							_t = __t103;
							_t = _t.getNextSibling();
							break;
						}
						case 144:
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
				case 512:
				{
		
					ASTNode tmp47_AST_in = (ASTNode)_t;
					 
					match(_t,512);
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
			 
			match(_t,144);
			_t = _t.getNextSibling();
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				if ( (_t.getType() == 50)) {
		
					ASTNode tmp49_AST_in = (ASTNode)_t;
					 
					match(_t,50);
					_t = _t.getNextSibling();
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 94:
						{
		
							ASTNode tmp50_AST_in = (ASTNode)_t;
							 
							match(_t,94);
							_t = _t.getNextSibling();
							break;
						}
						case 51:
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
					 
					match(_t,51);
					_t = _t.getNextSibling();
				}
				else if (_t.getType() >= 3 && _t.getType() <= 1183) {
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

	public final void methodmods(AST _t) throws RecognitionException {

		ASTNode methodmods_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			// At least one modifier is required. methoddef calls this only when the current type
			// is one of them.
			methodmod(_t);
			_t = _retTree;
			{
				_loop669: do {
					if (_t == null) {
						_t = ASTNULL;
					}
					// This set must stay equal to the cases methodmod accepts. A type missing here
					// ends the list early, and an extra one makes methodmod report an error.
					if ( (_t.getType() >= 299 && _t.getType() <= 301) || _t.getType() == 335 || _t.getType() == 368 || _t.getType() == 369 || _t.getType() == 509 ) {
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

	public final void methodmod(AST _t) throws RecognitionException {

		ASTNode methodmod_AST_in = (_t == ASTNULL) ? null : (ASTNode)_t;
		try {      // for error handling
			{
				if (_t == null) {
					_t = ASTNULL;
				}
				// Consumes exactly one token of type 299, 300, 301, 335, 368, 369 or 509; any
				// other type throws.
				switch ( _t.getType()) {
				case 299:
				case 300:
				case 301:
				{
		
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 299:
						{
		
							ASTNode tmp51_AST_in = (ASTNode)_t;
							 
							match(_t,299);
							_t = _t.getNextSibling();
							break;
						}
						case 300:
						{
		
							ASTNode tmp52_AST_in = (ASTNode)_t;
							 
							match(_t,300);
							_t = _t.getNextSibling();
							break;
						}
						case 301:
						{
		
							ASTNode tmp53_AST_in = (ASTNode)_t;
							 
							match(_t,301);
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
				case 368:
				{
		
					ASTNode tmp54_AST_in = (ASTNode)_t;
					 
					match(_t,368);
					_t = _t.getNextSibling();
					break;
				}
				case 509:
				{
		
					ASTNode tmp57_AST_in = (ASTNode)_t;
					 
					match(_t,509);
					_t = _t.getNextSibling();
					break;
				}
				case 335:
				case 369:
				{
		
					{
						if (_t == null) {
							_t = ASTNULL;
						}
						switch ( _t.getType()) {
						case 335:
						{
		
							ASTNode tmp55_AST_in = (ASTNode)_t;
							 
							match(_t,335);
							_t = _t.getNextSibling();
							break;
						}
						case 369:
						{
		
							ASTNode tmp56_AST_in = (ASTNode)_t;
							 
							match(_t,369);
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
	 * Shared by every instance, and its membership is fixed when the class loads.
	 */
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	}
