/*
 * Maps a hovered syntax-tree token to a help context by running an ordered series of
 * classifications and returning the first lookup that the shared help manager answers.
 * getHelpContext is the only method that builds contexts. It classifies the node with the is*
 * predicates and climbs the tree with getDeclarationParent or getStatementParent to find the
 * enclosing DEFINE, phrase or statement. It turns that ancestor into a topic name, then asks the
 * manager either for a keyword (by name and a numeric category) or for an option that applies to a
 * keyword. Multi-word options are built by getMultiWordOptionHelp from up to three adjacent
 * sibling token types. No state is kept between calls apart from the logger, and isInfoAvailable
 * accepts only tree nodes that OEutil treats as keyword nodes.
 */
package org.galletro.abl.hover;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.ArgumentDeclaration;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.IASTKeywordGroups;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.RunStatement;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.UIDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;
import org.galletro.abl.langref.help.OptionAppliesToKeyword;
import org.galletro.abl.text.OEutil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns help contexts for ASTNodes
 */
public class KeywordHoverHelpProvider implements IHelpProvider {
    /**
     * Compared with the name of the node that follows the hovered token's parent, to decide that
     * the token names a called method or function.
     */
    private static final String OPEN_BRACKET_CHAR = "("; //NON-NLS-1$
    private static final Logger log = LoggerFactory.getLogger(KeywordHoverHelpProvider.class);

    public KeywordHoverHelpProvider() {
    }

