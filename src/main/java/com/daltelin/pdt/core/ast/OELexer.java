/*
 * Turns a source Reader into an ANTLR token list for the parser, with optional preprocessing and a
 * way to hang include references on the AST. load lexes the whole input once, records
 * &ANALYZE-SUSPEND/RESUME blocks, keeps the raw tokens and stores a copy with the info's hidden
 * token types filtered out. preprocess can then replace that copy with preprocessor output.
 * getTokenStream wraps whatever copy is current, so it reflects preprocessing only if preprocess
 * ran first. load, preprocess and getTokenStream share one lock, so they never interleave on the
 * buffers.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamHiddenTokenFilter;

import com.daltelin.core.pp.PreprocessedSource;
import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.pdt.core.OECommonLogPref;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.ast.model.IASTNode;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;

/**
 * Preprocessor aware lexer.
 */

public class OELexer {

    /**
     * When set, preprocess times itself and logs the duration through Stats.
     */
    protected final static boolean PERF = OECommonLogPref.LOG_PREF;

    /**
     * Guards buffer, unfilteredTokens and ppBlock across load, preprocess and getTokenStream.
     */
    protected final Object lock = new Object();

    ASTInfo       info;
    long          modificationStamp;
    boolean       loaded        = false;
    /**
     * Tokens handed out by getTokenStream: the filtered lexer output after load, or the
     * preprocessed tokens after preprocess.
     */
    protected List<Token> buffer = new ArrayList<Token>();
    /**
     * Every lexed token, hidden ones included, up to and including EOF; preprocess reads from this
     * list.
     */
    protected List<Token> unfilteredTokens;
    PreprocessorBlock    ppBlock;
    ProgressLexer        lexer;
    /**
     * One entry per &ANALYZE-SUSPEND outside includes; nothing here pops the stack.
     */
    protected Stack<AnalyzeBlock> analyzeMarks = new Stack<AnalyzeBlock>();

    private Set<ProgressLexer> nestedLexers;

    public OELexer(ASTInfo info)
    {
        this.info = info;
        // The stamp is taken at construction, before anything is loaded.
        this.modificationStamp = info.getModificationStamp();
    }

    public void load(Reader reader) throws CoreException, TokenStreamException,
            RecognitionException
    {
        synchronized (lock)
        {
            // A null reader is reported as a CoreException with an error status, not as a
            // NullPointerException.
            if (reader == null)
            {
                Status status = new Status(IStatus.ERROR,
                        OECommonServicesPlugin.getDefault().getBundle().getSymbolicName(),
                        IStatus.ERROR, "Input has no contents", null);
                throw new CoreException(status);
            }

            loaded = true;

            ITextFileBufferManager fileManager = null;
            try
            {
                // getWorkspace throws IllegalStateException when no workspace is running; the
                // lexer then gets a null file manager.
                ResourcesPlugin.getWorkspace();
                fileManager = FileBuffers.getTextFileBufferManager();
            }
            catch (IllegalStateException ie)
            {
                // no workspace available; continue without a file manager
            }

            lexer = new ProgressLexer(reader);
            lexer.setASTInfo(info);
            // A tab counts as one column, so the column arithmetic on analyze marks below counts
            // characters.
            lexer.setTabSize(1);
            // Makes the lexer create ProgressHiddenStreamToken objects, which the cast in the loop
            // below depends on.
            lexer.setTokenObjectClass("com.daltelin.pdt.core.ast.ProgressHiddenStreamToken");
            lexer.setFileManager(fileManager);

            ProgressStreamSelector selector = new ProgressStreamSelector();
            // The lexer is registered as the "main" stream and selected, so tokens come from it
            // until the selector switches streams.
            selector.addInputStream(lexer, "main");
            String sourceFile = info.getLocation();
            if (sourceFile != null)
                selector.addFile(sourceFile);
            selector.select("main");
            lexer.setStreamSelector(selector);

            Token tok;

            List<Token> tempBuffer = new ArrayList<Token>();
            Token prevTok = null;
            // Collects tokens until the selector returns null or EOF has been added; EOF is kept
            // in the list.
            while ((tok = selector.nextToken()) != null)
            {
                tempBuffer.add(tok);

                ProgressHiddenStreamToken hstok = (ProgressHiddenStreamToken)tok;
                // Only tokens from the main source, not from an include, feed the analyze marks
                // and prevTok.
                if (hstok.getIncludeToken() == null)
                {
	                if (tok.getText() != null && tok.getText().startsWith("&ANALYZE-SUSPEND"))
	                {
	                    // Converts the 1-based column to a 0-based offset; a mark at column 11 is
	                    // stored at offset 10.
	                    analyzeMarks.push(new AnalyzeBlock(tok.getColumn() - 1, tok.getText()));
	                }
	                else if (tok.getText() != null && tok.getText().startsWith("&ANALYZE-RESUME"))
	                {
	                    // When an ML__COMMENT token directly precedes the resume token, the footer
	                    // also spans from that comment's start to the resume token.
	                    int prevCmntLen = 0;
	                    if (prevTok != null && prevTok.getType() == ML__COMMENT)
	                        prevCmntLen = tok.getColumn() - prevTok.getColumn();
	
	                    // Offset of the resume token's last character; a 15-character token at
	                    // column 120 ends at 134.
	                    int resumeMarkEndOffset = tok.getColumn() + tok.getText().length() - 1;
	
	                    if (!analyzeMarks.isEmpty())
	                    {
	                        // Peek, not pop: each RESUME updates the most recent SUSPEND. With
	                        // that mark at offset 10, a comment at column 100 and the resume
	                        // above, the footer is 20 + 15 = 35 and the length 134 - 10 = 124. A
	                        // RESUME with no SUSPEND before it is ignored.
	                        AnalyzeBlock suspendMark = analyzeMarks.peek();
	                        suspendMark.setFooterTextLength(prevCmntLen + tok.getText().length());
	                        suspendMark.setLength(resumeMarkEndOffset - suspendMark.getOffset());
	                    }
	                }
	                
	                prevTok = tok;
	            }

                // EOF ends the loop even if the selector could return more.
                if (tok.getType() == EOF)
                    break;
            }

            // Kept unfiltered so preprocess sees hidden tokens such as comments and directives
            // too.
            unfilteredTokens = tempBuffer;

            List<Token> filteredTokens = new ArrayList<Token>();
            // ANTLR's hidden-token filter takes the hidden token types off the main stream and
            // attaches them to the neighboring visible tokens.
            TokenStreamHiddenTokenFilter filter = new TokenStreamHiddenTokenFilter(
                    new BufferedTokenStream(tempBuffer));

            for (Integer ttype : info.getHiddenTokens())
            {
                filter.hide(ttype.intValue());
            }

            while ((tok = filter.nextToken()) != null)
            {
                filteredTokens.add(tok);
                if (tok.getType() == EOF)
                    break;
            }

            // Replaces the buffer only after filtering completes, under the lock.
            buffer = filteredTokens;
        }
    }

