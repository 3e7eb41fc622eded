/*
 * Builds, for one cursor offset in a source document, the state that completion computers query
 * while they add proposals. The constructor scans the statement tokens before the cursor, splits
 * the word being typed into a reference:member or table.field pair, expands preprocessor
 * references and works out the span a proposal replaces. The compilation unit, symbol maps, code
 * container, data contexts and keyword search result are each built on first request and cached
 * behind a flag or null check. Computers then call getKeyProposals, addCategoryProposals and the
 * add* helpers, which collect into one sorted set read back through getProposals. The filter
 * methods consult the assistance preferences to hide variables, data structures or program
 * members.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.TokenStreamException;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IReturnValueInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.pp.PPToken;
import com.daltelin.core.pp.PPUtil;
import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.IASTManager;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.SymbolTable;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.KeyReader;
import com.daltelin.pdt.core.ast.analyze.KeywordSearcher;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.analyze.ProposalKind;
import com.daltelin.pdt.core.ast.analyze.SearchArg;
import com.daltelin.pdt.core.ast.analyze.SearchResult;
import com.daltelin.pdt.core.ast.analyze.SearchWord;
import com.daltelin.pdt.core.ast.analyze.SpecialRules;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.core.util.StructuredTextEditorUtil;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;
import org.galletro.abl.langref.help.LanguageOptionKeyword;
import org.galletro.abl.tools.lsp.internal.ABLProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one offset in one text. The cached fields below are filled once and never
 * reset, so a change of offset or text needs a new context. Only the proposal set can be cleared.
 */
public class ContentAssistContext implements IABLContentAssistContext {
 
    private static final String DLC = "/usr/dlc"; //$NON-NLS-1$
    private static final Logger log = LoggerFactory.getLogger(ContentAssistContext.class);

    /**
     * Caps how many proposals addMatchingProcedures and addProcedureFolders add. The 101st
     * accepted match ends the loop before it is added.
     */
    public static final int MAX_NUM_PROPOSALS = 100;

    public static final int MAX_NUM_TYPE_PROPOSALS = 100;

    private IDataContextAnalyzer dataAnalyzer = null;

    /**
     * Cursor offset into doc. Most ranges are measured backward from it, and the preprocessor
     * lookups use it to pick the definitions in effect.
     */
    protected int documentOffset = 0;

    private ICompilationUnit cu;

    /**
     * Built from the constructor's text. scanWords may swap it for a converted document when it is
     * a structured document.
     */
    protected IDocument doc;

    private IAVMOwner avmOwner = null;

    /**
     * A TreeSet, so proposals must be mutually comparable, and two proposals that compare equal
     * are kept once.
     */
    private Set<ICompletionProposal> proposals;

    private boolean isClass = false;

    /**
     * Text from the last separator up to the cursor, for example "cust.na". After
     * expandPreprocessors it holds the expanded form, and the typed form is kept in
     * origContextWord.
     */
    private String contextWord;

    /**
     * True when the character just before the cursor is not whitespace and the last token is not
     * punctuation. It means the last token is a partial word that proposals must match.
     */
    private boolean hasPrefix = false;

    /**
     * Statement tokens before the cursor from SimpleScanner, with preprocessor identifiers later
     * replaced by their expansions.
     */
    private Token tokens[] = new Token[0];

    private Token trailingTokens[] = new Token[0];

    private SearchWord searchWords[] = new SearchWord[0];

    /**
     * Token type of the innermost scope the scanner reports. initialize first replaces this
     * default with the type or procedure declaration type, and scanning can override that.
     */
    private int containingScope = PROCEDURE; // default

    /**
     * Stays -1 unless the scanner reports a conditional scope. When it equals IF,
     * createKeyProposals offers ELSE.
     */
    private int conditionalScope = -1;

    /**
     * Set when the last colon in the context word comes after its last dot. referenceName and
     * memberName then hold the parts before and after that colon.
     */
    private boolean classMember = false;

    private String referenceName;

    private String memberName;

    /**
     * Set when the last dot comes after the last colon. tableName and fieldName then hold the
     * parts before and after that dot.
     */
    private boolean isTable = false;

    private String tableName;

    private String fieldName;

    /**
     * Keyword search result, null until getKeyProposals first builds it.
     */
    private SearchResult result;

    private int wordEnd;

    /**
     * Start of the span a chosen proposal replaces: the cursor minus the length of the member,
     * field or whole word being typed.
     */
    private int replaceStart;

    /**
     * wordEnd minus replaceStart. It covers only typed text unless overwrite mode extends wordEnd
     * past the cursor.
     */
    private int replaceLength;

    private String scalarDatatypes[];

    /**
     * Creation time in milliseconds, read by getDuration.
     */
    private long time;

    /**
     * Looked up when the instance is created and used only by searchForSyntaxKeywords.
     */
    private HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();

    /**
     * Category names already handed to a computer, so addCategoryProposals runs each computer at
     * most once per context.
     */
    private Set<String> processedCategories = new HashSet<String>();

    /**
     * Set by initialize when the token before the typed word is "(". functionName then holds the
     * token just before that parenthesis.
     */
    private boolean isFunctionParam = false;

    private String functionName = null;
	
    /**
     * Stays null until computeDataContexts runs. It can stay null if the analyzer throws and no
     * function context applies.
     */
    private Stack<DataContext> dataContexts = null;
    
    /**
     * Preferences read once here. They decide whether data contexts are computed at all and which
     * members the filter methods hide.
     */
    private AssistancePreferences fetcher = null;

    /**
     * Name of the declaration found at the statement start, filled by initializeSymbols.
     */
    private String currentVarDef = null;

    private String fileName;

    /**
     * Only stored and returned here.
     */
    private IMemberInfo eventMember = null;

    /**
     * These three keep the typed forms, and they are set only when a preprocessor block exists;
     * otherwise they stay null.
     */
    private String origContextWord;

    private String origReferenceName;

    private String origTableName;

    /**
     * Measured from the context word before expansion, so it matches the text actually in the
     * document. addPreprocessors uses it as the replace span.
     */
    int contextWordStart;

    int contextWordLen;

    private ICodeModelContext projectContext;

    /**
     * These three flags make each lazy getter run its work once, even when the result is null.
     */
    private boolean cuInitialized = false;

    private boolean dcInitialized = false;

    private boolean codeContainerInitialized = false;

    private ICodeContainerInfo codeContainerInfo;

    /**
     * References currently being expanded in getExpandedText. A name in this set expands to
     * nothing, which stops a definition that refers to itself from recursing forever.
     */
    private Set<String> expandingNames = new HashSet<String>();

    /*
     * Getters and Setters
     */
    public IMemberInfo getEventMember() {
        return eventMember;
    }

    public void setEventMember(IMemberInfo eventMember) {
        this.eventMember = eventMember;
    }

    public String getCurrentDefinition() {
        // currentVarDef is only filled while symbols are gathered, so this forces that work first.
        initializeSymbols();
        return currentVarDef;
    }

    public AssistancePreferences getPreferenceFetcher() {
        return fetcher;
    }

    private File file;
    
    /**
     * The order matters. file, doc and the preferences must be set before initialize, because
     * scanning and building the compilation unit read them. initialize must run before
     * computeDataContexts, because the latter reads the function-parameter state that initialize
     * sets.
     */
    public ContentAssistContext(int documentOffset, File file, String docText)
			throws IOException {
		this.file = file;
        time = System.currentTimeMillis();
        this.documentOffset = documentOffset;
        this.doc = new Document(docText);        
        fetcher = new AssistancePreferences();
        
        CodeModelInitializer instance = CodeModelInitializer.getInstance();
        instance.getCmManager();        
        String projectName = org.galletro.abl.text.ProjectUtil.getProjectName(file);
        // The file must belong to a project registered with the workspace map; the lookup result
        // is dereferenced with no null check.
        ABLProject projectInfo = instance.getWorkspaceProject().get(projectName);
        projectContext = projectInfo.getCodeModelContext();
    
        // Built before initialize so that it exists as soon as construction ends, whatever
        // computer adds to it.
        proposals = new TreeSet<ICompletionProposal>();
        scalarDatatypes = getDataTypes();
        initialize();
        // With data-aware proposals hidden, no analysis is done here, and getDataContexts later
        // returns an empty stack.
        if (!fetcher.isHideDataAware()) {
            computeDataContexts();
        }

    }

