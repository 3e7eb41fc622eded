package com.daltelin.pdt.core.ast.analyze;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Identifier;

/**
 * Tree walker over the parsed AST that opens scopes for blocks and records
 * defined and opened queries.
 */
public class DCWalker extends TreeParser 
       implements DCWalkerTokenTypes {

	/**
	 * Set of token types that crwidget, parmdef and vardef skip over one by one before an optional
	 * 186 trigger phrase; its contents come from mk_tokenSet_1.
	 */
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());

	public final void casestmt(AST _t) throws RecognitionException {

		ASTNode casestmt_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t525 = _t;
			ASTNode tmp29_AST_in = (ASTNode) _t;
			match(_t, 352);
			_t = _t.getFirstChild();

			// A null sibling is replaced by ASTNULL so getType() can be called; ASTNULL reports
			// token type 3, which the switches treat as the end of the children.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 125:  {
				ASTNode tmp30_AST_in = (ASTNode) _t;
				match(_t, 125);
				_t = _t.getNextSibling();
				break;
			}
			case 3: break;
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// Restores the saved root and moves past it, so the whole 352 subtree counts as one
			// node to the caller.
			_t = __t525;
			_t = _t.getNextSibling();
			}
			catch ( RecognitionException ex ) {
			// After reporting, the walk skips the failing node and carries on with its next
			// sibling; _retTree is always set so the caller resumes from there.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	public final void if__then__st(AST _t) throws RecognitionException {

		ASTNode if__then__st_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp31_AST_in = (ASTNode) _t;
			match(_t, 598);
			_t = _t.getNextSibling();

			ASTNode tmp32_AST_in = (ASTNode) _t;
			match(_t, 125);
			_t = _t.getNextSibling();

			ASTNode tmp33_AST_in = (ASTNode) _t;
			match(_t, 329);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			// the end-of-statement tokens lie inside the statement range, so they are tested first
			if ((_t.getType() == 39 || _t.getType() == 40 || _t.getType() == 121)) {
				end__of__stat(_t);
				_t = _retTree;
			}
			else if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
				statement(_t);
				_t = _retTree;
			}
			else {
				throw new NoViableAltException(_t);
			}
			// An optional 856 branch follows, itself either an end of statement or one more
			// statement; 3 means the sibling list has ended.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 856:  {
				ASTNode tmp34_AST_in = (ASTNode) _t;
				match(_t, 856);
				_t = _t.getNextSibling();
				if (_t == null) { _t = ASTNULL; }
				if ((_t.getType() == 39 || _t.getType() == 40 || _t.getType() == 121)) {
					end__of__stat(_t);
					_t = _retTree;
				}
				else if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
					statement(_t);
					_t = _retTree;
				}
				else {
					throw new NoViableAltException(_t);
				}
				break;
			}
			case 3:  case 39:  case 40:  case 121:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// A final end of statement is optional here, after the then part and any 856 branch.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 39:  case 40:  case 121:  {
				end__of__stat(_t);
				_t = _retTree;
				break;
			}
			case 3:  {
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


	public final void procedure__dec(AST _t) throws RecognitionException {

		ASTNode procedure__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			procdef(_t);
			_t = _retTree;
			// The scope opens only after procdef has consumed the header, so the header siblings
			// are not inside it.
			beginProcedureScope();
			{
				_loop543:
				do {
					if (_t == null) { _t = ASTNULL; }
					// Any token from 4 to 1183 starts a statement; anything else, ASTNULL
					// included, ends the body.
					if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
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


	public final void procdef(AST _t) throws RecognitionException {

		ASTNode procdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp35_AST_in = (ASTNode) _t;
			match(_t, 474);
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


	public final void query__dec(AST _t) throws RecognitionException {

		ASTNode query__dec_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;
		ASTNode id = null;

		try { 
			ASTNode tmp36_AST_in = (ASTNode) _t;
			match(_t, 517);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			// 218 may precede 298 but 298 must still follow; 299, 300 and 301 stand alone; 302 and
			// 335 are left for the next test.
			case 218:  case 298:  {
				if (_t == null) { _t = ASTNULL; }
				switch ( _t.getType()) {
				case 218:  {
					ASTNode tmp37_AST_in = (ASTNode) _t;
					match(_t, 218);
					_t = _t.getNextSibling();
					break;
				}
				case 298:  {
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
				ASTNode tmp38_AST_in = (ASTNode) _t;
				match(_t, 298);
				_t = _t.getNextSibling();
				break;
			}
			case 299:  {
				ASTNode tmp39_AST_in = (ASTNode) _t;
				match(_t, 299);
				_t = _t.getNextSibling();
				break;
			}
			case 300:  {
				ASTNode tmp40_AST_in = (ASTNode) _t;
				match(_t, 300);
				_t = _t.getNextSibling();
				break;
			}
			case 301:  {
				ASTNode tmp41_AST_in = (ASTNode) _t;
				match(_t, 301);
				_t = _t.getNextSibling();
				break;
			}
			case 302:  case 335:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			// 335 is optional, but 302 must come next either way.
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 302:  {
				break;
			}
			case 335:  {
				ASTNode tmp42_AST_in = (ASTNode) _t;
				match(_t, 335);
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			ASTNode tmp43_AST_in = (ASTNode) _t;
			match(_t, 302);
			_t = _t.getNextSibling();
			// The cast to Identifier relies on every node of type 144 being an Identifier; another
			// node class would throw ClassCastException, which the RecognitionException handler
			// does not catch.
			id = (ASTNode)_t;
			match(_t, 144);
			_t = _t.getNextSibling();
			// Scope and bounds checks run before the name is recorded; true marks a defined query,
			// while opnqry__st passes false for an opened one.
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


	public final void opn__qry(AST _t) throws RecognitionException {

		ASTNode opn__qry_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t547 = _t;
			ASTNode tmp44_AST_in = (ASTNode) _t;
			match(_t, 483);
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


	public final void opnqry__st(AST _t) throws RecognitionException {

		ASTNode opnqry__st_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;
		ASTNode id = null;

		try { 
			ASTNode tmp45_AST_in = (ASTNode) _t;
			match(_t, 302);
			_t = _t.getNextSibling();
			id = (ASTNode)_t;
			match(_t, 144);
			_t = _t.getNextSibling();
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


	public final void catchdef(AST _t) throws RecognitionException {

		ASTNode catchdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp46_AST_in = (ASTNode) _t;
			match(_t, 353);
			_t = _t.getNextSibling();

			ASTNode tmp47_AST_in = (ASTNode) _t;
			match(_t, 93);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			// The delimiter is optional: any other type from 3 to 1183 skips it, and only types
			// outside that range fail.
			if ((_t.getType() == 39 || _t.getType() == 40)) {
				statement__delimiter(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < 3 || _t.getType() > 1183)) {
				throw new NoViableAltException(_t);
			}
			// The scope opens after the 353 and 93 header nodes and any delimiter, so only the
			// body statements fall inside it.
			beginScope();
			{
				_loop558:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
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


	public final void finallydef(AST _t) throws RecognitionException {

		ASTNode finallydef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp48_AST_in = (ASTNode) _t;
			match(_t, 354);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			if ((_t.getType() == 39 || _t.getType() == 40)) {
				statement__delimiter(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < 3 || _t.getType() > 1183)) {
				throw new NoViableAltException(_t);
			}
			// As in catchdef, the scope covers only the statements after the 354 node and its
			// optional delimiter.
			beginScope();
			{
				_loop561:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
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


	public final void trigger__phrase(AST _t) throws RecognitionException {

		ASTNode trigger__phrase_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t565 = _t;
			ASTNode tmp49_AST_in = (ASTNode) _t;
			match(_t, 186);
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


	public final void trigph(AST _t) throws RecognitionException {

		ASTNode trigph_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp50_AST_in = (ASTNode) _t;
			match(_t, 539);
			_t = _t.getNextSibling();
			// The scope opens after 539 and spans every 185 trigger block; end__statement must
			// then match, or the walk reports an error.
			beginScope();
			{
				_loop569:
				do {
					if (_t == null) { _t = ASTNULL; }
					if ((_t.getType() == 185)) {
						trigger__block(_t);
						_t = _retTree;
					}
					else {
						break _loop569;
					}

				} while (true);
			}
			end__statement(_t);
			_t = _retTree;
			}
			catch ( RecognitionException ex ) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
			}
			_retTree = _t;
			}


	public final void crwidget(AST _t) throws RecognitionException {

		ASTNode crwidget_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			ASTNode tmp51_AST_in = (ASTNode) _t;
			match(_t, 231);
			_t = _t.getNextSibling();

			{
				_loop535:
				do {
					if (_t == null) { _t = ASTNULL; }
					// Skips any run of tokens in _tokenSet_1, including none.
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
			// After the skipped run only a 186 trigger phrase, 39, 40 or the end of the children
			// (3) is accepted.
			switch ( _t.getType()) {
			case 186:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case 3:  case 39:  case 40:  {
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


	public final void parmdef(AST _t) throws RecognitionException {

		ASTNode parmdef_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		// Unlike crwidget, no leading token is matched; the skip loop starts at the first sibling.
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
			case 186:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case 3:  case 39:  case 40:  {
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
			case 186:  {
				trigger__phrase(_t);
				_t = _retTree;
				break;
			}
			case 3:  case 39:  case 40:  {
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


	public final void upd(AST _t) throws RecognitionException {

		ASTNode upd_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t574 = _t;
			ASTNode tmp55_AST_in = (ASTNode) _t;
			match(_t, 484);
			_t = _t.getFirstChild();

			if (_t == null) { _t = ASTNULL; }
			// The children are a fixed sequence of optional parts; each later switch accepts fewer
			// types because the parts already passed may not appear again.
			switch ( _t.getType()) {
			case 538:  {
				ASTNode tmp56_AST_in = (ASTNode) _t;
				match(_t, 538);
				_t = _t.getNextSibling();
				break;
			}
			case 3:  case 120:  case 140:  case 142:  case 321:  case 333:  case 839:  
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			{
				_loop578:
				do {
					if (_t == null) { _t = ASTNULL; }
					// Any number of 140 nodes, including none, may follow.
					if ((_t.getType() == 140)) {
						ASTNode tmp57_AST_in = (ASTNode) _t;
						match(_t, 140);
						_t = _t.getNextSibling();
					}
					else {
						break _loop578;
					}

				} while (true);
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 839:  {
				AST __t580 = _t;
				ASTNode tmp58_AST_in = (ASTNode) _t;
				match(_t, 839);
				_t = _t.getFirstChild();
				ignore__sibs(_t);
				_t = _retTree;
				_t = __t580;
				_t = _t.getNextSibling();
				break;
			}
			case 3:  case 120:  case 142:  case 321:  case 333:  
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
			case 321:  {
				AST __t582 = _t;
				ASTNode tmp59_AST_in = (ASTNode) _t;
				match(_t, 321);
				_t = _t.getFirstChild();
				ignore__sibs(_t);
				_t = _retTree;
				_t = __t582;
				_t = _t.getNextSibling();
				break;
			}
			case 3:  case 120:  case 142:  case 333:  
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
			// 333 must be followed by 866 and then 125.
			case 333:  {
				ASTNode tmp60_AST_in = (ASTNode) _t;
				match(_t, 333);
				_t = _t.getNextSibling();
				ASTNode tmp61_AST_in = (ASTNode) _t;
				match(_t, 866);
				_t = _t.getNextSibling();
				ASTNode tmp62_AST_in = (ASTNode) _t;
				match(_t, 125);
				_t = _t.getNextSibling();
				break;
			}
			case 3:  case 120:  case 142:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			case 142:  {
				ASTNode tmp64_AST_in = (ASTNode) _t;
				match(_t, 142);
				_t = _t.getNextSibling();
				break;
			}
			case 3:  case 120:  {
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
			if (_t == null) { _t = ASTNULL; }
			switch ( _t.getType()) {
			// Only a 120 editing block may come last; after it the children must end.
			case 120:  {
				editing__block(_t);
				_t = _retTree;
				break;
			}
			case 3:  {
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


	public final void editing__block(AST _t) throws RecognitionException {

		ASTNode editing__block_AST_in = (_t == ASTNULL) ? null : (ASTNode) _t;

		try { 
			AST __t584 = _t;
			ASTNode tmp65_AST_in = (ASTNode) _t;
			match(_t, 120);
			_t = _t.getFirstChild();
			// The scope is opened as soon as the 120 node is entered, before its first child is
			// checked against 579.
			beginScope();
			ASTNode tmp66_AST_in = (ASTNode) _t;
			match(_t, 579);
			_t = _t.getNextSibling();

			if (_t == null) { _t = ASTNULL; }
			// An end of statement is optional; any other type from 3 to 1183 goes straight to the
			// statement loop.
			if ((_t.getType() == 39 || _t.getType() == 40 || _t.getType() == 121)) {
				end__of__stat(_t);
				_t = _retTree;
			}
			else if ((_t.getType() < 3 || _t.getType() > 1183)) {
				throw new NoViableAltException(_t);
			}
			{
				_loop589:
				do {
					if (_t == null) { _t = ASTNULL; }
					if (((_t.getType() >= 4 && _t.getType() <= 1183))) {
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
	}
