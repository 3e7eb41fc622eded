/*
 * Builds completion proposals for a RUN statement. computeProposals walks the statement's tokens
 * through a small state machine. It first collects the program path, then classifies the
 * arguments, a parenthesised parameter list and a << >> internal path into search words. It then
 * asks the context for the allowed follow-ups and, depending on proposal kinds and preferences,
 * adds super procedures, programs, internal procedures, .pl library members, expression proposals
 * and keywords. Server super procedures are read once from a bundled resource and cached in an
 * instance field for later calls.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.analyze.ProposalKind;
import com.daltelin.pdt.core.ast.analyze.SearchResult;
import com.daltelin.pdt.core.ast.analyze.SearchWord;
import com.daltelin.pdt.core.ast.analyze.SpecialRules;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.connection.SuperProcedureManager;
import com.daltelin.pdt.project.module.OEModuleUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Computes RUN statement completion proposals.
 */
public class RunComputer implements IContentAssistComputer {
    
    /**
     * States of the token walk. The walk starts in STATE_PATH; STATE_PARAM_START means inside ( ),
     * STATE_CHEVRON_START follows a first <, STATE_INTERNAL_PATH is inside << >>, and STATE_REG
     * handles everything else.
     */
    static final int STATE_REG = 0;
    static final int STATE_PATH = 1;
    static final int STATE_PARAMS = 2;
    static final int STATE_INTERNAL_PATH = 3;
    static final int STATE_ARG_START = 4;
    static final int STATE_PARAM_START = 5;
    static final int STATE_CHEVRON_START = 6;
    
    private final String PROCEDURE = "PROCEDURE";
    /**
     * Null until the first WebSpeed lookup fills it; after that it is reused and the resource is
     * not read again.
     */
    private ArrayList<String> serverSuperProposals = null;
    