    /**
     * Returns an array of data types as strings
     * @return An array of data types as strings
     *
     */
    public String[] getDataTypes() {
        // Builds a fresh array on each call, holding 16 scalar type names. The constructor keeps
        // one such array for isDataTypeName.
        return new String[] {
                "CHARACTER", "COM-HANDLE", "DATE", "DATETIME", "DATETIME-TZ", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                "DECIMAL", "HANDLE", "INTEGER", "INT64", "LOGICAL", "LONGCHAR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "MEMPTR", "RAW", "RECID", "ROWID", "WIDGET-HANDLE" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        };
    }

    /**
     * Returns a stack of data contexts
     * @return a stack of data contexts
     */
    public Stack<DataContext> getDataContexts() {
        // Returns an empty stack without any analysis when data-aware proposals are hidden.
        // Otherwise the cached stack is returned, which may be null.
        if (fetcher.isHideDataAware()) {
            return new Stack<DataContext>();
        }
        
        if (!dcInitialized) {
            computeDataContexts();
        }
        return dataContexts;
    }

    /**
     * Returns the data context used in a function or null
     * @return the data context of function or null
     */
    private DataContext getFunctionContext() {
    	// Compares the function before the open parenthesis case-insensitively with the break-by
    	// function list. On a match it returns a new statement-scoped context, and otherwise null.
    	List<String> functions = KeyReader.getABLBreakByFunctions();
        for (String function : functions) {
            if (function.equalsIgnoreCase(functionName)) {
                DataContext dataContext = new DataContext(20);
                dataContext.setStatementScope(true);
                return dataContext;
            }
        }
        return null;
    }

    /**
     * Compute data contexts. This is a Stack of DataContext.
     */
    private void computeDataContexts() {
        // If already initialized, don't do it more than once.
        if (dcInitialized) {
            return;
        }
        // Set before the analysis so that a failed run is not retried on the next getDataContexts
        // call.
        dcInitialized = true;
        
        dataAnalyzer = new ASTDataContextAnalyzer(this);
        
        try {
            // Analyzes the text from the start of the document up to the cursor.
            dataContexts = dataAnalyzer.getDataContexts(doc, 0, documentOffset);
        } catch (IllegalArgumentException e) {
            // ignore invalid data contexts
        }
        
        // For an argument of a break-by function, the statement-scoped context is pushed last, so
        // it sits on top of the stack. For example, typing inside "COUNT(" when COUNT is in the
        // list pushes the extra context.
        if (isFunctionParam) {
            DataContext functionContext = getFunctionContext();
            if (functionContext != null) {
                if (dataContexts == null) {
                    dataContexts = new Stack<DataContext>();
                }
                dataContexts.push(functionContext);
            }
        }
               
    }

    /**
     * Initialize the context including assist preferences and word scanning.
     *
     */
    private void initialize() {

        isClass = false;
        // Reset first, then decided from the file's path. The scope default below follows from it.
        isClass = org.galletro.abl.text.ProjectUtil.isClass(getThisResourcePath());

        if (isClass) {
            containingScope = TYPE__DECLARATION;
        } else {
            containingScope = PROCEDURE__DECLARATION;
        }

        // scan the words in the document.
        if (documentOffset == 0) {
            // start of document.
            contextWord = ""; //$NON-NLS-1$
            hasPrefix = false;
            tokens = new Token[0];
            searchWords = new SearchWord[] { new SearchWord() }; // just EOF			
        } else {
            // scan the words on this line and to the left
            scanWords();

            try {
                contextWord = findLastCompoundWord();
                // Decided from the character just before the cursor. For "DISPLAY cu|" the
                // character is 'u', so the result is true. For "DISPLAY |" it is a space, so the
                // result is false.
                hasPrefix = !Character.isWhitespace(doc.getChar(getDocumentOffset() - 1));
                // if any of these, then proposals should not be prefixed
                if (hasPrefix && tokens.length > 0) {
                    int lastToken = tokens[tokens.length - 1].getType();
                    switch (lastToken) {
                    case CHR__LPAREN:
                    case CHR__RPAREN:
                    case CHR__MULTIPLY:
                    case CHR__PLUS:
                    case CHR__COMMA:
                    case CHR__MINUS:
                    case CHR__DOT:
                    case CHR__DIVIDE:
                    case CHR__COLON:
                    case CHR__LESS:
                    case CHR__LESS__EQUAL:
                    case CHR__EQUAL:
                    case CHR__GREATER:
                    case CHR__GREATER__EQUAL:
                    case CHR__QUESTION:
                    case CHR__AT:
                    case CHR__LBRACK:
                    case CHR__RBRACK:
                    case CHR__CARET:
                    case CHR__AND:
                    case CHR__BACKSLASH:
                    case CHR__DOUBLE__QT:
                    case CHR__SINGLE__QT:
                    case CHR__LCURLY:
                    case CHR__RCURLY:
                    case CHR__TILDE:
                    case CHR__PERCENT:
                    case CHR__EXCLAMATION:
                    case CHR__POUND:
                    case CHR__SEMICOLON:
                    case CHR__APOSTROPHE:
                    case CHR__PIPE: {
                        hasPrefix = false;
                        break;
                    }
                    }
                }

                // A non-empty context word is taken to be the last token, so the index steps back
                // to the token before it. For tokens [COUNT, (, ab] and word "ab", index lands on
                // "(", and functionName becomes "COUNT". index must be above 0 so that a name
                // token exists before the parenthesis.
                int index = tokens.length - 1;
                if (contextWord != null && !"".equals(contextWord)) { //$NON-NLS-1$
                    index--;
                }

                if ((index > 0) && (tokens[index].getType() == CHR__LPAREN)) {
                    isFunctionParam = true;
                    functionName = tokens[index - 1].getText();
                }
            } catch (BadLocationException e) {
            }
        }

        ContentAssistUtil.println("Word is:" + contextWord); //$NON-NLS-1$

        // A word containing a slash or backslash is treated as a path and never split into member
        // or field parts.
        if (contextWord.length() > 0 && !contextWord.contains("/") && !contextWord.contains("\\")) { //$NON-NLS-1$ //$NON-NLS-2$

            int colonIndx = contextWord.lastIndexOf(":"); //$NON-NLS-1$
            int dotIndx = contextWord.lastIndexOf("."); //$NON-NLS-1$
            // Whichever separator comes last decides the split. For "cust.name:Sub" the colon at 9
            // follows the dot at 4, so referenceName is "cust.name" and memberName is "Sub". For
            // "obj:prop.x" the dot wins, so tableName is "obj:prop" and fieldName is "x".
            if (colonIndx != -1 && colonIndx > dotIndx) {
                // is Class
                classMember = true;
                referenceName = contextWord.substring(0, colonIndx);
                if (contextWord.length() >= colonIndx) {
                    // A trailing colon, as in "obj:", yields an empty member name, so every member
                    // can be proposed.
                    memberName = contextWord.substring(colonIndx + 1);
                } else {
                    memberName = ""; //$NON-NLS-1$
                }
            } else if (dotIndx != -1 && dotIndx > colonIndx) {
                // is Table
                isTable = true;
                tableName = contextWord.substring(0, dotIndx);
                if (contextWord.length() > dotIndx) {
                    fieldName = contextWord.substring(dotIndx + 1);
                } else {
                    fieldName = ""; //$NON-NLS-1$
                }
            }
        }

        // Worked example for word "cust.na" with the cursor at 100 and overwrite mode off.
        // fieldName is "na", so replaceStart is 98, wordEnd is 100 and replaceLength is 2.
        wordEnd = findWordEnd();
        if (classMember) {
            replaceStart = documentOffset - memberName.length();
        } else if (isTable) {
            replaceStart = documentOffset - fieldName.length();
        } else {
            replaceStart = documentOffset - contextWord.length();
        }
        replaceLength = wordEnd - replaceStart;

        if (contextWord != null) {
            contextWordLen = contextWord.length();
        }
        // If contextWord were null, contextWordLen would keep its default of 0 and the start would
        // equal the cursor.
        contextWordStart = documentOffset - contextWordLen;

        // Runs after the replace span is fixed, so the span still matches the typed text and not
        // the expansion.
        expandPreprocessors();
    }
     
    /**
     * Do any preprocessor replacements in the word and in all tokens
     */
    private void expandPreprocessors() {
        PreprocessorBlock ppBlock = null;
        // Called only to make sure the cu field is built. Without a preprocessor block there is
        // nothing to expand and the fields stay as typed.
        getCompilationUnit();
        if (cu != null) {
            ppBlock = cu.getPPBlock();
        }

        if (ppBlock == null) {
            return;
        }

        // expand the context word and reference/table name
        origContextWord = contextWord;
        origReferenceName = referenceName;
        origTableName = tableName;
        contextWord = getExpandedText(contextWord);
        referenceName = getExpandedText(referenceName);
        tableName = getExpandedText(tableName);

        ArrayList<Token> expanded = new ArrayList<Token>();

        // Only identifier tokens are expanded. Other tokens, and identifiers whose expansion is
        // null, are copied unchanged.
        for (Token tok : tokens) {
            if (tok.getType() == IDENT) {
                String content = getExpandedText(tok.getText());
                if (content != null) {
                    // An expansion without spaces becomes one token. It takes its keyword type if
                    // it is a keyword, DIGITS if it parses as an integer or a double, and
                    // otherwise stays an IDENT. For example, a reference whose value is "10"
                    // becomes a DIGITS token.
                    if (!content.contains(" ")) { //$NON-NLS-1$
                        Integer ctype = Keywords.getTokenType(content);
                        if (ctype == null) {
                            ctype = tok.getType();
                            try {
                                Integer.parseInt(content);
                                ctype = DIGITS;
                            } catch (NumberFormatException ne) {
                                try {
                                    Double.parseDouble(content);
                                    ctype = DIGITS;
                                } catch (NumberFormatException ne2) {
                                }
                            }
                        }

                        Token ctok = new Token(content, ctype, tok.getColumn(), true, true);
                        // Keeps the original end offset, so comparisons with the cursor still
                        // refer to positions in the real document.
                        ctok.endOffset = tok.getEndOffset();
                        expanded.add(ctok);
                    } else {
                        // An expansion with spaces is lexed again into several tokens. All of them
                        // get the original token's end offset, for the same reason.
                        Token[] expandedTokens = getTokens(content);
                        if (expandedTokens != null) {
                            for (Token etok : expandedTokens) {
                                etok.endOffset = tok.getEndOffset();
                                expanded.add(etok);
                            }
                        }
                    }
                } else {
                    expanded.add(tok);
                }
            } else {
                expanded.add(tok);
            }
        }

        tokens = expanded.toArray(new Token[expanded.size()]);

    }


    /**
     * Get the tokens from the contents. 
     */
    private Token[] getTokens(String content) {
        List<Token> result = new ArrayList<Token>();
        try {
            // If the lexer throws, nothing has been collected yet, so an empty array is returned.
            antlr.Token[] expanded = PPUtil.createTokens(content, null, null);
            for (antlr.Token token : expanded) {
                Token temp = new Token(token.getText(), token.getType(), token.getColumn(), true, true);
                result.add(temp);
            }
        } catch (TokenStreamException e) {
        }
        return result.toArray(new Token[0]);
    }

    /**
     * 
     * Return preprocessorized/expanded text for the string provided. Generally
     * these are names whose values are stored in a definition file.
     * 
     */
    protected String getExpandedText(String text) {
        if (text == null) {
            return null;
        }
        // A text shorter than 3 characters cannot hold both "{&" and "}", so it is returned
        // unchanged.
        if (text.length() < 3) {
            return text;
        }

        ICompilationUnit cu = getCompilationUnit();
        if (cu == null) {
            return text;
        }

        PreprocessorBlock block = cu.getPPBlock();
        if (block == null) {
            return text;
        }

        int start = text.indexOf("{&"); //$NON-NLS-1$
        int end = text.indexOf("}"); //$NON-NLS-1$
        if (start < 0 || end < 0) {
            // no need to use string manipulation
            return text;
        }

        StringBuilder buffer = new StringBuilder(text);
        // Each pass takes the first "}" and the last "{&" before it, which is the innermost
        // reference. For "{&a{&b}}", "{&b}" is removed first; if b's value is "X", the buffer
        // becomes "{&aX}", and the next pass looks up "aX".
        while (buffer.length() > 0) {
            int e = buffer.indexOf("}"); //$NON-NLS-1$
            int s = buffer.lastIndexOf("{&", e); //$NON-NLS-1$
            if (s < 0 || e < 0) {
                break;
            }
            String refName = buffer.substring(s + 2, e);
            refName = refName.trim();
            // The reference text is deleted before the lookup, so an undefined or empty reference
            // simply vanishes from the result.
            buffer.delete(s, e + 1);
            // Values are looked up as defined at the cursor. A value that itself holds references
            // is expanded recursively, with its name held in expandingNames during the recursion
            // so that a cycle resolves to nothing.
            String value = expandingNames.contains(refName) ? null : block.getValue(refName, documentOffset);
            if (value != null && value.length() != 0) {
                expandingNames.add(refName);
                try {
                    value = getExpandedText(value);
                } finally {
                    expandingNames.remove(refName);
                }
            }
            if (value != null && value.length() != 0) {
                // not empty
                buffer.insert(s, value);
            }
        }

        return buffer.toString();
    }

    /**
     * Simple accessor methods
     * 
     * @return contextWord
     */
    public String getContextWord() {
        return contextWord;
    }

    /**
     * Get context word word start.
     * @return context word start.
     */
    public int getContextWordStart() {
        return contextWordStart;
    }

    /**
     * Get context word word length.
     * @return context word length.
     */
    public int getContextWordLength() {
        return contextWordLen;
    }

    /**
     * Get start of first word of statement.
     * @return the start word of a statement.
     */
    public String getStatementStart() {
        // Returns the first token before the cursor, or null for an empty statement.
        if (tokens.length > 0) {
            return tokens[0].getText();
        }
        return null;
    }

 
    /**
     * 
     * Simple Accessor Methods
     * 
     */
    public boolean needsPrefix() {
        return hasPrefix;
    }

    public IAVMOwner getProject() {
        return avmOwner;
    }

    public ICodeModelContext getProjectContext() {
        return projectContext;
    }

    public int getDocumentOffset() {
        return documentOffset;
    }

    public IDocument getDocument() {
        return doc;
    }

    public boolean isClassFile() {
        return isClass;
    }

    /**
     * Finds the compilation for the current content assistant owner file. If not
     * found, creates a temporary file and tries to generate it.
     */
    public ICompilationUnit getCompilationUnit() {
        // let's see if we already know about this file
        if (!cuInitialized) {
            // Set before the build, so a failed build is not retried and cu stays null for the
            // life of the context.
            cuInitialized = true;
            IASTManager astManager = ASTManager.getASTManager();
            // First asks the AST manager for a tree already known for this document.
            cu = astManager.getAST(doc);

            // With no known tree, the text is written to a temporary file named after the source
            // file and parsed from there. The temporary file is deleted once the tree is built.
            if (cu == null) {
            	File tempFile = new File(file.getName());
            	try {
            		tempFile = File.createTempFile(tempFile.getName(), ".tmp");                
            		try (BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile, true))) {
            			writer.write(doc.get());
            		}
            	} catch (Exception e) {
            		log.info(e.getMessage());
            	}
            	
            	cu = astManager.createAST(tempFile, new PropathASTContext(null), new NullProgressMonitor(), 1);            	
            	tempFile.delete();            	
            } 
        }