    /**
     * The order of the checks below decides the result, because the first non-null context is
     * returned; moving a check changes which topic a token gets. For example, a token that is both
     * a statement keyword and an event name gets statement help, because isStatement is tested
     * before isEvent. The cast requires every token handed in to be an IASTNode, which
     * isInfoAvailable also demands.
     */
    @Override
    public IHelpContext getHelpContext(IASTToken tknode) {
        log.info("getHelpContext"); //NON-NLS-1$
        IASTNode node = (IASTNode) tknode;
        IASTNode parent;
        String option;
        // help for declarations
        if (isDeclaration(node)) {
            // A DEFINE token or declared identifier is answered by the topic of its enclosing
            // declaration or phrase, such as DEFINE VARIABLE, looked up with category 1, the same
            // category used for statements further down.
            parent = getDeclarationParent(node);
            String parentkw = getDeclarationName(parent);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(parentkw, 1);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
            }
            // Declaration nodes never reach the option or statement checks below.
            return lkw == null ? null : new KeywordHelpContext(lkw);
        }
        // help for options inside declarations like DEFINE PARAMETER
        IHelpContext optionHelp = getDeclarationOptionHelp(node);
        // Any token below a DEFINE statement or a frame, AT, SIZE, VIEW-AS or WITH node is first
        // tried as an option of that construct, so such tokens reach the later checks only when
        // both the single-keyword and the multi-word lookups fail.
        if (optionHelp != null) {
            log.info("HEY"); //NON-NLS-1$
            return optionHelp;
        }
        // help for NEW statement
        if (isNewStatement(node)) {
            // A NEW token counts here only when its parent is a NEW__INSTANCE node; every other
            // NEW token falls through to the later checks.
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword("NEW", 1); //NON-NLS-1$
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
            }
            return lkw == null ? null : new KeywordHelpContext(lkw);
        }
        // From here on, keyword-based lookups turn this token type into its keyword text with
        // Keywords.getKeyword.
        int type = node.getType();
        // help for method modifiers
        if (isMethodModifier(node)) {
            // Method modifiers use getModifier instead of getAppliesTo and produce a
            // ModifierHelpContext. A token qualifies only when its direct parent is a
            // MethodDeclaration and its type is in METHOD_MODIFIERS.
            option = Keywords.getKeyword(type);
            OptionAppliesToKeyword applies = HelpPlugin
                    .getDefault()
                    .getHelpManager()
                    .getModifier(option, "METHOD"); //NON-NLS-1$
            if (applies != null) {
                log.info("HEY"); //NON-NLS-1$
                return new ModifierHelpContext(applies);
            }
        }
        // help for access modifiers
        if (isAccessModifier(node)) {
            // The topic depends on the declaration the modifier sits in. Declaration kinds other
            // than the six listed leave appliesTo null, so the token falls through without a
            // lookup. Example: PRIVATE inside a PropertyDeclaration is looked up as the option
            // PRIVATE applying to PROPERTY.
            option = Keywords.getKeyword(type);
            String appliesTo = null;
            parent = getDeclarationParent(node);
            if (parent instanceof ProcedureDeclaration) {
                appliesTo = "PROCEDURE"; //NON-NLS-1$
            } else if (parent instanceof MethodDeclaration) {
                appliesTo = "METHOD"; //NON-NLS-1$
            } else if (parent instanceof FunctionDeclaration) {
                appliesTo = "FUNCTION"; //NON-NLS-1$
            } else if (parent instanceof ConstructorDeclaration) {
                appliesTo = "CONSTRUCTOR"; //NON-NLS-1$
            } else if (parent instanceof DestructorDeclaration) {
                appliesTo = "DESTRUCTOR"; //NON-NLS-1$
            } else if (parent instanceof PropertyDeclaration) {
                appliesTo = "PROPERTY"; //NON-NLS-1$
            }
            if (appliesTo != null) {
                OptionAppliesToKeyword applies = HelpPlugin.getDefault().getHelpManager()
                        .getAppliesTo(option, appliesTo);
                if (applies != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new AppliesHelpContext(applies);
                }
            }
        }
        if (isArgumentOption(node)) {
            // Every token directly under an ArgumentDeclaration is tried as an option of DEFINE
            // PARAMETER. The three direction types get a PARAMETER suffix, so the INPUT token is
            // searched as its keyword text followed by PARAMETER. If that option is unknown, the
            // adjacent-token phrases are tried instead.
            option = Keywords.getKeyword(type);
            switch (type) {
                case OUTPUT:
                case INPUT:
                case INPUT__OUTPUT:
                    option += " PARAMETER"; //NON-NLS-1$
                    break;
                default:
                    break;
            }
            OptionAppliesToKeyword applies = HelpPlugin.getDefault().getHelpManager()
                    .getAppliesTo(option, "DEFINE PARAMETER");
            if (applies == null) {
                applies = getMultiWordOptionHelp(node, "DEFINE PARAMETER");
            }
            if (applies != null) {
                log.info("HEY"); //NON-NLS-1$
                return new AppliesHelpContext(applies);
            }
        }
        // help for system functions
        if (isSystemFunction(node)) {
            // System functions, system methods and system references use categories 4, 6 and 16. A
            // failed lookup does not end the search, and the token goes on to the later checks.
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 4);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // A token whose immediately preceding sibling is a COLON is looked up with category 6,
        // whatever its own type.
        if (isSystemMethod(node)) {
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 6);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        if (isSystemReference(node)) {
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 16);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // help for method or function calls
        if (isMethodOrFunction(node)) {
            // The token's text is upper-cased and tried first with category 6, then with category
            // 4, the same categories used above for system methods and system functions. A null or
            // empty name skips both lookups.
            String name = node.getName();
            log.info("isMethodOrFunction name " + name); //NON-NLS-1$
            if (name != null && !name.equals("")) { //NON-NLS-1$
                name = name.toUpperCase();
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword(name, 6);
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
                lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword(name, 4);
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            }
        }
        // help for extended identifiers
        if (isExtendedIdentifier(node)) {
            // This branch returns in every case, so an extended identifier never reaches the
            // operator, handle, statement or fallback lookups. The cast relies on the
            // IDENTIFIER__EXTENDED parent being an Identifier. If any entry of its
            // getReferenceType array equals FUNCTION, the keyword is tried with category 4 only;
            // otherwise only category 3 is tried.
            option = Keywords.getKeyword(type);
            Identifier pident = (Identifier) node.getParent();
            LanguageKeyword lkw = null;
            int[] possibleIdentifierTypes = pident.getReferenceType();
            boolean isFunction = false;
            for (int i = 0; i < possibleIdentifierTypes.length; i++) {
                if (possibleIdentifierTypes[i] == FUNCTION) {
                    isFunction = true;
                    break;
                }
            }
            // if the identifier may refer to a function, look it up as a function
            if (isFunction) {
                lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword(option, 4);
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            } else {
                lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword(option, 3);
            }
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
            return null;
        }
        // Operators and system handles are recognised by type alone through their groups in
        // IASTKeywordGroups, and are looked up with categories 13 and 9.
        if (isOperator(node)) {
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 13);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        if (isSystemHandle(node)) {
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 9);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // if then else statement
        if (isIfThenElse(node)) {
            // IF, THEN and ELSE tokens all lead to the one combined topic.
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword("IF... THEN... ELSE", 1); //NON-NLS-1$
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // The CREATE, CLOSE, DELETE and SYSTEM-DIALOG blocks share one pattern. When the hovered
        // token is the statement keyword itself, the topic is that keyword plus the keyword of its
        // first child. When the hovered token is a child of that statement node, the topic is the
        // statement keyword plus the token's own keyword. Example: hovering QUERY under a CREATE
        // node, or hovering a CREATE whose first child is QUERY, both search CREATE followed by
        // the QUERY keyword.
        if (isCreateStatement(node)) {
            if (type == CREATE) {
                String kwsib = Keywords.getKeyword(node.getFirstChild1().getType());
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("CREATE " + kwsib, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            } else {
                option = Keywords.getKeyword(type);
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("CREATE " + option, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            }
        }
        if (isCloseStatement(node)) {
            // Any child of a CLOSE node qualifies, not only QUERY or STORED__PROC types. An
            // unlisted child is still searched as CLOSE plus its keyword and falls through when
            // that topic is absent.
            if (type == CLOSE) {
                String kwsib = Keywords.getKeyword(node.getFirstChild1().getType());
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("CLOSE " + kwsib, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            } else {
                option = Keywords.getKeyword(type);
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("CLOSE " + option, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            }
        }
        if (isDeleteStatement(node)) {
            // DELETE follows the same two-way rule. A DELETE whose first child is not one of the
            // five listed types is left to the statement lookup further down.
            if (type == DELETE) {
                String kwsib = Keywords.getKeyword(node.getFirstChild1().getType());
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("DELETE " + kwsib, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            } else {
                option = Keywords.getKeyword(type);
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("DELETE " + option, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            }
        }
        if (isSystemDialog(node)) {
            // SYSTEM-DIALOG uses the same rule with the five dialog types accepted by
            // isSystemDialog.
            if (type == SYSTEM__DIALOG) {
                String kwsib = Keywords.getKeyword(node.getFirstChild1().getType());
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("SYSTEM-DIALOG " + kwsib, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            } else {
                option = Keywords.getKeyword(type);
                LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                        .getKeyword("SYSTEM-DIALOG " + option, 1); //NON-NLS-1$
                if (lkw != null) {
                    log.info("HEY"); //NON-NLS-1$
                    return new KeywordHelpContext(lkw);
                }
            }
        }
        if (isDDEStatement(node)) {
            // Only tokens whose parent is a DDE node qualify. The DDE token itself does not, and
            // is left to the later checks.
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword("DDE " + option, 1); //NON-NLS-1$
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // these look for compound phrases made of several keywords
        optionHelp = getStatementOptionHelp(node);
        // Statement option help runs after the specific statement forms above, so a phrase such as
        // CREATE QUERY wins over treating QUERY as an option of CREATE. The ROUTINE-LEVEL check
        // then covers every token inside that statement.
        if (optionHelp != null) {
            log.info("HEY"); //NON-NLS-1$
            return optionHelp;
        }
        optionHelp = getRoutineLevelHelp(node);
        if (optionHelp != null) {
            log.info("HEY"); //NON-NLS-1$
            return optionHelp;
        }
        if (isStatement(node)) {
            // Plain statement keywords come after the option checks, so a statement keyword that
            // is also a known option of its enclosing statement gets the option topic.
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 1);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        if (isEvent(node)) {
            // Event names use category 11.
            option = Keywords.getKeyword(type);
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword(option, 11);
            if (lkw != null) {
                log.info("HEY"); //NON-NLS-1$
                return new KeywordHelpContext(lkw);
            }
        }
        // fall back to the option text and the enclosing statement
        String firstChild = ""; //NON-NLS-1$
        String nextChild = ""; //NON-NLS-1$
        // The keywords of the first two children of the enclosing statement node serve as the
        // statement name for the lookups below.
        parent = getStatementParent(node);
        // Here the parent is the ancestor returned by getStatementParent, and both of its first
        // two children must exist; otherwise firstChild and nextChild stay empty. Example: if
        // those children have the keyword texts FOR and EACH, declString becomes FOR EACH.
        if ((parent != null) && (parent.getFirstChild1() != null)
                && (parent.getFirstChild1().getNextSibling1() != null)) {
            firstChild = Keywords.getKeyword(parent.getFirstChild1().getType());
            nextChild = Keywords.getKeyword(parent.getFirstChild1().getNextSibling1().getType());
        }
        String declString = firstChild + " " + nextChild; //NON-NLS-1$
        log.info("declString " + declString); //NON-NLS-1$
        String optionText = Keywords.getKeyword(type);
        // For an IDENT token, the name in the source replaces the keyword text of its type.
        if (type == IDENT) {
            optionText = node.getName();
        }
        // The fallbacks run from most to least specific: the option applied to the two-word name,
        // the option as a keyword of its own, the two-word name, and finally the first word alone.
        // These calls use the getKeyword overload without a category.
        IHelpContext appliesContext = getAppliesTo(optionText, declString);
        if (appliesContext != null) {
            log.info("HEY"); //NON-NLS-1$
            return appliesContext;
        }
        LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager().getKeyword(optionText);
        if (lkw != null) {
            log.info("HEY"); //NON-NLS-1$
            return new KeywordHelpContext(lkw);
        }
        lkw = HelpPlugin.getDefault().getHelpManager().getKeyword(declString);
        log.info("lkw " + lkw); //NON-NLS-1$
        if (lkw != null) {
            log.info("HEY"); //NON-NLS-1$
            return new KeywordHelpContext(lkw);
        }
        // The first word alone is tried last, only after the two-word name has found nothing.
        lkw = HelpPlugin.getDefault().getHelpManager().getKeyword(firstChild);
        if (lkw != null) {
            log.info("HEY"); //NON-NLS-1$
            return new KeywordHelpContext(lkw);
        }
        log.info("null"); //NON-NLS-1$
        return null;
    }

    /**
     * True when the direct parent is an IDENTIFIER__EXTENDED node; getHelpContext then reads that
     * parent as an Identifier.
     */
    private boolean isExtendedIdentifier(IASTNode node) {
        return (node.getParent() != null) && (node.getParent().getType() == IDENTIFIER__EXTENDED);
    }

    /**
     * True either for any child of a CLOSE node or for a CLOSE token whose first child is QUERY or
     * STORED__PROC. A CLOSE token without children is never accepted.
     */
    private boolean isCloseStatement(IASTNode node) {
        if ((node.getParent() != null) && (node.getParent().getType() == CLOSE)) {
            return true;
        }
        if ((node.getType() == CLOSE) && (node.getFirstChild1() != null)) {
            switch (node.getFirstChild1().getType()) {
                case QUERY:
                case STORED__PROC:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Same two-way test as isCloseStatement, with ALIAS, OBJECT, PROCEDURE, WIDGET and
     * WIDGET__POOL as the accepted first children of a DELETE token.
     */
    private boolean isDeleteStatement(IASTNode node) {
        if ((node.getParent() != null) && (node.getParent().getType() == DELETE)) {
            return true;
        }
        if ((node.getType() == DELETE) && (node.getFirstChild1() != null)) {
            switch (node.getFirstChild1().getType()) {
                case ALIAS:
                case OBJECT:
                case PROCEDURE:
                case WIDGET:
                case WIDGET__POOL:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Both conditions are needed, so that a NEW token in any other position, such as the first
     * word of a multi-word option, is not taken for the NEW statement.
     */
    private boolean isNewStatement(IASTNode node) {
        return (node.getType() == NEW) && (node.getParent() != null)
                && (node.getParent().getType() == NEW__INSTANCE);
    }

    /**
     * Membership tests like this one depend on the IASTKeywordGroups arrays being sorted in
     * ascending order, because searchIntArray is a binary search.
     */
    private boolean isSystemReference(IASTNode node) {
        return searchIntArray(IASTKeywordGroups.SYSTEM_REFERENCES, node.getType()) > -1;
    }

    /**
     * Only direct children of a MethodDeclaration count, so a modifier deeper in the tree is not
     * matched here.
     */
    private boolean isMethodModifier(IASTNode node) {
        if (node.getParent() instanceof MethodDeclaration) {
            return searchIntArray(IASTKeywordGroups.METHOD_MODIFIERS, node.getType()) > -1;
        }
        return false;
    }

    /**
     * STATIC is grouped with the three access keywords. All four need a direct AbstractDeclaration
     * parent, and getHelpContext then finds the declaration kind separately through
     * getDeclarationParent.
     */
    private boolean isAccessModifier(IASTNode node) {
        switch (node.getType()) {
            case PRIVATE:
            case PUBLIC:
            case PROTECTED:
            case STATIC:
                return node.getParent() instanceof AbstractDeclaration;
            default:
                break;
        }
        return false;
    }

    /**
     * Any token type directly under an ArgumentDeclaration counts; getHelpContext later decides
     * whether its keyword is a known DEFINE PARAMETER option.
     */
    private boolean isArgumentOption(IASTNode node) {
        if (node.getParent() instanceof ArgumentDeclaration) {
            return true;
        }
        return false;
    }

    /**
     * Matches by type only, whatever the token's position in the tree.
     */
    private boolean isStatement(IASTNode node) {
        return searchIntArray(IASTKeywordGroups.STATEMENT_NODES, node.getType()) > -1;
    }

    private boolean isDDEStatement(IASTNode node) {
        return ((node.getParent() != null) && (node.getParent().getType() == DDE));
    }

    /**
     * Either the token sits directly under a CREATE node, or it is the CREATE token and its first
     * child is one of the sixteen listed types. A CREATE with any other first child, or with none,
     * falls to the later checks.
     */
    private boolean isCreateStatement(IASTNode node) {
        if ((node.getParent() != null) && (node.getParent().getType() == CREATE)) {
            return true;
        }
        if ((node.getType() == CREATE) && (node.getFirstChild1() != null)) {
            switch (node.getFirstChild1().getType()) {
                case SAX__READER:
                case SAX__WRITER:
                case CLIENT__PRINCIPAL:
                case SERVER__SOCKET:
                case SOAP__HEADER:
                case SOAP__HEADER__ENTRYREF:
                case ALIAS:
                case DATABASE:
                case BROWSE:
                case QUERY:
                case BUFFER:
                case CALL:
                case DATA__SOURCE:
                case X__DOCUMENT:
                case X__NODEREF:
                case SERVER:
                    return true;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    /**
     * Accepts a child of a SYSTEM__DIALOG node, or the SYSTEM__DIALOG token itself when its first
     * child is of type FONT, COLOR, GET__DIR, GET__FILE or PRINTER__SETUP.
     */
    private boolean isSystemDialog(IASTNode node) {
        if ((node.getParent() != null) && (node.getParent().getType() == SYSTEM__DIALOG)) {
            return true;
        }
        if ((node.getType() == SYSTEM__DIALOG) && (node.getFirstChild1() != null)) {
            switch (node.getFirstChild1().getType()) {
                case FONT:
                case COLOR:
                case GET__DIR:
                case GET__FILE:
                case PRINTER__SETUP:
                    return true;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    /**
     * Matches by type alone, so a THEN or ELSE anywhere in the tree leads to the IF topic.
     */
    private boolean isIfThenElse(IASTNode node) {
        switch (node.getType()) {
            case THEN:
            case IF:
            case ELSE:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Tries the hovered keyword as an option of the statement around it. The AS of an inline
     * variable in a CATCH block goes straight to the CATCH topic. WHEN and OTHERWISE are handled
     * only as options of CASE. Every other token is tried as an option of METHOD or FUNCTION when
     * the statement ancestor is that declaration, then as a multi-word option, and finally as a
     * single option of the name from getStatementName.
     */
    private IHelpContext getStatementOptionHelp(IASTNode node) {
        OptionAppliesToKeyword applies = null;
        String option = Keywords.getKeyword(node.getType());
        // All three levels are checked, so that AS in any other position does not get CATCH help.
        if ((node.getType() == AS) && (node.getParent() != null)
                && (node.getParent().getType() == INLINE__VARIABLE)
                && (node.getParent().getParent() != null)
                && (node.getParent().getParent().getType() == CATCH__BLOCK)) {
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword("CATCH", 1); //NON-NLS-1$
            // If the CATCH topic is missing, AS continues into the general option search below.
            if (lkw != null) {
                return new KeywordHelpContext(lkw);
            }
        }
        if ((node.getType() != WHEN) && (node.getType() != OTHERWISE)) {
            IASTNode parent = getStatementParent(node);
            if (parent != null) {
                // The ancestor here comes from getStatementParent, so METHOD or FUNCTION is used
                // only when that ancestor is itself the declaration.
                if (parent instanceof MethodDeclaration) {
                    applies = HelpPlugin.getDefault().getHelpManager()
                            .getAppliesTo(option, "METHOD"); //NON-NLS-1$
                } else if (parent instanceof FunctionDeclaration) {
                    applies = HelpPlugin.getDefault().getHelpManager()
                            .getAppliesTo(option, "FUNCTION"); //NON-NLS-1$
                }
                // The multi-word phrase is tried before the single word. Example: in NEW SHARED
                // VARIABLE, the NEW token is searched as the whole phrase before NEW alone.
                if (applies == null) {
                    String parentkw = getStatementName(parent);
                    applies = getMultiWordOptionHelp(node, parentkw);
                    if (applies == null) {
                        applies = HelpPlugin.getDefault().getHelpManager()
                                .getAppliesTo(option, parentkw);
                    }
                }
            }
        } else if (node.getParent().getType() == CASE__BLOCK) {
            // WHEN and OTHERWISE under anything other than a CASE__BLOCK get no option help from
            // this method.
            applies = HelpPlugin.getDefault().getHelpManager().getAppliesTo(option, "CASE"); //NON-NLS-1$
        }
        if (applies != null) {
            return new AppliesHelpContext(applies);
        }
        return null;
    }

    /**
     * Builds an option phrase from up to three consecutive token types and looks it up as an
     * option of parentkw. match marks the first two types as a known pair, and match3 marks the
     * third as extending it; without match no lookup is made and null is returned. A type of -1,
     * used for a missing token, matches no case. Example: TO, ROWID, NO__ERROR yields three words,
     * while TO, ROWID and anything else yields two.
     */
    private OptionAppliesToKeyword getMultiWordOptionHelp(int type1, int type2, int type3,
            String parentkw) {
        boolean match = false;
        boolean match3 = false;
        switch (type1) {
            // NEW pairs only with SHARED or GLOBAL, and only together with a listed third type, so
            // a two-word NEW SHARED phrase is never looked up.
            case NEW:
                switch (type2) {
                    case SHARED:
                        switch (type3) {
                            case FRAME:
                            case QUERY:
                            case VARIABLE:
                            case STREAM:
                            case WORKFILE:
                            case WORK__TABLE:
                                match = true;
                                match3 = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case GLOBAL:
                        switch (type3) {
                            case SHARED:
                                match = true;
                                match3 = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // TO followed by ROW, RECID or ROWID matches on two words, and a following NO__ERROR
            // extends it to three.
            case TO:
                switch (type2) {
                    case ROW:
                    case RECID:
                    case ROWID:
                        match = true;
                        switch (type3) {
                            case NO__ERROR:
                                match3 = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case INPUT:
                switch (type2) {
                    case PARAMETER:
                        match = true;
                        break;
                    default:
                        break;
                }
                break;
            case WITH:
            case IN:
                switch (type2) {
                    case FRAME:
                    case BROWSE:
                    case WIDGET__POOL:
                    case WINDOW:
                    case SUPER:
                        match = true;
                        break;
                    default:
                        break;
                }
                break;
            case SHARED:
                switch (type2) {
                    case FRAME:
                    case QUERY:
                    case VARIABLE:
                    case STREAM:
                    case WORKFILE:
                    case WORK__TABLE:
                        match = true;
                        break;
                    default:
                        break;
                }
                break;
            case END:
                switch (type2) {
                    case COMPARES:
                    case CASE:
                    case CATCH:
                    case FINALLY:
                    case CLASS:
                    case CONSTRUCTOR:
                    case GET:
                    case DESTRUCTOR:
                    case METHOD:
                    case INTERFACE:
                    case SET:
                        match = true;
                        break;
                    default:
                        break;
                }
                break;
            case AS:
                switch (type2) {
                    case CLASS:
                    case PRIMARY:
                        match = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (match) {
            // The keyword texts are joined with single spaces to form the phrase that is looked
            // up.
            String option = Keywords.getKeyword(type1) + " " + Keywords.getKeyword(type2); //NON-NLS-1$
            if (match3) {
                option += " " + Keywords.getKeyword(type3); //NON-NLS-1$
            }
            return HelpPlugin.getDefault().getHelpManager().getAppliesTo(option, parentkw);
        }
        return null;
    }

    // This sort of symmetrically checks before and after the node to see if it
    // makes up part of a more complicated keyword
    private OptionAppliesToKeyword getMultiWordOptionHelp(IASTNode node, String parentkw) {
        OptionAppliesToKeyword applies = null;
        // Three windows are tried in turn, stopping at the first hit: the node as first word, as
        // second word and as third word. Example: for SHARED in NEW SHARED VARIABLE, the first
        // window (SHARED, VARIABLE) yields SHARED VARIABLE; only if that has no entry does the
        // second window (NEW, SHARED, VARIABLE) yield the three-word phrase.
        if (node.getNextSibling1() != null) {
            int type1 = node.getType();
            int type2 = node.getNextSibling1().getType();
            int type3 = -1;
            if (node.getNextSibling1().getNextSibling1() != null) {
                type3 = node.getNextSibling1().getNextSibling1().getType();
            }
            applies = getMultiWordOptionHelp(type1, type2, type3, parentkw);
        }
        if ((applies == null) && (node.getPrevSibling() != null)) {
            int type1 = node.getPrevSibling().getType();
            int type2 = node.getType();
            int type3 = -1;
            if (node.getNextSibling1() != null) {
                type3 = node.getNextSibling1().getType();
            }
            applies = getMultiWordOptionHelp(type1, type2, type3, parentkw);
        }
        // The third window always has three real types, so a phrase that ends at the hovered token
        // can reach three words.
        if ((applies == null) && (node.getPrevSibling() != null)
                && (node.getPrevSibling().getPrevSibling() != null)) {
            int type1 = node.getPrevSibling().getPrevSibling().getType();
            int type2 = node.getPrevSibling().getType();
            int type3 = node.getType();
            applies = getMultiWordOptionHelp(type1, type2, type3, parentkw);
        }
        return applies;
    }

    /*
     * Help for the ROUTINE-LEVEL ON ERROR UNDO, THROW statement, found through
     * the first child of the enclosing statement
     */
    private IHelpContext getRoutineLevelHelp(IASTNode node) {
        // Every token inside the statement gets this topic, because the test looks at the first
        // child of the statement ancestor and not at the hovered token.
        IHelpContext helpCtx = null;
        IASTNode parentNode = getStatementParent(node);
        if ((parentNode != null) && (parentNode.getFirstChild1() != null)
                && (parentNode.getFirstChild1().getType() == ROUTINE__LEVEL)) {
            LanguageKeyword lkw = HelpPlugin.getDefault().getHelpManager()
                    .getKeyword("ROUTINE-LEVEL ON ERROR UNDO, THROW", 1); //$NON-NLS-1$
            if (lkw != null) {
                helpCtx = new KeywordHelpContext(lkw);
            }
        }
        return helpCtx;
    }

    /**
     * Converts the statement ancestor into the keyword that help topics use. A RunStatement
     * becomes RUN, and the FOR, REPEAT and CASE block keywords lose their -BLOCK suffix. Any other
     * keyword text is returned unchanged.
     */
    private String getStatementName(IASTNode declStatement) {
        if (declStatement instanceof RunStatement) {
            return "RUN"; //NON-NLS-1$
        }
        String parentkw = Keywords.getKeyword(declStatement.getType());
        if ("FOR-BLOCK".equals(parentkw)) { //NON-NLS-1$
            parentkw = "FOR"; //NON-NLS-1$
        }
        else if ("REPEAT-BLOCK".equals(parentkw)) { //NON-NLS-1$
            parentkw = "REPEAT"; //NON-NLS-1$
        }
        else if ("CASE-BLOCK".equals(parentkw)) { //NON-NLS-1$
            parentkw = "CASE"; //NON-NLS-1$
        }
        return parentkw;
    }

    /**
     * Turns a declaration or phrase node from getDeclarationParent into a topic name. It returns
     * null for null input and for node kinds that match neither list. Phrase types are tested
     * first and classes after, so a declaration class overrides a phrase name. Field and index
     * declarations map to DEFINE TEMP-TABLE, like the table itself.
     */
    private String getDeclarationName(IASTNode declParent) {
        if (declParent == null) {
            return null;
        }
        String parentkw = null;
        // check to see if we are in a frame phrase
        if (declParent.getType() == WITH) {
            parentkw = "FRAME PHRASE"; //NON-NLS-1$
        }
        if (declParent.getType() == FRAME__PHRASE) {
            parentkw = "FRAME PHRASE"; //NON-NLS-1$
        }
        else if (declParent.getType() == AT) {
            parentkw = "AT PHRASE"; //NON-NLS-1$
        }
        else if (declParent.getType() == SIZE) {
            parentkw = "SIZE PHRASE"; //NON-NLS-1$
        }
        else if (declParent.getType() == VIEW__AS) {
            parentkw = "VIEW-AS PHRASE"; //NON-NLS-1$
        }
        if (declParent instanceof FieldDeclaration) {
            parentkw = "DEFINE TEMP-TABLE"; //NON-NLS-1$
        } else if (declParent instanceof IndexDeclaration) {
            parentkw = "DEFINE TEMP-TABLE"; //NON-NLS-1$
        } else if (declParent instanceof PropertyDeclaration) {
            parentkw = "DEFINE PROPERTY"; //NON-NLS-1$
        } else if (declParent instanceof ParameterDeclaration) {
            parentkw = "DEFINE PARAMETER"; //NON-NLS-1$
        } else if (declParent instanceof VariableDeclarationStatement) {
            parentkw = "DEFINE VARIABLE"; //NON-NLS-1$
        } else if (declParent instanceof TemptableDeclaration) {
            parentkw = "DEFINE TEMP-TABLE"; //NON-NLS-1$
        } else if (declParent instanceof DatasetDeclaration) {
            parentkw = "DEFINE DATASET"; //NON-NLS-1$
        } else if (declParent instanceof BufferDeclaration) {
            parentkw = "DEFINE BUFFER"; //NON-NLS-1$
        } else if (declParent instanceof StreamDeclaration) {
            parentkw = "DEFINE STREAM"; //NON-NLS-1$
        } else if (declParent instanceof DatasourceDeclaration) {
            parentkw = "DEFINE DATA-SOURCE"; //NON-NLS-1$
        } else if (declParent instanceof QueryDeclaration) {
            parentkw = "DEFINE QUERY"; //NON-NLS-1$
        } else if (declParent instanceof UIDeclaration) {
            UIDeclaration uidecl = (UIDeclaration) declParent;
            // One class covers several DEFINE forms here: the result is DEFINE, a space, and the
            // keyword text of the declaration type.
            parentkw = "DEFINE " + Keywords.getKeyword(uidecl.getDeclarationType()); //NON-NLS-1$
        } else if (declParent instanceof EventDeclaration) {
            parentkw = "DEFINE EVENT"; //NON-NLS-1$
        }
        return parentkw;
    }

    /**
     * Looks the token up as an option of the DEFINE statement or phrase above it, and returns null
     * when there is no such ancestor. Unlike getStatementOptionHelp, the single keyword is tried
     * before the multi-word phrases.
     */
    private IHelpContext getDeclarationOptionHelp(IASTNode node) {
        IASTNode declParent = getDeclarationParent(node);
        OptionAppliesToKeyword applies = null;
        if (declParent != null) { // one of the DEFINE statements
            String option = Keywords.getKeyword(node.getType());
            String parentkw = getDeclarationName(declParent);
            applies = HelpPlugin.getDefault().getHelpManager().getAppliesTo(option, parentkw);
            if (applies == null) {
                applies = getMultiWordOptionHelp(node, parentkw);
            }
        }
        if (applies != null) {
            return new AppliesHelpContext(applies);
        }
        return null;
    }

    // goes up from the current node until it hits a declaration or one of the
    // phrase nodes, then returns it; null when it reaches the compilation unit
    private IASTNode getDeclarationParent(IASTNode node) {
        // The search starts at the parent, so the node itself is never returned. Example: an
        // option token inside an AT phrase of a DEFINE statement returns the AT node and not the
        // declaration, so it is looked up against AT PHRASE. Walking off the root also gives null.
        IASTNode parent = node.getParent();
        while ((parent != null) && !(parent instanceof ISymbolDeclaration)
                && !(parent instanceof CompilationUnit) && (parent.getType() != WITH)
                && (parent.getType() != SIZE) && (parent.getType() != AT)
                && (parent.getType() != VIEW__AS) && (parent.getType() != FRAME__PHRASE)) {
            parent = parent.getParent();
        }
        if (parent instanceof CompilationUnit) {
            return null;
        }
        return parent;
    }

    /**
     * A DEFINE token always counts. Any other token counts only when its type is in
     * IDENTIFIER_DECLARATIONS, it has a declaration or phrase ancestor, and its direct parent's
     * first child is DEFINE. The same type in any other place is left to option help.
     */
    private boolean isDeclaration(IASTNode node) {
        if (node.getType() == DEFINE) {
            return true;
        } else if ((searchIntArray(IASTKeywordGroups.IDENTIFIER_DECLARATIONS, node.getType()) > -1)
                && (getDeclarationParent(node) != null)) {
            return ((node.getParent() != null) && (node.getParent().getFirstChild1() != null) && node
                    .getParent().getFirstChild1().getType() == DEFINE);
        }
        return false;
    }

    /**
     * Accepts any IASTToken, but only an IASTNode can match. The test is made on the parent: the
     * token counts when the node after its parent has the name "(", so the token's own type plays
     * no part.
     */
    private boolean isMethodOrFunction(IASTToken node) {
        if (node instanceof IASTNode) {
            IASTNode child = ((IASTNode) node).getParent() != null ? ((IASTNode) node).getParent()
                    .getNextSibling1() : null;
            if (child != null && child.getName().equals(OPEN_BRACKET_CHAR)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInfoAvailable(IASTToken node) {
        log.info("isInfoAvailable"); //NON-NLS-1$
        return (node instanceof IASTNode) && OEutil.isKeyWordNode((IASTNode) node);
    }

    // Goes up until the node's parent is a declaration, the compilation unit,
    // a statement or an identifier
    private IASTNode getStatementParent(IASTNode node) {
        // The loop runs at least once, so the node itself is never returned. It returns the
        // ancestor just below the stopping node, not the stopping node itself. Example: for a
        // token whose parent X sits directly in an IStatement S, the first step sets parent to X,
        // S then stops the loop, and X is returned. Without a stopping node, the topmost ancestor
        // is returned.
        IASTNode parent = node;
        do {
            parent = parent.getParent();
        } while ((parent.getParent() != null)
                && !(parent.getParent() instanceof AbstractDeclaration)
                && !(parent.getParent() instanceof CompilationUnit)
                && !(parent.getParent() instanceof IStatement)
                && !(parent.getParent() instanceof Identifier));
        return parent;
    }

    /**
     * Wraps an applies-to lookup in an AppliesHelpContext, or returns null when the help manager
     * has no entry.
     */
    private IHelpContext getAppliesTo(String option, String keyword) {
        HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();
        OptionAppliesToKeyword applies = helpManager.getAppliesTo(option, keyword);
        if (applies != null) {
            return new AppliesHelpContext(applies);
        }
        return null;
    }

    /**
     * Requires a node with a parent. The parent's type is read first, and only a SYSTEM__FUNCTION
     * parent lets the FUNCTION_KEYWORDS search run.
     */
    private boolean isSystemFunction(IASTNode node) {
        if (node.getParent().getType() != SYSTEM__FUNCTION) {
            return false;
        }
        return searchIntArray(IASTKeywordGroups.FUNCTION_KEYWORDS, node.getType()) > -1;
    }

    private boolean isSystemMethod(IASTNode node) {
        return (node.getPrevSibling() != null) && (node.getPrevSibling().getType() == COLON);
    }

    private boolean isOperator(IASTNode node) {
        return searchIntArray(IASTKeywordGroups.OPERATORS, node.getType()) > -1;
    }

    private boolean isSystemHandle(IASTNode node) {
        return searchIntArray(IASTKeywordGroups.SYSTEM_HANDLES, node.getType()) > -1;
    }

    private boolean isEvent(IASTNode node) {
        return searchIntArray(IASTKeywordGroups.EVENT_NAMES, node.getType()) > -1;
    }

    /**
     * Binary search over an ascending int array that returns an index of target, or -1. found and
     * notfound bracket the answer: array[found] is at most target and array[notfound] is greater,
     * with -1 and length as sentinels. The loop halves the gap until they are adjacent. An empty
     * array skips the loop and gives -1. The unsigned shift halves the sum correctly even past
     * Integer.MAX_VALUE.
     */
    private int searchIntArray(int[] array, int target) {
        int found = -1;
        int notfound = array.length;
        int mid;
        while (notfound - found > 1) {
            mid = (notfound + found) >>> 1;
            if (array[mid] > target) {
                notfound = mid;
            } else {
                found = mid;
            }
        }
        // Example with {2, 5, 9}: for 5, mid 1 sets found to 1, mid 2 sets notfound to 2, and
        // array[1] equals 5, so 1 is returned. For 6 the same steps end at array[1], which is 5,
        // so -1 is returned. With duplicates, the last equal index is found.
        if ((found == -1) || (array[found] != target)) {
            return -1;
        }
        return found;
    }

}