    public int computeProposals(ContentAssistContext context, ProposalCategory prop) {
        final int count = 0;
        
        // Returns -1 for statements that do not start with RUN; otherwise the result is 0.
        if (!context.startsWith("RUN"))
            return -1;
        
        final Token[] tokens = context.getTokens();

        List<SearchWord> searchWords = new ArrayList<SearchWord>();
        searchWords.add(new SearchWord("RUN"));

        int state = STATE_PATH;
        String progName = "";
        StringBuilder buffer = new StringBuilder();
        // Index 0 holds the RUN keyword, so the walk begins at the token after it.
        int start = 1;
        int end = tokens.length;

        final Token lastToken = tokens[tokens.length - 1];
        // The last token counts as under the cursor when it ends at most one character before the
        // document offset, for example ending at 10 with the cursor at 11.
        if (lastToken.getEndOffset() + 1 >= context.getDocumentOffset()) {
            final int lttype = lastToken.getType();
            // the token under the cursor is skipped unless it is one of these types
            switch(lttype) {
            case CHR__LPAREN:
            case CHR__RPAREN:
            case CHR__LESS:
            case CHR__GREATER:
                break;
            default:
                end = tokens.length - 1;
                break;
            }
        }
        for (int i = start; i < end; i++) {
            final Token tok = tokens[i];
            final int ttype = tok.getType();
            final String ttext = tok.getText();

            if (state == STATE_PATH) {
                // token types that make up a program path
                if (ttype == IDENT || ttype == VALUE ||
                        ttype == CHR__BACKSLASH || ttype == CHR__DOT ||
                        ttype == CHR__DIVIDE || ttype == CHR__COLON ||
                        ttype == PROGRAM__RUN__NAME || ttype == PROGRAM__NAME || ttype == FILENAME) {
                    // Path pieces are joined with no separators added, so the tokens a, /, b, ., p
                    // give a/b.p.
                    buffer.append(ttext);
                    continue;
                }
                else {
                    // The first token that is not part of the path ends the name and falls through
                    // to the argument checks below in the same iteration, so that token is
                    // classified as well.
                    progName = buffer.toString();
                    buffer.setLength(0);
                    searchWords.add(new SearchWord("pname1"));
                    state = STATE_ARG_START;
                }
            }

            if (state == STATE_ARG_START) {
                if (ttype == CHR__LPAREN) {
                    searchWords.add(new SearchWord("CHR__LPAREN"));
                    state = STATE_PARAM_START;
                }
                else if (ttype == CHR__LESS) {
                    searchWords.add(new SearchWord("CHR__LESS"));
                    state = STATE_CHEVRON_START;
                }
                else if (ttype == IDENT)
                    searchWords.add(new SearchWord("name"));
                else {
                    // The token type is mapped to its keyword text, falling back to the token
                    // text, then upper-cased with hyphens turned into double underscores, so
                    // no-error becomes NO__ERROR.
                    String key = Keywords.getKeyword(ttype);
                    key = key == null? ttext: key;
                    searchWords.add(new SearchWord(key.toUpperCase().replaceAll("-", "__")));
                }
            } else if (state == STATE_PARAM_START) {
                // A closing parenthesis records the whole parameter list as exp1 followed by the
                // bracket; later tokens go to the general branch.
                if (ttype == CHR__RPAREN) {
                    state = STATE_REG;
                    searchWords.add(new SearchWord("exp1"));
                    searchWords.add(new SearchWord("CHR__RPAREN"));
                }
                else if (ttype == IDENT)
                    searchWords.add(new SearchWord("name"));
                else if (ttype == CHR__QUESTION)
                    searchWords.add(new SearchWord("constant"));
                else {
                    String key = Keywords.getKeyword(ttype);
                    key = key == null? ttext: key;
                    searchWords.add(new SearchWord(key.toUpperCase().replaceAll("-", "__")));
                }
            } else {
                // A single < that is not followed by another < drops to STATE_REG, and the current
                // token is then handled by the general branch below.
                if (state == STATE_CHEVRON_START) {
                    if (ttype == CHR__LESS) {
                        searchWords.add(new SearchWord("CHR__LESS"));
                        state = STATE_INTERNAL_PATH;
                        continue;
                    }
                    else
                        state = STATE_REG;
                }
                
                if (state == STATE_INTERNAL_PATH) {
                    // A closing >> needs two adjacent > tokens; i is advanced to consume the
                    // second, and the bounds check keeps i + 1 inside the array. Other tokens
                    // inside << >> add no search word.
                    if (ttype == CHR__GREATER &&
                            i+1 < tokens.length && tokens[i + 1].getType() == CHR__GREATER) {
                        searchWords.add(new SearchWord("pname1"));
                        searchWords.add(new SearchWord("CHR__GREATER"));
                        searchWords.add(new SearchWord("CHR__GREATER"));
                        state = STATE_REG;
                        i++;
                    }
                } else {
                    if (ttype == IDENT)
                        searchWords.add(new SearchWord("name"));
                    else {
                        String key = Keywords.getKeyword(ttype);
                        key = key == null? ttext: key;
                        // Unlike the argument and parameter branches, keywords here are added
                        // without upper-casing or hyphen replacement.
                        searchWords.add(new SearchWord(key));
                    }
                }
            }
        }
        // A path that reaches the last token and was not cut off by the cursor check is still
        // recorded as a program name.
        if ((state == STATE_PATH) && (end == tokens.length) && (buffer.length() > 0))
            searchWords.add(new SearchWord("pname1"));

        ContentAssistUtil.println("RUN searchWords : " + searchWords);
        SearchResult runSubs = context.getKeyProposals();
        
        ContentAssistUtil.println("RUN proposals : " + runSubs);
        for (ProposalCategory proposal : runSubs.getProposals()) {
            // A program-name slot adds super procedures unless hidden, then program candidates
            // unless hidden. Inside << >> these are only the members of the .pl library named by
            // the path; elsewhere they are procedures, folders, internal procedures and absolute
            // paths.
            if (proposal.kind == ProposalKind.PROGRAM_NAME) {
                if (!context.getPreferenceFetcher().isHideSuper()) {
                    addSessionSuperProcs(context);
                    addServerSuperProcs(context);
                }
                
                if (context.getPreferenceFetcher().isHidePrgm())
                    continue;
                
                if (state == STATE_INTERNAL_PATH)
                    addPLFiles(context, progName);
                else {
                    addProcedures(context);
                    // Proposals start at the offset minus the prefix length so that the typed
                    // prefix is replaced; with offset 50 and prefix ma they replace from 48.
                    addInternalProcedures(context, context.getDocumentOffset() - context.getPrefix().length());
                    context.addAbsolutePathCompletions();
                }
            } else if (proposal.kind == ProposalKind.EXPRESSION || proposal.kind == ProposalKind.SYMBOL_NAME) {
                context.addCategoryProposals(CompletionComputers.CATEGORY_EXPRESSION, proposal);
            }
        }
        if (!context.getPreferenceFetcher().isHideKeyword()) {
            for (String key : runSubs.getKeywords()) {
                // Keywords rejected by the special rules are only logged; the others must match
                // the typed text before syntax keywords are searched.
                if (SpecialRules.canShowToken(key)) {
                    if (context.validMatch(key)) {
                        Set<Object> keywords = context.searchForSyntaxKeywords(key, false);
                        for (Object keyword : keywords)
                            context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), keyword));
                    }
                } else {
                    ContentAssistUtil.println("mising from run subst: " + key);
                }
            }
        }

        return count;
    }

    private void addSessionSuperProcs(ContentAssistContext context) {
        String key = "";
        // The session list is keyed by Shared AVM for a shared runtime, by the project name
        // otherwise, and by an empty key when there is no project.
        IAVMOwner avmOwner = context.getProject();
        if (avmOwner != null)
            key = avmOwner.getRuntime().isShared() ? "Shared AVM": avmOwner.getName();
        
        final String[] lines = SuperProcedureManager.getSessionSuperProcedures(key);
        if (lines == null)
            return;
        for (String line : lines) {
            if (line.startsWith(PROCEDURE)) {
                final String contextword = context.getContextWord();
                // Each line holds the word PROCEDURE followed by a name. The text after that word
                // is trimmed and compared with the context word as a case-sensitive prefix.
                if (line.substring(PROCEDURE.length()).trim().startsWith(contextword)) {
                    // These proposals replace the typed prefix, while the server ones below use
                    // the context's replace range.
                    context.addProposal(new SuperElementProposal(context.getDocumentOffset()
                            - context.getPrefix().length(), context.getPrefix().length(), line, false));
                }
            }
        }
    }
    
    private void addServerSuperProcs(ContentAssistContext context) {
        IAVMOwner avmOwner = context.getProject();
        // Server super procedures are offered only for OpenEdge projects whose underlying project
        // is a WebSpeed project.
        if (avmOwner instanceof IOpenEdgeProject) {
            IOpenEdgeProject oeprj = (IOpenEdgeProject)avmOwner;
            if (oeprj != null && oeprj.getProject() != null
                    && OEModuleUtil.isWebspeedProject(oeprj.getProject()))
                populateServerSuperProcs(context);
        }
    }

    private void populateServerSuperProcs(ContentAssistContext context) {
        if (serverSuperProposals == null) {
            serverSuperProposals = new ArrayList<String>();
            try {
                // The resource is resolved relative to this class's package, and only lines
                // starting with PROCEDURE are kept. On a read error the list keeps whatever lines
                // were read, and later calls reuse it.
                InputStream stream = RunComputer.class.getResourceAsStream("server-super-procs.txt");
                BufferedReader bfreader = new BufferedReader(new InputStreamReader(stream));
                for (String line = bfreader.readLine(); line != null; line = bfreader.readLine()) {
                    if (line.startsWith(PROCEDURE))
                        serverSuperProposals.add(line);
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        for (String unitStr : serverSuperProposals) {
            if (unitStr.startsWith(PROCEDURE)) {
                String contextword = context.getContextWord();
                if (unitStr.substring(PROCEDURE.length()).trim().startsWith(contextword)) {
                    context.addProposal(
                            new SuperElementProposal(
                                    context.getReplaceStart(),
                                    context.getReplaceLength(),
                                    unitStr, true));
                }
            }
        }
    }
    
    private void addProcedures(ContentAssistContext context) {
        context.addProcedureFolders(true);
        context.addMatchingProcedures(true);
    }

    /**
     * offset marks the start of the typed prefix, and each proposal's length runs from there to
     * the cursor.
     */
    private void addInternalProcedures(ContentAssistContext context, int offset) {
        IProcedureInfo curProc = context.getProcedureInfo();
        if (curProc != null) {
            // Internal procedures of the current procedure are offered when their names match.
            // After that, a procedure declared in the text after the cursor may be added.
            for (IProcedureInfo internalProc : curProc.getInternalProcedures()) {
                if (context.validMatch(internalProc.getName()))
                    context.addProposal(new Procedure(offset,
                            context.getDocumentOffset() - offset,
                            internalProc));
            }
        }
        
        IProcedureInfo siblingProc = getSiblingProcedure(context);
        if (siblingProc != null) {
            context.addProposal(new Procedure(offset,
                    context.getDocumentOffset() - offset,
                    siblingProc));
        }
    }
    
    private IProcedureInfo getSiblingProcedure(ContentAssistContext context) {
        // Stops at the first PROCEDURE token whatever the outcome and takes the token after it as
        // the name, unless that token fails the match or ends the statement. For example,
        // PROCEDURE calc : yields an internal procedure named calc.
        Token[] tokens = context.getTrailingTokens();
        if (tokens == null || tokens.length == 0)
            return null;
        
        Token procedureNode = null;
        Token nameNode = null;
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].getType() == DCWalkerTokenTypes.PROCEDURE) {
                if (i > 0 && tokens[i - 1].getType() == END) {
                    // preceded by token type 330: not a procedure declaration to offer
                } else if (i + 1 < tokens.length) {
                    nameNode = tokens[i + 1];
                    if (nameNode.getText() != null) {
                        if (!context.validMatch(nameNode.getText()))
                            break;
                        if (nameNode.getType() == EOS__DOT ||
                                nameNode.getType() == EOS__COLON)
                            break;
                        procedureNode = tokens[i];
                    }
                }
                break;
            }
        }
        if (procedureNode != null && nameNode != null) {
            // The sibling is built from its name alone and marked internal, so Procedure inserts
            // it by name.
            ProcedureInfo siblingProc = new ProcedureInfo();
            siblingProc.setName(nameNode.getText());
            siblingProc.setInternal(true);
            return siblingProc;
        }
        return null;
    }
    
    private void addPLFiles(ContentAssistContext context, String plFile) {
        // The name must be longer than three characters and end in .pl in any case; lib.pl gives
        // the relative path lib.
        if (plFile != null && plFile.length() > 3 && plFile.toUpperCase().endsWith(".PL")) {
            // remove extension
            String relativePath = plFile.substring(0, plFile.length() - 3);
            // The prefix and the full names are both upper-cased, so matching ignores case.
            String prefix = context.getPrefix().toUpperCase();
            
            ICodeModel codeModel = context.getProjectContext().getCodeModel();
            List<IProcedureFolderInfo> procFolders = codeModel.findProcedureFolders(relativePath);
            if (procFolders != null) {
                for (IProcedureFolderInfo procFolder : procFolders) {
                    if (procFolder.getFullName().toUpperCase().startsWith(prefix))
                        context.addProposal(new CodeProposal.ProcedureFolder(context.getDocumentOffset() - prefix.length(), prefix.length(), procFolder));
                }
            }
            
            // Procedures are looked up under the library path with a trailing slash, such as lib/,
            // while folders use the bare path.
            List<IProcedureInfo> procedures = codeModel.findProcedures(relativePath + "/");
            if (procedures != null) {
                for (IProcedureInfo procedure : procedures) {
                    if (procedure.getFullName().toUpperCase().startsWith(prefix))
                        context.addProposal(new Procedure(context.getDocumentOffset() - prefix.length(), prefix.length(), procedure));
                }
            }
        }
    }

}
