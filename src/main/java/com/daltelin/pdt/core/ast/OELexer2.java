/*
 * Variant of OELexer that lexes without expanding includes: include references are collected as
 * IncludeToken objects and, unless the info asks for expansion, left in the stream as plain
 * identifiers. load caches the filtered tokens in a StreamCache together with those include
 * tokens. preprocess expands includes through IncludeStream before running the preprocessor and
 * caches its result. getTokenStream prefers that result and otherwise expands the cached tokens as
 * they are read. attachIncludes builds include nodes from the cached include tokens and recurses
 * through the caches of included files. Unlike the base class, none of these methods takes the
 * lock.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamHiddenTokenFilter;

import com.daltelin.core.pp.PreprocessedSource;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.ast.model.IASTNode;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;

/**
 * Preprocessor aware lexer.
 */

public class OELexer2 extends OELexer {

    /**
     * Filtered tokens from load together with the include tokens found while lexing.
     */
    private StreamCache bstream;

    /**
     * Caches already visited by attachIncludes; prevents endless recursion through include cycles.
     */
    private List<StreamCache> nestedStreams;

    /**
     * Cached preprocessed stream; set only by preprocess and returned as-is by getTokenStream.
     */
    private TokenStream ppStream;

    public OELexer2(ASTInfo info)
    {
        super(info);
    }

    public void load(Reader reader) throws TokenStreamException
    {
        ProgressLexer lexer = new ProgressLexer(reader);
        lexer.setASTInfo(info);
        lexer.setTabSize(1);
        lexer.setTokenObjectClass("com.daltelin.pdt.core.ast.ProgressHiddenStreamToken");
        lexer.setFileManager(ASTManager.getFileManager());
        // Includes are not expanded while lexing; the selector below reports them as FILE__REF
        // tokens.
        lexer.fExpandIncludes = false;

        // Add include stream selector
        IncludeSelector selector = new IncludeSelector(lexer);
        lexer.abselector = selector;

        Token tok;
        List<IncludeToken> includeTokens = new ArrayList<IncludeToken>();
        List<Token> tempBuffer = new ArrayList<Token>(1024); // initial capacity guess
        Token prevTok = null;
        while ((tok = selector.nextToken()) != null)
        {

            // Every include reference is recorded for attachIncludes, whichever way it goes into
            // the buffer.
            if (tok.getType() == FILE__REF)
            {
                includeTokens.add((IncludeToken)tok);
                // Unless expand() is 1, the reference goes into the buffer as an IDENT with the
                // same column, text and file name, and the marker handling below is skipped for
                // it.
                if (info.expand() != 1)
                {
                    // keep the include reference as a plain token
                    ProgressHiddenStreamToken ntok = new ProgressHiddenStreamToken();
                    ntok.setType(IDENT);
                    ntok.setColumn(tok.getColumn());
                    ntok.setText(tok.getText());
                    ntok.setFilename(tok.getFilename());
                    tempBuffer.add(ntok);
                    continue;
                }
            }

            ProgressHiddenStreamToken hstok = (ProgressHiddenStreamToken)tok;
            // Only tokens from the main source, not from an include, feed the analyze marks.
            if (hstok.getIncludeToken() == null)
            {
                if (tok.getText() != null && tok.getText().startsWith("&ANALYZE-SUSPEND"))
                {
                    // Column 11 is stored as offset 10, as in the base class.
                    analyzeMarks.push(new AnalyzeBlock(tok.getColumn() - 1, tok.getText()));
                }
                else if (tok.getText() != null && tok.getText().startsWith("&ANALYZE-RESUME"))
                {
                    int prevCmntLen = 0;
                    if (prevTok != null && prevTok.getType() == ML__COMMENT)
                        prevCmntLen = tok.getColumn() - prevTok.getColumn();

                    // Offset of the resume token's last character; the SUSPEND mark's length runs
                    // from its offset to here.
                    int resumeMarkEndOffset = tok.getColumn() + tok.getText().length() - 1;

                    if (!analyzeMarks.isEmpty())
                    {
                        // Peek, not pop, so each RESUME updates the latest SUSPEND; a RESUME
                        // without one is ignored.
                        AnalyzeBlock suspendMark = analyzeMarks.peek();
                        suspendMark.setFooterTextLength(prevCmntLen + tok.getText().length());
                        suspendMark.setLength(resumeMarkEndOffset
                                - suspendMark.getOffset());
                    }
                }
                
                prevTok = tok;

            }
            // Added after the mark handling, so EOF is also kept in the buffer.
            tempBuffer.add(tok);

            if (tok.getType() == EOF)
            {
                break;
            }
        }

        // Unfiltered tokens are kept for preprocess, which needs hidden tokens as well.
        unfilteredTokens = tempBuffer;

        List<Token> filteredTokens = new ArrayList<Token>();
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
            {
                break;
            }
        }

