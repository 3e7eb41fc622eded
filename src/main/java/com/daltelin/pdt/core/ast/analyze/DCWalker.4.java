package com.daltelin.pdt.core.ast.analyze;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.TableName;

/**
 * Tree walker rules for function definitions, DO and REPEAT blocks,
 * database specifications and table options.
 */
public class DCWalker extends TreeParser implements DCWalkerTokenTypes
	{

/**
 * Set when bk__mod matches a 261 node and cleared whenever a 271 BY expression follows, so it only
 * reports a 261 seen since the last 271.
 */
boolean breakFound = false;
	/**
	 * Cleared together with breakFound when bk__mod finishes a 271 node.
	 */
	String brkByExpn = null;

    /**
     * block__body consumes any node whose type is in this set as a single node, after first
     * checking for the types that go to da__statement.
     */
    public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());

    /**
     * Walks a sibling sequence: 582, then 162, then an optional 462 or 824, an optional 363, a
     * required 191, and then optional 825 (children skipped), 299 and 50...51 groups, in that
     * fixed order.
     */
    public final void funcdef(AST _t) throws RecognitionException {

        // ASTNULL is not an ASTNode, so it is never cast here; n stays null for it.
        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            n = (ASTNode)_t;
            match(_t,582);
            _t = _t.getNextSibling();
            n = (ASTNode)_t;
            match(_t,162);
            _t = _t.getNextSibling();
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 462:
            {
                n = (ASTNode)_t;
                match(_t,462);
                _t = _t.getNextSibling();
                break;
            }
            case 824:
            {
                n = (ASTNode)_t;
                match(_t,824);
                _t = _t.getNextSibling();
                break;
            }
            case 191:
            case 363:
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
            case 363:
            {
                n = (ASTNode)_t;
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
            n = (ASTNode)_t;
            match(_t,191);
            _t = _t.getNextSibling();
            // Type 3 is the null-tree lookahead that ASTNULL reports, so any type from 3 to 1183
            // means "optional part absent, carry on", and only types outside that range are
            // errors.
            if (_t==null) _t=ASTNULL;
            if (_t.getType()==825) {
                // Keeps the 825 node so the walk can return to its level after visiting its
                // children and move on to its next sibling.
                AST __t107 = _t;
                n = (ASTNode)_t;
                match(_t,825);
                _t = _t.getFirstChild();
                if (_t==null) _t=ASTNULL;
                if (_t.getType() >= 3 && _t.getType() <= 1183) {
                    ignore__sibs(_t);
                    _t = _retTree;
                }
                else if (_t.getType()!=3) {
                    throw new NoViableAltException(_t);
                }

                _t = __t107;
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==299) {
                n = (ASTNode)_t;
                match(_t,299);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            // A 50 node must be closed by a 51 sibling, with at most one 94 between them.
            if (_t.getType()==50) {
                n = (ASTNode)_t;
                match(_t,50);
                _t = _t.getNextSibling();
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType() ) {
                case 94:
                {
                    n = (ASTNode)_t;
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
                n = (ASTNode)_t;
                match(_t,51);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            // On a mismatch the error is reported and one node is skipped, so the caller goes on
            // walking instead of aborting the whole tree.
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        // Every caller reads _retTree right after the call, so this must point at the first node
        // not consumed, including after an error.
        _retTree = _t;
    }

    /**
     * Accepts an optional 99, an optional 58 and a required 550, then either a 138 for__block or
     * the table, preselect, modifier and body sequence.
     */
    public final void do__block__st(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 99:
            {
                n = (ASTNode)_t;
                match(_t,99);
                _t = _t.getNextSibling();
                break;
            }
            case 58:
            case 550:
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
            case 58:
            {
                n = (ASTNode)_t;
                match(_t,58);
                _t = _t.getNextSibling();
                break;
            }
            case 550:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            n = (ASTNode)_t;
            match(_t,550);
            _t = _t.getNextSibling();

            // The scope opens only after 550 has matched and before for__db and dbspec register
            // any tables, so those tables go into the new scope.
            beginScope();

            if (_t==null) _t=ASTNULL;
            // A 138 node takes the for__block path on its own; for__db, preselect__db, bk__mod and
            // block__body are not walked on that path.
            if (_t.getType()==138) {
                for__block(_t);
                _t = _retTree;
            }
            else if (_t.getType() >= 3 && _t.getType() <= 1183) {
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==233)) {
                    for__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < 3 || _t.getType() > 1183) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==338)) {
                    preselect__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < 3 || _t.getType() > 1183) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                // Zero or more modifiers are allowed, and they must come before the body.
                _loop29:
                do {
                    if (_t==null) _t=ASTNULL;
                    // This type list has to match the cases in bk__mod. A type added only there is
                    // never reached, and a type added only here ends in NoViableAltException.
                    if (_t.getType()==260 || _t.getType()==261 || _t.getType()==262 || _t.getType()==263
                            || _t.getType()==267 || _t.getType()==269 || _t.getType()==270
                            || _t.getType()==271) {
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
     * Walks the children of a 233 node: one or more 184 table nodes, each optionally preceded by a
     * 54 node, with each table checked and then registered.
     */
    public final void for__db(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;
        ASTNode tb = null;

        try {      // for error handling
            AST __t137 = _t;
            n = (ASTNode)_t;
            match(_t,233);
            _t = _t.getFirstChild();
            {
            int _cnt140=0;
            _loop140:
            do {
                if (_t==null) _t=ASTNULL;
                if (((_t.getType()==54)||(_t.getType()==184))) {
                    {
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case 54:
                    {
                        n = (ASTNode)_t;
                        match(_t,54);
                        _t = _t.getNextSibling();
                        break;
                    }
                    case 184:
                    {
                        break;
                    }
                    default:
                    {
                        throw new NoViableAltException(_t);
                    }
                    }
                    }
                    // The cast at the next registration step requires that a 184 node is a
                    // TableName.
                    tb = (ASTNode)_t;
                    match(_t,184);
                    _t = _t.getNextSibling();

                    				checkBounds(tb);
                    					addTableType(((TableName)tb).getName());
                    				
                }
                else {
                    // _cnt140 counts the tables matched so far, so a 233 node with no table child
                    // is an error instead of an empty list.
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
     * The children of a 338 node are optional; an empty list (type 3) is accepted and only a
     * dbspec start type is walked.
     */
    public final void preselect__db(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            AST __t142 = _t;
            n = (ASTNode)_t;
            match(_t,338);
            _t = _t.getFirstChild();
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 54: case 184: case 668:
            case 669: case 923:
            {
                dbspec(_t);
                _t = _retTree;
                break;
            }
            case 3:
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
     * Matches exactly one block modifier. A 267 must be followed by a 125 sibling, and subtree
     * modifiers have their children skipped wholesale.
     */
    public final void bk__mod(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 260:
            {
                n = (ASTNode)_t;
                match(_t,260);
                _t = _t.getNextSibling();
                break;
            }
            case 261:
            {
                n = (ASTNode)_t;
                match(_t,261);
                _t = _t.getNextSibling();
                // Stays true until a later 271 modifier clears it.
                breakFound = true;
                break;
            }
            case 262:
            {
                AST __t185 = _t;
                n = (ASTNode)_t;
                match(_t,262);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t185;
                _t = _t.getNextSibling();
                break;
            }
            case 263:
            {
                AST __t186 = _t;
                n = (ASTNode)_t;
                match(_t,263);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t186;
                _t = _t.getNextSibling();
                break;
            }
            case 267:
            {
                n = (ASTNode)_t;
                match(_t,267);
                _t = _t.getNextSibling();
                n = (ASTNode)_t;
                match(_t,125);
                _t = _t.getNextSibling();
                break;
            }
            case 269:
            {
                AST __t188 = _t;
                n = (ASTNode)_t;
                match(_t,269);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t188;
                _t = _t.getNextSibling();
                break;
            }
            case 270:
            {
                AST __t189 = _t;
                n = (ASTNode)_t;
                match(_t,270);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t189;
                _t = _t.getNextSibling();
                break;
            }
            case 271:
            {
                by__expn(_t);
                _t = _retTree;
                // a BY expression resets the pending break state
                if (brkByExpn!=null) brkByExpn=null;
                                // Runs whether or not brkByExpn was set, so after any 271 a 261
                                // seen before it no longer counts.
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
     * Accepts an optional 39 or 40 delimiter, then any run of statements and single tokens, then
     * an optional 121 before the end of the sibling list.
     */
    public final void block__body(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            if (_t.getType()==39 || _t.getType()==40) {
                statement__delimiter(_t);
                _t = _retTree;
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

            {
            _loop63:
            do {
                if (_t==null) _t=ASTNULL;
                switch ( _t.getType() ) {
                case 83: case 102: case 103: case 107:
                case 108: case 116: case 119: case 121:
                case 134: case 136: case 138: case 143:
                case 146: case 152: case 156: case 161:
                case 164: case 168: case 170: case 173:
                case 185: case 190: case 192: case 196:
                {
                    // These types go to da__statement first, ahead of the _tokenSet_3 test in the
                    // default branch.
                    da__statement(_t);
                    _t = _retTree;
                    break;
                }
                default:
                {
                    if (_tokenSet_3.member(_t.getType())) {
                        n = (ASTNode)_t;
                        match(_t,_tokenSet_3);
                        _t = _t.getNextSibling();
                    }
                    else {
                        // The first node that is neither a listed statement nor in _tokenSet_3
                        // ends the body loop, and that node must then be 121 or the end of the
                        // list.
                        break _loop63;
                    }
                }
                }
            } while (true);
            }
            {
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 121:
            {
                n = (ASTNode)_t;
                match(_t,121);
                _t = _t.getNextSibling();
                break;
            }
            case 3:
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
     * Same structure as do__block__st, except that the required keyword node is 993 instead of
     * 550.
     */
    public final void repeat_block__st(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            switch ( _t.getType() ) {
            case 99:
            {
                n = (ASTNode)_t;
                match(_t,99);
                _t = _t.getNextSibling();
                break;
            }
            case 58:
            case 993:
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
            case 58:
            {
                n = (ASTNode)_t;
                match(_t,58);
                _t = _t.getNextSibling();
                break;
            }
            case 993:
            {
                break;
            }
            default:
            {
                throw new NoViableAltException(_t);
            }
            }
            n = (ASTNode)_t;
            match(_t,993);
            _t = _t.getNextSibling();

            // Opened after 993 and before any table is registered, for the same reason as in
            // do__block__st.
            beginScope();

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==138) {
                for__block(_t);
                _t = _retTree;
            }
            else if (_t.getType() >= 3 && _t.getType() <= 1183) {
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==233)) {
                    for__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < 3 || _t.getType() > 1183) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                if (_t==null) _t=ASTNULL;
                if ((_t.getType()==338)) {
                    preselect__db(_t);
                    _t = _retTree;
                }
                else if (_t.getType() < 3 || _t.getType() > 1183) {
                    throw new NoViableAltException(_t);
                }

                }
                {
                _loop36:
                do {
                    if (_t==null) _t=ASTNULL;
                    // Must stay in step with the cases in bk__mod, as in do__block__st.
                    if (_t.getType()==260 || _t.getType()==261 || _t.getType()==262 || _t.getType()==263
                            || _t.getType()==267 || _t.getType()==269 || _t.getType()==270
                            || _t.getType()==271) {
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
     * Walks one or more table specifications. Each is a bare 184 or a 668, 669 or 923 subtree
     * whose first child is the 184 table, and each is optionally preceded by a 54.
     */
    public final void dbspec(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;
        ASTNode t1 = null;
        ASTNode t2 = null;
        ASTNode t3 = null;
        ASTNode t4 = null;

        try {      // for error handling
            {
            // Every branch that completes assigns tb, so each pass registers its own table rather
            // than one from an earlier pass.
            ASTNode tb=null;
              {
            int _cnt151=0;
            _loop151:
            do {
                if (_t==null) _t=ASTNULL;
                if (_t.getType()==54 || _t.getType()==184 || _t.getType()==668 || _t.getType()==669
                        || _t.getType()==923) {
                    {
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case 54:
                    {
                        n = (ASTNode)_t;
                        match(_t,54);
                        _t = _t.getNextSibling();
                        break;
                    }
                    case 184:
                    case 668:
                    case 669:
                    case 923:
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
                    if (_t==null) _t=ASTNULL;
                    switch ( _t.getType() ) {
                    case 184:
                    {
                        t4 = (ASTNode)_t;
                        match(_t,184);
                        _t = _t.getNextSibling();
                        tb = t4;
                        break;
                    }
                    case 668:
                    {
                        AST __t149 = _t;
                        n = (ASTNode)_t;
                        match(_t,668);
                        _t = _t.getFirstChild();
                        t2 = (ASTNode)_t;
                        match(_t,184);
                        _t = _t.getNextSibling();
                        tb = t2;
                        // Options come right after the table child, and any children left after
                        // them are skipped.
                        tab__opts(_t);
                        _t = _retTree;
                        ignore__sibs(_t);
                        _t = _retTree;
                        _t = __t149;
                        _t = _t.getNextSibling();
                        break;
                    }
                    case 669:
                    {
                        AST __t150 = _t;
                        n = (ASTNode)_t;
                        match(_t,669);
                        _t = _t.getFirstChild();
                        t3 = (ASTNode)_t;
                        match(_t,184);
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
                    case 923:
                    {
                        AST __t148 = _t;
                        n = (ASTNode)_t;
                        match(_t,923);
                        _t = _t.getFirstChild();
                        t1 = (ASTNode)_t;
                        match(_t,184);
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
                    // The table is checked and then registered only after its options have been
                    // walked.
                    if (tb!= null) {
                    	checkBounds(tb);
                    	addTableType(((TableName)tb).getName());
                    }
                }
                else {
                    // _cnt151 enforces at least one table specification; an empty list is an
                    // error.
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
     * Three optional parts in a fixed order: a 662 or 321 subtree (children skipped), then a 182
     * node, then a 216 obj__mods. Each part may be absent, and an empty list is accepted.
     */
    public final void tab__opts(AST _t) throws RecognitionException {

        ASTNode n = (_t == ASTNULL) ? null : (ASTNode)_t;

        try {      // for error handling
            if (_t==null) _t=ASTNULL;
            if (_t.getType()==662) {
                AST __t169 = _t;
                n = (ASTNode)_t;
                match(_t,662);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t169;
                _t = _t.getNextSibling();
            }
            else if (_t.getType()==321) {
                AST __t170 = _t;
                n = (ASTNode)_t;
                match(_t,321);
                _t = _t.getFirstChild();
                ignore__sibs(_t);
                _t = _retTree;
                _t = __t170;
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==182) {
                n = (ASTNode)_t;
                match(_t,182);
                _t = _t.getNextSibling();
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

            if (_t==null) _t=ASTNULL;
            if (_t.getType()==216) {
                obj__mods(_t);
                _t = _retTree;
            }
            else if (_t.getType() < 3 || _t.getType() > 1183) {
                throw new NoViableAltException(_t);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            if (_t!=null) {_t = _t.getNextSibling();}
        }
        _retTree = _t;
    }

    }