        return cu;
    }

    /**
     * 
     * @return preceding tokens on this statement. The last token is the context word
     *         if it is not null
     */
    public Token[] getTokens() {
        return tokens == null ? new Token[0] : tokens;
    }
 
    /**
     * @return trailing tokens on this statement. 
     *         
     */
    public Token[] getTrailingTokens() {
        return trailingTokens;
    }

    /**
     * 
     * @return the prefix used when doing code proposals
     */
    public String getPrefix() {
        // Worked cases. A last quoted-string token whose text contains a colon yields the part
        // after the last colon. A quoted string whose end offset equals the last token's offset is
        // joined with it, as the part after the colon plus the last token's text. Otherwise the
        // last token's text is used, and an empty string when no prefix is needed.
        String prefix = null;
        int length = tokens.length;

        if (needsPrefix() && tokens.length > 0) {
            Token endToken = tokens[length - 1];
            if (endToken.getType() == QUOTED__STRING) {
                String[] split = endToken.getText().split(":"); //$NON-NLS-1$
                if (split.length > 1) {
                    prefix = split[split.length - 1];
                    return prefix;
                }
            } else if (length > 1) {
                Token prevToken = tokens[length - 2];
                if (prevToken.getType() == QUOTED__STRING
                            && prevToken.getEndOffset() == endToken.getOffset()) {
                    String[] split = prevToken.getText().split(":"); //$NON-NLS-1$
                    if (split.length > 1) {
                        prefix = split[split.length - 1] + endToken.getText();
                        return prefix;
                    }
                }
            }

            prefix = endToken.getText();
        }
 

        return (prefix == null ? "" : prefix); //$NON-NLS-1$
    }

    /**
     * Return true if the str matches the prefix.
     */
    public boolean validMatch(String str) {
        // Matching ignores case, and everything matches when no prefix is needed. For example,
        // prefix "di" matches "DISPLAY" but not "ADD".
        if (str == null) {
            return false;
        } else if (needsPrefix()) {
            String prefix = getPrefix();
            if (prefix != null) {
                return str.toUpperCase().startsWith(prefix.toUpperCase());
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 
     * @param text Text to check
     * @return true, if comparison is ok
     */
    public boolean startsWith(String text) {
        // The first token must equal text, ignoring case. With only that one token, the cursor
        // must also be past its end offset plus one. For example, with an end offset of 10, the
        // result is true only from cursor 12 onward, so a keyword still being typed does not
        // count.
        if (tokens != null && tokens.length > 0) {
            String statementStart = tokens[0].getText();
            if (statementStart != null && statementStart.equalsIgnoreCase(text)) {
                if (tokens.length == 1) {
                    return (tokens[0].getEndOffset() + 1) < documentOffset;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the text form, but it compares token types.
     */
    public boolean startsWith(int ttype) {
        if (tokens != null && tokens.length > 0) {
            if (tokens[0].getType() == ttype) {
                if (tokens.length == 1) {
                    return (tokens[0].getEndOffset() + 1) < documentOffset;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDataTypeName(String name) {
        // Checks the name case-insensitively against the 16 stored scalar type names.
        for (String dtName : scalarDatatypes) {
            if (dtName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String[] getDataTypeNames() {
        // Returns the stored array itself, not a copy.
        return scalarDatatypes;
    }

    /**
     * 
     * Returns whether the name is a data type or a known class
     * 
     * @param name
     *        The name
     * @return boolean
     */
    public boolean isClassName(String name) {
        // Blank names are rejected. Scalar type names also count as true here, and otherwise the
        // result depends on whether findTypeInfo resolves the name.
        if (name == null || name.trim().length() == 0) {
            return false;
        }
		
        if (isDataTypeName(name)) {
            return true;
        }
		
        ITypeInfo typeInfo = findTypeInfo(name);
        if (typeInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * 
     * Returns a type info for this name
     * 
     * @param name
     * @return ITypeInfo
     */
    public ITypeInfo findTypeInfo(String name) {
        if (projectContext == null || name == null || name.trim().length() == 0) {
            return null;
        }

        ICodeModel codeModel = projectContext.getCodeModel();

        // Resolves through the project code model first, in the context of this compilation unit.
        // In a class file it then falls back to asking the containing type to resolve the name.
        ITypeInfo type = codeModel.getType(name, getCompilationUnit());
        if (type != null) {
            return type;
        }

        if (isClass) {
            ITypeInfo containingType = getTypeInfo();
            if (containingType != null) {
                return containingType.resolveType(name);
            }
        }
        return null;
    }

    /**
     * 
     * Maps of symbols, the key is kept upper case
     * 
     */
    private HashMap<String, Symbol> symbolMap = null;

    private HashMap<String, Symbol> localSymbolMap = null;

    private Set<Symbol> allSymbols = null;

    private Set<Symbol> localSymbols = null;

    /**
     * A non-null symbolMap marks the work as done. The maps are created before the
     * compilation-unit check, so a missing unit leaves them empty for good.
     */
    private void initializeSymbols() {
        if (symbolMap != null) {
            return;
        }

        symbolMap = new HashMap<String, Symbol>();
        localSymbolMap = new HashMap<String, Symbol>();
        localSymbols = new HashSet<Symbol>();

        allSymbols = new HashSet<Symbol>();
        ICompilationUnit cu = getCompilationUnit();

        if (cu == null) {
            return;
        }
        int offset = documentOffset;
        // The declaration is looked up at the end of the statement's first token rather than at
        // the cursor. If the node found there is not a named declaration, its containing statement
        // is tried instead.
        if (tokens.length > 0) {
            offset = tokens[0].getEndOffset();
        }

        IASTNode locateNode = cu.locateNode(offset, 0, true);
        if (locateNode != null) {
            currentVarDef = getVarDefName(locateNode);
            if (currentVarDef == null) {
                IStatement containingStatement = locateNode.getContainingStatement();
                currentVarDef = getVarDefName(containingStatement);
            }
        }

        SymbolTable st = cu.getSymbolTable();
        if (st == null) {
            return;
        }

        // Every symbol of a kind that isVarSymbol accepts is keyed by its upper-case name. Later
        // puts with the same name overwrite earlier ones, so symbols visible at the cursor and
        // then those of nested tables take precedence.
        for (Object obj : st.getSymbols()) {
            if (obj != null && obj instanceof Symbol) {
                Symbol sym = (Symbol) obj;
                if (isVarSymbol(sym.getKind())) {
                    symbolMap.put(sym.getName().toUpperCase(), sym);
                    allSymbols.add(sym);
                    if (sym.getKind() == 73) {
                        if (sym.getContainingBlock() instanceof CompilationUnit) {
                            localSymbolMap.put(sym.getName().toUpperCase(), sym);
                            localSymbols.add(sym);
                        }
                    }
                }
            }
        }

        // Adds the symbols visible at the cursor on top of the table-wide ones.
        List visibleSymbols = st.getVisibleSymbolsAt(documentOffset);
        if (visibleSymbols != null) {
            for (Object obj : visibleSymbols) {
                if (obj != null && obj instanceof Symbol) {
                    Symbol sym = (Symbol) obj;
                    if (isVarSymbol(sym.getKind())) {
                        symbolMap.put(sym.getName().toUpperCase(), sym);
                        allSymbols.add(sym);
                    }
                }
            }
        }

        // Finds the innermost symbol table at the cursor and merges it together with its nested
        // tables that contain the cursor.
        SymbolTable childSymbolTable = st.findSymbolTable(st, documentOffset, 0);
        if (childSymbolTable != null) {
            addChildSymbolTable(childSymbolTable);
        }

    }

    /**
     * A declaration with a null or empty name gives null, so the caller can try the containing
     * statement.
     */
    private String getVarDefName(Object node) {
        if (node != null && node instanceof AbstractDeclaration) {
            String name = ((AbstractDeclaration) node).getName();
            if (name != null && !"".equals(name)) { //$NON-NLS-1$
                return name;
            }
        }
        return null;
    }

    /**
     * A table counts as local when its containing node is neither the compilation unit nor a type
     * declaration. The recursion enters only nested tables that contain the cursor, so symbols of
     * sibling blocks are left out, and deeper tables overwrite outer entries of the same name.
     */
    private void addChildSymbolTable(SymbolTable st) {
        boolean local = false;
        IASTNode containingNode = st.getContainingNode();
        if (containingNode != null) {
            local = !(containingNode instanceof ICompilationUnit) &&
                        !(containingNode instanceof TypeDeclaration);
        }
        List childSymbols = st.getSymbols();

        for (Object obj : childSymbols) {
            if (obj != null && obj instanceof Symbol) {
                Symbol sym = (Symbol) obj;
                if (isVarSymbol(sym.getKind())) {
                    String symName = sym.getName().toUpperCase();
                    symbolMap.put(symName, sym);
                    allSymbols.add(sym);
                    if (local) {
                        localSymbolMap.put(symName, sym);
                        localSymbols.add(sym);
                    }
                }
            }
        }

        if (st.getNestedTables() != null) {
            for (Object obj : st.getNestedTables()) {
                SymbolTable childTable = (SymbolTable) obj;
                if (childTable.contains(documentOffset, 0)) {
                    addChildSymbolTable(childTable);
                }
            }
        }
    }

    public boolean isSymbolName(String name) {
        if (name == null) {
            return false;
        }
        initializeSymbols();
        // Lookups upper-case the name to match the stored keys, so they ignore case.
        return symbolMap.containsKey(name.toUpperCase());
    }

    public Symbol getSymbol(String name) {
        if (name == null) {
            return null;
        }

        initializeSymbols();
        return symbolMap.get(name.toUpperCase());
    }

    public Symbol getChildSymbol(String name) {
        if (name == null) {
            return null;
        }
        initializeSymbols();
        // Searches only the local map, not every symbol.
        return localSymbolMap.get(name.toUpperCase());
    }

    /**
     * Returns true if this reference type is a variable.
     */
    private boolean isVarSymbol(int symKind) {
        // Accepts a fixed set of eleven kind codes. Any other kind is left out of every symbol
        // map.
        return symKind == 1 || symKind == 73
                    || symKind == 19 || symKind == 6
                    || symKind == 50 || symKind == 11
                    || symKind == 9 || symKind == 48
                    || symKind == 12 || symKind == 30
                    || symKind == 31;
    }

    /**
     * These two return the live sets after making sure they are built.
     */
    Collection<Symbol> getLocalSymbols() {
        initializeSymbols();
        return localSymbols;
    }

    Collection<Symbol> getAllSymbols() {
        initializeSymbols();
        return allSymbols;
    }

    /**
     * Find the last compound word, such as (a.b).
     * 
     * @return last word
     * @throws BadLocationException
     */
    protected String findLastCompoundWord() throws BadLocationException {
        // Walks back from the cursor and stops at whitespace or one of ( { [ , = + * / < >. Dots,
        // colons and hyphens are kept, so "cust.name" and "obj:Method" stay whole.
        if (documentOffset == 0 || doc.getLength() == 0) {
            return ""; //$NON-NLS-1$
        }
		
        try {
            int start = documentOffset;
            // Find the beginning first word on the line (it may contain
            // both variable and a method.)
            while (--start >= 0) {
                int ch = doc.getChar(start);
                if (Character.isWhitespace(ch) || ch == '(' || ch == '{' || ch == '[' || ch == ',' || ch == '='
                            || ch == '+' || ch == '*' || ch == '/' || ch == '<' || ch == '>') {
                    // Stepping back one before the final increment keeps the brace in the word.
                    // For "x = {&abc" the word is "{&abc", which expandPreprocessors can then
                    // resolve.
                    if (ch == '{') {
                        start--;
                    }
                    break;
                }
            }
            // If no separator is found, start ends at -1, and this increment makes the word run
            // from the start of the document.
            start++;
            return doc.get(start, documentOffset - start);
        } catch (BadLocationException e) {
            return ""; //$NON-NLS-1$
        }
    }

    private void scanWords() {
        if (doc instanceof IStructuredDocument) {
            try {
                getCompilationUnit();
                doc = StructuredTextEditorUtil.convertHtmlToProcedureDoc(doc);
            } catch (BadLocationException e) {
            }
        }

        // The scanner gives the tokens before and after the cursor, a scope stack and the
        // conditional scope. The top of the stack is the innermost scope and becomes
        // containingScope.
        SimpleScanner simpleScanner = new SimpleScanner(doc, documentOffset, getCompilationUnit(), file);
        tokens = simpleScanner.getTokens();
        trailingTokens = simpleScanner.getTrailingTokens();
        Stack<antlr.Token> scopes = simpleScanner.getScopes();
        if (!scopes.empty()) {
            antlr.Token t = scopes.peek();
            containingScope = t.getType();
        }

        conditionalScope = simpleScanner.getConditionScope();
    }

    /**
     * 
     * Returns a type info for the current class
     * 
     * @return ITypeInfo
     */
    public ITypeInfo getTypeInfo() {
        // Goes through the cached code container and returns null when that container is not a
        // type, for example in a procedure file.
        codeContainerInfo = getCodeContainer();
        if (codeContainerInfo instanceof ITypeInfo) {
            return (ITypeInfo) codeContainerInfo;
        } else {
            return null;
        }
    }

    /**
     * 
     * Returns a procedure info for the current procedure
     * 
     * @return IProcedureInfo
     */
    public IProcedureInfo getProcedureInfo() {
        codeContainerInfo = getCodeContainer();
        if (codeContainerInfo instanceof IProcedureInfo) {
            return (IProcedureInfo) codeContainerInfo;
        } else {
            return null;
        }
    }

    /**
     * 
     * Returns a code container for the current Type or Procedure
     * 
     * @return ICodeContainerInfo
     */
    public ICodeContainerInfo getCodeContainer() {
		
        // Set before the work, so a failure is not retried. On a reader error the stack trace is
        // printed and the container stays null.
        if (!codeContainerInitialized) {
            codeContainerInitialized = true;
            try {
                computeCodeContainer();
            } catch (CodeReaderException e) {
                e.printStackTrace();
            }
        }
        return codeContainerInfo;
    }

    private void computeCodeContainer() throws CodeReaderException {
        ICompilationUnit cu = getCompilationUnit();
        // projectContext is dereferenced without a check, so this needs a project context.
        ICodeModel codeModel = projectContext.getCodeModel();

        if (codeContainerInfo == null) {
			
            IPath resourcePath = getThisResourcePath();
            if (resourcePath != null && cu != null) {
                // A class file becomes a type in the code model, and any other file becomes a
                // procedure.
                if (isClass) {
                    codeContainerInfo = codeModel.createType(cu, resourcePath);
                } else {
                    codeContainerInfo = codeModel.createProcedure(cu, resourcePath);
                }
            }
        }
    }

    private IPath getThisResourcePath() {
    	return new Path(file.toURI().getPath());
    }

    /**
     * @return Returns the containingScope.
     */
    public int getContainingScope() {
        return containingScope;
    }

    /**
     * 
     * Returns the keyword search result, computing it on first use.
     * 
     */
    public SearchResult getKeyProposals() {
        // The search runs once, and the result is cached in the field that createKeyProposals
        // sets.
        if (result == null) {
            createKeyProposals();
        }
        return result;
    }

    /*
     * Search methods for key proposals
     */
    private SearchResult createKeyProposals() {

        ContentAssistContext context = this;
        String prefix = context.getPrefix();

        // Also stores the words in the field read by getSearchWords.
        searchWords = buildSearchWords();

        SearchArg input = null;
        String startRule = SpecialRules.getDefaultStartRule();

        // Inside a CASE block, the words get the prefix CASE, exp1 and EOS__COLON, and the search
        // starts at the case block rule, as if the statement followed a case header.
        if (context.getContainingScope() == CASE) {
            // HACK
            startRule = "case__block"; //$NON-NLS-1$
            SearchWord temp[] = new SearchWord[searchWords.length + 3];
            System.arraycopy(searchWords, 0, temp, 3, searchWords.length);
            temp[0] = new SearchWord("CASE"); //$NON-NLS-1$
            temp[1] = new SearchWord("exp1"); //$NON-NLS-1$
            temp[2] = new SearchWord("EOS__COLON"); //$NON-NLS-1$
            input = new SearchArg(temp);

        } else if (searchWords.length > 0) {
            Token[] allTokens = this.getTokens();
            // A statement starting with IF is searched only as "IF exp1" from the if-then-else
            // rule, whatever tokens follow the IF.
            if (allTokens.length > 0 && allTokens[0].getType() == IF) {
                startRule = "ifte__stmt"; //$NON-NLS-1$
                SearchWord temp[] = new SearchWord[2];
                temp[0] = new SearchWord("IF"); //$NON-NLS-1$
                temp[1] = new SearchWord("exp1"); //$NON-NLS-1$
                input = new SearchArg(temp);
            } else {
                input = new SearchArg(searchWords);
            }
        } else {
            input = new SearchArg(searchWords);
        }

        // ELSE is proposed directly when the scanner reports an IF conditional scope and ELSE
        // passes the prefix check, for example prefix "EL".
        if (conditionalScope == IF) {
            // add else if need be
            String hit = "ELSE"; //$NON-NLS-1$
            if (context.validMatch(hit)) {
                context.addProposal(new  KeywordCompletionProposal(  getReplaceStart(),  getReplaceLength(), hit));
            }
        }

        // The prefix is upper-cased, so it is compared with upper-case keyword forms.
        input.setPrefix(prefix.toUpperCase());
        input.setClassFile(context.isClassFile());

        KeywordSearcher searcher = new KeywordSearcher();
        result = searcher.search(input, startRule);

        ContentAssistUtil.print("keys found from search", new String[] { result.toString() }); //$NON-NLS-1$

        // determine widget name

        if (WidgetNameComputer.isWidgetName(this)) {
            result.addProposal(new ProposalCategory(ProposalKind.EXPRESSION));
        } else if (isIncompleteExpression()) {
            // expand to include and expressions
            if (getLastTokenType() == NEW) {
                result.addProposal(new ProposalCategory(ProposalKind.TYPE));
                result.addProposal(new ProposalCategory(ProposalKind.SCHEMA));
            } else {
                result.addProposal(new ProposalCategory(ProposalKind.EXPRESSION));
                result.addProposal(new ProposalCategory(ProposalKind.DATA_TYPE));
            }
        }

        ContentAssistUtil.println("expanded keys:" + result); //$NON-NLS-1$

        return result;
    }

    /**
     * Return token type of last token or -1 if none avaliable.
     * 
     * @return Last token type
     */
    public int getLastTokenType() {
        // With a prefix, the last token is the word being typed, so the one before it is returned.
        // For "x = cu" the result is the type of "="; for "x = " it is also "=". A statement that
        // is only one prefixed token gives -1.
        int length = tokens.length;

        if (needsPrefix()) {
            if (length > 1) {
                return tokens[length - 2].getType();
            }
        } else if (length > 0) {
            return tokens[length - 1].getType();
        }

        return -1;
    }

    /**
     * Return token type of first token or -1 if none avaliable.
     * 
     * @return First token type
     */
    public int getFirstTokenType() {
        if (tokens.length > 0) {
            return tokens[0].getType();
        }
        return -1;
    }

    /**
     * The last token is dropped when the cursor is inside it or right after it and it is longer
     * than one character or a single letter or digit, so a partial word is not parsed as a
     * keyword. For "DISPLAY cu" only DISPLAY is searched. A single "=" is kept.
     */
    private SearchWord[] buildSearchWords() {
        Token allTokens[] = getTokens();

        // var foo. or var foo:bar
        int tokensLength = allTokens.length;

        // Chop off the end token if it is greater than one character
        // or it is a single letter or digit.
        if (allTokens.length > 0) {
            Token lastToken = allTokens[allTokens.length - 1];
            if (lastToken.getEndOffset() + 1 >= this.getDocumentOffset()) {
                // curosr is within or after identifier
                if (lastToken.getText() != null) {
                    String lastTokText = lastToken.getText();
                    if (lastTokText.length() > 1) {
                        tokensLength = allTokens.length - 1;
                    } else if (lastTokText.length() == 1 && Character.isLetterOrDigit(lastTokText.charAt(0))) {
                        tokensLength = allTokens.length - 1;
                    }
                }
            }
        }

        SearchWordsBuilder wordBuilder = new SearchWordsBuilder(allTokens, this);
        wordBuilder.setRange(0, tokensLength);
        ContentAssistUtil.println("Search words built are:" + wordBuilder); //$NON-NLS-1$

        return wordBuilder.getData();
    }

    /**
     * 
     * @return words for weak parsing.
     */
    public SearchWord[] getSearchWords() {
        return searchWords;
    }

    /**
     * 
     * @param proposal
     */
    public void addProposal(ICompletionProposal proposal) {
        // A proposal that compares equal to one already held is not added again.
        proposals.add(proposal);
    }

    /**
     * 
     * @param proposalsToAdd
     */
    public void addProposals(ICompletionProposal[] proposalsToAdd) {
        for (ICompletionProposal proposal : proposalsToAdd) {
            addProposal(proposal);
        }
    }

    /**
     * Get sorted proposals.
     * 
     * @return ICompletionProposal[]
     */
    public ICompletionProposal[] getProposals() {
        // Copies into a fresh TreeSet, so the returned array is sorted and separate from the
        // internal set.
        TreeSet<ICompletionProposal> sortedProposals = new TreeSet<ICompletionProposal>(); 
        sortedProposals.addAll(proposals);
        return sortedProposals.toArray(new ICompletionProposal[sortedProposals.size()]);
    }

    public void clearProposals() {
        proposals.clear();
    }

    /**
     * 
     * @return true if the context word is a table.field reference (dot notation)
     */
    public boolean isTableName() {
        return isTable;
    }

    /**
     * 
     * @return true if the context word is a class member reference (colon notation)
     */
    public boolean isClassMember() {
        return classMember;
    }

    /**
     * 
     * @return The table name referenced
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 
     * @return The field name referenced
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 
     * @return The reference name referenced
     */
    public String getReferenceName() {
        return referenceName;
    }

    /**
     * 
     * @return The member name referenced
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * 
     * @return size of statement.
     */
    public int getStatementSize() {
        return tokens.length;
    }

    /**
     * Find the end of the word at the offset when over write mode is on.
     * 
     * @return end offset of the word
     */
    private int findWordEnd() {
        // With overwrite mode off, which is always the case here, the word ends at the cursor.
        // Otherwise the scan runs forward to the first whitespace or one of ) } ] + - * [ ( { % :,
        // or to the end of the document.
        if (!isOverWriteMode()) {
            return documentOffset;
        }
		
        int start = documentOffset - 1;
        int LEN = doc.getLength();
        try {
            while (++start < LEN) {
                int ch = doc.getChar(start);
                if (Character.isWhitespace(ch) || ch == ')' || ch == '}' || ch == ']' || ch == '+' || ch == '-'
                            || ch == '*' || ch == '[' || ch == '(' || ch == '{' || ch == '%' || ch == ':') {
                    return start;
                }
            }
            return start;
        } catch (BadLocationException e) {
            return documentOffset;
        }
    }

    /**
     * get current line being edited
     * 
     * @return String
     */
    public String getCurrentLine() {
        try {
            // Returns the text from the start of the cursor's line up to the cursor, and an empty
            // string if the offset is out of range.
            IRegion line = doc.getLineInformationOfOffset(documentOffset);
            int len = documentOffset - line.getOffset();
            return doc.get(line.getOffset(), len);
        } catch (BadLocationException e) {
            log.info(e.getStackTrace().toString());
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * @return the replaceStart
     */
    public int getReplaceStart() {
        return replaceStart;
    }

    /**
     * @return the replaceLength
     */
    public int getReplaceLength() {
        return replaceLength;
    }

    /**
     * 
     * @return duration it took to create this context in millies.
     */
    public long getDuration() {
        // Counts milliseconds from construction up to this call, not up to the end of
        // initialization.
        return System.currentTimeMillis() - time;
    }

    // Does basic brace checking,ie { }(),[] and handles . ending
    private boolean isIncompleteExpression() {
        Token tokens[] = getTokens();
        int braces = 0;
        int brackets = 0;
        int parentheses = 0;

        // new handle's 1st
        if (tokens.length > 0) {
            // A statement starting with IF, THEN, ELSE, NEW or an if-then statement always counts
            // as incomplete.
            int ttype = tokens[0].getType();
            switch (ttype) {
            case IF__THEN__STATEMENT:
            case NEW:
            case THEN:
            case IF:
            case ELSE: {
                return true;
            }
            }
        }

        // check for incomplete expressions.
        for (Token tok : tokens) {
            switch (tok.getType()) {
            case CHR__LPAREN: {
                parentheses++;
                break;
            }
            case CHR__RPAREN: {
                parentheses--;
                break;
            }
            case CHR__LBRACK: {
                brackets++;
                break;
            }
            case CHR__RBRACK: {
                brackets--;
                break;
            }
            case CHR__LCURLY: {
                braces++;
                break;
            }
            case CHR__RCURLY: {
                braces--;
                break;
            }
            case WHILE: // fall through
            case CHR__EQUAL: {
                return true;
            }
            }
        }

        // handle special cases not supported by the scanner.
        if (parentheses == 1 && tokens.length > 0) {
            int type = tokens[0].getType();
            switch (type) {
            case CONSTRUCTOR:
            case METHOD: {
                return false;
            }
            }
        }

        // need to handle =,+,-,*,/,,:-,colon,then,.
        switch (getLastTokenType()) {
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
        case MODULO: {
            return true;
        }
        }

        // Otherwise any unbalanced pair counts as incomplete. For example, "DISPLAY (a" leaves
        // parentheses at 1 and returns true.
        return braces != 0 || parentheses != 0 || brackets != 0;
    }

    /**
     * Gets the type information for the name provided.
     * 
     * @param refName
     * @return ITypeInfo or null.
     */
    protected ITypeInfo getTypeOfSymbol(String refName) {
		
        // HACK for methods, let's look for a variable with that name
        // first.
		
        if (isClassFile()) {
            // In a class file, THIS-OBJECT gives the current type and SUPER gives its superclass,
            // or null when the type is unknown.
            if ("THIS-OBJECT".equalsIgnoreCase(refName)) { //$NON-NLS-1$
                return getTypeInfo();
            } else if ("SUPER".equalsIgnoreCase(refName)) { //$NON-NLS-1$
                ITypeInfo type = getTypeInfo();
                if (type != null) {
                    return type.getSuperClass();
                } else {
                    return null;
                }
            }
        }
		
        ICodeContainerInfo container = getCodeContainer();
        if (container != null) {
            IMemberInfo[] members = null;
			
            if (isClassFile()) {
                // Class members include inherited ones, since getAllMembers is asked with true.
                // Procedure containers list their own members.
                members = ((ITypeInfo) container).getAllMembers(true);
            } else {
                members = container.getAllMembers();
            }

            for (IMemberInfo member : members) {
                IDataType varType = null; // support methods
                if (member instanceof IVariableInfo) {
                    IVariableInfo variable = (IVariableInfo) member;
                    varType = variable.getDataType();
                } else if (member.getType() == 7 || member.getType() == 8) {
                    IReturnValueInfo returnType = null;
                    if (member.getType() == 7) {
                        returnType = ((IFunctionInfo) member).getReturnType();
                    } else {
                        returnType = ((IMethodInfo) member).getReturnType();
                    }
                    if (returnType != null) {
                        varType = returnType.getDataType();
                    }
                }
                if (varType != null && refName.equalsIgnoreCase(member.getName())) {
                    // be lenient and allow fully qualified names
                    if (!CorePdtUtil.equivalentABLIdentifier(member.getCodeContainer().getFullName(), container.getFullName())) {
                        if (member.getAccessMode() == AccessMode.PRIVATE) {
                            continue; // skip
                        }
                    }

                    // look at its type
                    if (varType != null && !varType.isScalar()) {
                        // get a type
                        if (CorePdtUtil.isNotEmptyOrNull(varType.getDataTypeName()) && getProjectContext() != null) {
                            ITypeInfo varObjType = getProjectContext().getCodeModel().getType(
                                        varType.getDataTypeName(), getCompilationUnit());
                            if (varObjType == null && isClassFile()) {
                                // Look for typeref in class
                                varObjType = ((ITypeInfo) container).resolveType(varType.getDataTypeName());
                            }
                            return varObjType;
                        }
                    }
                }
            }
        }
		
        // vars and params in local symbols
        Symbol symbol = getSymbol(refName);
        if (symbol != null) {
            return getTypeOfSymbol(symbol);
        }
		
        // look for it in the local symbol tables
        for (Symbol localSym : getLocalSymbols()) {
            if (refName.equalsIgnoreCase(localSym.getName())) {
                return getTypeOfSymbol(localSym);
            }
        }

        return null;
    }

    /**
     * Gets the type information for the type of the symbol.
     * 
     * @param symbol
     * @return ITypeInfo or null.
     */
    protected ITypeInfo getTypeOfSymbol(Symbol symbol) {
        // Resolves the symbol's recorded type name through findTypeInfo, and returns null when the
        // symbol has no type name.
        String typeName = symbol.getType();
        if (typeName != null) {
            ITypeInfo childType = findTypeInfo(typeName);
            if (childType != null) {
                return childType;
            }
        }
        return null;
    }

    public boolean isOverWriteMode() {
        // Always false here, so wordEnd stays at the cursor and proposals replace only the typed
        // text.
        return false;
    }
    
    public Set<Object> searchForSyntaxKeywords(String name, boolean includeStatements) {
        Set<Object> result = new TreeSet<Object>();

        // Only entries whose name equals the searched name, ignoring case, are kept.
        Set keywords = helpManager.searchHelp(name);
        
        for (Object keyword : keywords) {
            if (keyword instanceof LanguageKeyword) {
                LanguageKeyword langKey = (LanguageKeyword) keyword;
                if (!langKey.getName().equalsIgnoreCase(name)) {
                    continue;
                }
                int keyType = langKey.getKeywordType();
                // Keywords of types 5, 11, 4, 6, 14 and 12 are left out. Type 1 is kept only when
                // includeStatements is true.
                if (keyType != 5 && 
                            keyType != 11 && 
                            keyType != 4 && 
                            keyType != 6 && 
                            keyType != 14 && 
                            keyType != 12 &&
                            (keyType != 1 ||
                                    includeStatements == true)) {
                    result.add(langKey);
                }
            }else if (keyword instanceof LanguageOptionKeyword) {
                LanguageOptionKeyword langOption = (LanguageOptionKeyword) keyword;
                if (!langOption.getName().equalsIgnoreCase(name)) {
                    continue;
                }
                result.add(langOption);
            }
        }

        // special case, if there are none just stored the string that was sent in   
        if (result.size() == 0) {
            result.add(name);
        }
        
		return result;
	}
 
	public boolean isTableStructure(IMemberInfo member) {
		// Temp tables and buffers count, and so does a parameter whose data type's object type is
		// one of them.
		if ((member instanceof TempTableInfo) || (member instanceof BufferInfo)) {
			return true;
		} else if (member instanceof IParameterInfo) {
			ITypeInfo objectType = ((IParameterInfo) member).getDataType().getObjectType();
			if ((objectType instanceof TempTableInfo) || (objectType instanceof BufferInfo)) {
				return true;
			}
		}
		return false;
	}

	public boolean isTableStructure(Symbol symbol) {
		if (symbol != null) {
			// Kinds 50 and 73 count only when their type text is Buffer, Dataset or Temp Table,
			// ignoring case. Kinds 6, 19 and 28 always count, and a null symbol never does.
			if (symbol.getKind() == 50 || 
					symbol.getKind() == 73) {
				String type = symbol.getType();
				if (type != null && 
						(type.equalsIgnoreCase("Buffer") || 
						type.equalsIgnoreCase("Dataset") || 
						type.equalsIgnoreCase("Temp Table"))) {
					return true;
				}
			} else if (symbol.getKind() == 6 ||
					symbol.getKind() == 19 || 
					symbol.getKind() == 28) {
				return true;
			}
		}
		return false;
	}

	public int addCategoryProposals(String category, ProposalCategory proposalCategory) {
		int numProposals = -1;

		// Returns -1 when the category was handled before; otherwise it returns the count reported
		// by the category's computer. The second request for the same category therefore yields -1
		// and adds nothing.
		if (!processedCategories.contains(category)) {
			processedCategories.add(category);
			numProposals = CompletionComputers.getComputer(category).computeProposals(this, proposalCategory);
		}

		return numProposals;
	}

	public boolean checkFilterPreference(IMemberInfo member) {
		// Temp tables, buffers, table parameters, datasets and queries are hidden when data
		// structures are hidden.
		if (((isTableStructure(member)) || (member instanceof IDatasetInfo) || 
				(member instanceof IQueryInfo)) && fetcher.isHideDataStructures()) {
			return false;
		} 
		else if (member.getType() == 10) {
			if (((IVariableInfo) member).isGlobal()) {
				if (fetcher.isHideGlblVar()) {
					return false;
				}
			} else if (fetcher.isHideVar()) {
				return false;
			}
		} 
		// Methods, functions, properties and events are hidden when program members are hidden. A
		// member that no rule hides is shown.
		if (((member instanceof IMethodInfo) || (member instanceof IFunctionInfo) ||
				(member instanceof IPropertyInfo) || (member instanceof IEventInfo)) && fetcher.isHidePrgm()) {
			return false;
		}
		return true;
	}

	/**
	 * Should we display a particular symbol
	 */
	public boolean checkFilterPreference(Symbol symbol) {
		if (symbol.isVariable()) {
			// A shared type of 3 selects the global-variable preference; all other variables use
			// the plain variable preference.
			if (symbol.getSharedType() == 3) {
				// global var
				if (fetcher.isHideGlblVar()) {
					return false;
				}
			} else if (fetcher.isHideVar()) {
				return false;
			}
		}
		// These kinds are hidden with data structures whatever their type text.
		if (((symbol.getKind() == 6) || 
				(symbol.getKind() == 27) || 
				(symbol.getKind() == 36) || 
				(symbol.getKind() == 37) ||
				(symbol.getKind() == 19) || 
				(symbol.getKind() == 20) ||
				(symbol.getKind() == 21) ||
				(symbol.getKind() == 28)
				) && fetcher.isHideDataStructures()) {
			return false;
		} 
		// Kind 50 is hidden only for these three type texts, compared with exact case here.
		if (symbol.getKind() == 50) {
			String type = symbol.getType();
			if (type != null && 
					(type.equals("Buffer") || 
					type.equals("Dataset") || 
					type.equals("Temp Table")) && 
					fetcher.isHideDataStructures()) {
				return false;
			}
		}
		// These kinds follow the program-member preference.
		if (((symbol.getKind() == 5) || 
				(symbol.getKind() == 3) || 
				(symbol.getKind() == 11)	|| 
				(symbol.getKind() == 7) || 
				(symbol.getKind() == 12)) && fetcher.isHidePrgm()) {
			return false;
		}
		return true;
	}

    public void addAbsolutePathCompletions() {
        // Uses the text back to the last whitespace, so slashes and dots stay in it. Empty, UNC
        // and relative paths add nothing.
        String prefix = getPathPrefix();
        IPath preFixPath = new Path(prefix);

        if (preFixPath.isEmpty()) {
            return;
        }
        if (preFixPath.isUNC()) {
            // not implemented
            return;
        }
        if (!preFixPath.isAbsolute()) {
            return;
        }
        if (preFixPath.isRoot()) {
        }

        // Without a trailing separator the last segment is a partial name, so its parent is
        // listed. For "/usr/lo", "/usr" is listed, and "/usr/local" is kept because its path
        // starts with the prefix, ignoring case.
        IPath dirPath = preFixPath;
        if (!dirPath.hasTrailingSeparator()) {
            dirPath = preFixPath.removeLastSegments(1);
        }

        File dir = dirPath.toFile();
        if (dir.exists() && dir.isDirectory()) {
            String prefixUpper = preFixPath.toOSString().toUpperCase();

            String[] childFileNames = dir.list();

            for (String childFileName : childFileNames) {
                File childFile = new File(dir, childFileName);

                IPath childFilePath = dirPath.append(childFileName);
                if (childFilePath.toOSString().toUpperCase().startsWith(prefixUpper)) {

                    // Each proposal replaces the whole typed path, from the cursor minus the
                    // prefix length.
                    addProposal(new FileProposal(getDocumentOffset() - prefix.length(), prefix.length(), childFile, prefix));
                }
            }
        } else if (dir.exists() && dir.isFile()) {
            // the file already exists
            File selectedFile = new File(prefix);
            if (selectedFile.equals(dir)) {
                FileProposal proposal = new FileProposal(getDocumentOffset() - prefix.length(), prefix.length(),
                            selectedFile, prefix);
                proposal.setDisplayOnly(true);
                addProposal(proposal);
            }
        }
    }

    /**
     * Scans back only to whitespace, unlike findLastCompoundWord. It falls back to the context
     * word when there is no document or the offset is out of range.
     */
    private String getPathPrefix() {
        IDocument doc = getDocument();
        if (doc == null) {
            return getContextWord();
        }
        try {
            int start = getDocumentOffset();
            while (--start >= 0) {
                int ch = doc.getChar(start);
                if (Character.isWhitespace(ch)) {
                    break;
                }
            }
            start++;
            return doc.get(start, getDocumentOffset() - start);
        } catch (BadLocationException e) {
            return getContextWord();
        }

    }

    public void addMatchingProcedures(boolean includeRFiles) {
        if (projectContext == null) {
            return;
        }
		
        ICodeModel codeModel = projectContext.getCodeModel();

        String prefix = getPrefix();
        List<IProcedureInfo> procedures = codeModel.findProcedures(prefix);

        if (procedures != null) {
            int count = 0;

            for (IProcedureInfo procedure : procedures) {
                String fileExtension = null;
                String fullName = procedure.getFullName();
                if (fullName != null) {
                    fileExtension = new Path(fullName).getFileExtension();
                }
                // Procedures with an htm or html extension are always skipped, and those with an r
                // extension unless includeRFiles is true.
                if (!"htm".equalsIgnoreCase(fileExtension) && //$NON-NLS-1$
                            !"html".equalsIgnoreCase(fileExtension) && //$NON-NLS-1$
                            (includeRFiles || !"r".equalsIgnoreCase(fileExtension))) { //$NON-NLS-1$
                    // An exact full-name match is inserted at the cursor with nothing replaced.
                    // Other matches replace the typed prefix. Only accepted procedures count
                    // toward the cap.
                    if (prefix.equalsIgnoreCase(procedure.getFullName())) {
                        if (++count > MAX_NUM_PROPOSALS) {
                            return;
                        }

                        addProposal(new Procedure(getDocumentOffset(), 0, procedure, true));
                    } else {
                        if (++count > MAX_NUM_PROPOSALS) {
                            return;
                        }
                        addProposal(new Procedure(getDocumentOffset() - prefix.length(), prefix.length(), procedure));
                    }
                }
            }
        }
    }

    public void addProcedureFolders(boolean includePL) {
        if (projectContext == null) {
            return;
        }
        ICodeModel codeModel = projectContext.getCodeModel();

        String prefix = getPrefix();
        List<IProcedureFolderInfo> procFolders = codeModel.findProcedureFolders(prefix);

        if (procFolders != null) {
            int count = 0;

            for (IProcedureFolderInfo procFolder : procFolders) {

                // Folders belonging to a procedure library are skipped unless includePL is true,
                // and skipped folders do not count toward the cap.
                if (!includePL) {
                    ILibraryInfo library = procFolder.getLibrary();
                    if (library != null) {
                        ILibraryInfo.LibraryType libraryType = library.getLibraryType();
                        if (libraryType != null && libraryType == ILibraryInfo.LibraryType.ProcedureLibrary) {
                            continue;
                        }
                    }
                }

                if (++count > MAX_NUM_PROPOSALS) {
                    return;
                }

                CodeProposal.ProcedureFolder sproc = new CodeProposal.ProcedureFolder(getDocumentOffset() - prefix.length(), prefix.length(), procFolder);
                addProposal(sproc);
            }
        }
    }

    public void addPreprocessors() {
        ICompilationUnit cu = getCompilationUnit();
        if (cu == null || cu.getPPBlock() == null) {
            return;
        }

        PreprocessorBlock block = cu.getPPBlock();
        // Lists the definitions active at the cursor in "{&NAME}" form, filtered by the prefix.
        // Each proposal replaces the unexpanded context word, whose span was measured before
        // expansion.
        for (PPToken tok : block.getActiveDefinitions(getDocumentOffset())) {
            String refName = "{&" + tok.getName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
            if (validMatch(refName)) {
                PreprocessorProposal proposal = new PreprocessorProposal(contextWordStart, contextWordLen, refName,
                            false);
                addProposal(proposal);
            }
        }

    }

}