        // Only the filtered stream is cached; unfilteredTokens stays separate for preprocess.
        bstream = new StreamCache(filteredTokens);
        bstream.includeTokens = includeTokens;
    }

    public void preprocess() throws TokenStreamException
    {
        // Returns unless load has run and the info has a location.
        if (unfilteredTokens == null)
            return;

        if (info.getLocation() == null)
            return;
        
        long n = 0;
        String location = null;

        // Timing is gathered only when PERF is set, and the location is logged only for IDocument
        // input.
        if (PERF)
        {
            n = System.nanoTime();
            if (info.getInput() instanceof IDocument)
            {
                location = info.getLocation();
            }
        }

        List<Token> sourceTokens = new ArrayList<Token>();
        // Includes are expanded from the unfiltered tokens first, so the preprocessor sees
        // included text inline.
        IncludeStream incStream = new IncludeStream(new BufferedTokenStream(
                unfilteredTokens), info.getLocation(), info);

        Token tok = null;
        while ((tok = incStream.nextToken()) != null)
        {
            sourceTokens.add(tok);
            if (tok.getType() == EOF)
                break;
        }

        PreprocessedSource ppsource = new PreprocessedSource(sourceTokens, info);
        ppsource.preprocess();
        
        // With no preprocessor tokens, ppStream stays unset and getTokenStream expands bstream
        // instead.
        if (ppsource.getTokens() != null)
        {
            ppStream = new StreamCache(ppsource.getTokens()).getTokenStream();
        }

        ppBlock = ppsource.getPPBlock();
        
        if (PERF)
        {
            long ts = System.nanoTime();
            Stats.log(Stats.Activity.PP_COMPLETE, (ts - n), ts, location);
        }
    }

    /**
     * Attaches all the include files
     */
    public void attachIncludes(ASTNodeFactory factory, IASTNode parent)
    {
        // Reset on each top-level call and seeded with the main cache so it is never walked twice.
        nestedStreams = new ArrayList<StreamCache>();
        nestedStreams.add(bstream);

        attachIncludes(factory, parent, bstream);
    }

    public void attachIncludes(ASTNodeFactory factory, IASTNode parent, StreamCache cache)
    {
        // Unlike the base class, no second child is remembered; the inserted chain is linked back
        // to the first child instead.
        ASTNode first = (ASTNode)parent.getFirstChild1();
        ASTNode prev = first;

        if (cache.includeTokens != null)
        {
            for (IncludeToken t : cache.includeTokens)
            {
                ASTNode node = (ASTNode)factory.create(t);
                node.setParent(parent);
                node.setPPInactive(t.isPPInactive());

                // When the first child is not an include reference, the first include becomes the
                // new first child; with children A, B and includes i1, i2 the list ends as i1, i2,
                // A, B.
                if (prev == null || (prev == first && prev.getType() != FILE__REF))
                {
                    parent.setFirstChild(node);
                    node.setPrevSibling(null);
                }
                else
                {
                    prev.setNextSibling(node);
                    node.setPrevSibling(prev);
                }

                prev = node;

                // attach include files from external include
                StreamCache childStream = getStream(t.getFileName());
                
                // Recursion happens only for files whose cache has include tokens and has not been
                // visited yet.
                if (childStream != null && childStream.includeTokens != null)
                {
                    if (!nestedStreams.contains(childStream))
                    {
                        nestedStreams.add(childStream);
                        attachIncludes(factory, node, childStream);
                    }
                }
            }
        }

        // Links the last inserted node to the old first child; skipped when nothing was inserted
        // or the parent had no children.
        if (first != null && prev != first)
        {
            prev.setNextSibling(first);
            first.setPrevSibling(prev);
        }

    }

    private StreamCache getStream(String filePath)
    {
        // Null comes back when the file has no document or no buffer reference, and after a
        // CoreException has been logged.
        Path path = new Path(filePath);
        try
        {
            // Asking the info for the document first makes the file's buffer reference available
            // before it is read.
            IDocument doc = info.getDocument(path, info.getMonitor());
            if (doc == null)
                return null;

            ASTInfo.BufferReference bufferRef = info.getBufferReference(path);
            if (bufferRef == null)
                return null;

            return bufferRef.streamCache;

        }
        catch (CoreException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
        }

        return null;
    }

    public TokenStream getTokenStream()
    {
        // Preprocessed tokens win; otherwise the include-expanding stream is built anew over the
        // cached tokens, or null is returned before load.
        if (ppStream != null)
            return ppStream;

        if (bstream == null)
            return null;

        return new IncludeStream(bstream.getTokenStream(),
                info.getLocation(), info);
    }

}