    public void preprocess() throws TokenStreamException
    {
        synchronized (lock)
        {
            // Nothing to do unless load has run.
            if (unfilteredTokens == null)
            {
                return;
            }

            // Preprocessing needs a source location; without one the filtered buffer stays in use.
            if (info.getLocation() == null)
                return;

            long n = 0;
            String location = null;
            // Timing is gathered only when PERF is set, and the location is logged only for
            // IDocument input.
            if (PERF)
            {
                n = System.nanoTime();
                if (info.getInput() instanceof IDocument)
                {
                    location = info.getLocation();
                }
            }
            
            PreprocessedSource ppsource = new PreprocessedSource(unfilteredTokens, info);
            ppsource.preprocess();

            // If the preprocessor yields no tokens, the filtered buffer from load stays in use.
            if (ppsource.getTokens() != null)
                buffer = ppsource.getTokens();

            // ppBlock is replaced on every run, even when no tokens came back.
            ppBlock = ppsource.getPPBlock();
            if (PERF)
            {
                long ts = System.nanoTime();
                Stats.log(Stats.Activity.PP_COMPLETE, (ts - n), ts, location);
            }
        }

    }

    public ASTInfo getInfo()
    {
        return info;
    }

    public PreprocessorBlock getPPBlock()
    {
        return ppBlock;
    }

    public TokenStream getTokenStream()
    {
        synchronized (lock)
        {
            // A new stream over the current buffer is made on each call, so each caller reads from
            // the start.
            return new BufferedTokenStream(buffer);
        }
    }

    public void attachIncludes(ASTNodeFactory factory, IASTNode parent)
    {
        // Reset on each call and seeded with the main lexer, so recursion never revisits the main
        // source.
        nestedLexers = new HashSet<ProgressLexer>();
        nestedLexers.add(lexer);
        internalAttachIncludes(factory, parent, lexer);
    }

    /**
     * Creates one node per include token of this lexer, places them as siblings in the parent's
     * child list, and recurses into each include's own lexer for nested includes.
     */
    private void internalAttachIncludes(ASTNodeFactory factory, IASTNode parent, ProgressLexer lexer)
    {
    	
        List<Token> includes = lexer.getIncludeFiles();

        ASTNode first = (ASTNode)parent.getFirstChild1();
        // The original second child is remembered so the chain can be reconnected after the
        // inserted nodes.
        ASTNode firstNextSibling = (first != null) ? (ASTNode)parent.getFirstChild1().getNextSibling1() : null;
        ASTNode prev = first;

        for (Token t : includes)
        {

            ASTNode node = (ASTNode)factory.create(t);
            node.setParent(parent);
            node.setPPInactive(((ProgressHiddenStreamToken)t).isPPInactive());

            // A parent without children takes the first include node as its first child.
            if (prev == null)
            {
                parent.setFirstChild(node);
                node.setPrevSibling(null);
            }
            else if (prev == first && prev.getType() != FILE__REF)
            {
                // insert right after the existing first child
                first.setNextSibling(node);
                node.setPrevSibling(first);
            }
            else
            {
                // Later nodes are chained after the previous one; with children A, B and includes
                // i1, i2 the list becomes A, i1, i2, B.
                prev.setNextSibling(node);
                node.setPrevSibling(prev);
            }

            prev = node;

            // attach include files from external include
            ProgressLexer inclLexer = (ProgressLexer)lexer.selector.getTokenStream(t.getFilename());
            // The selector maps the include's file name to its lexer; each lexer is descended into
            // only once, so a file that includes itself cannot recurse forever.
            if (inclLexer != null && !nestedLexers.contains(inclLexer))
            {
                nestedLexers.add(inclLexer);
                internalAttachIncludes(factory, node, inclLexer);
            }
        }

        // Reattaches the original rest of the list after the last inserted node; skipped when
        // nothing was inserted.
        if (firstNextSibling != null && prev != first)
        {
            prev.setNextSibling(firstNextSibling);
            firstNextSibling.setPrevSibling(prev);
        }
    }
    
    public AnalyzeBlock[] getAnalyzeMarks()
    {
    	// Marks are returned in the order their SUSPEND tokens appeared.
    	return analyzeMarks.toArray(new AnalyzeBlock[analyzeMarks.size()]);
    }
}
