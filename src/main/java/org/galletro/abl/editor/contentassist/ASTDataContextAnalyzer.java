/*
 * Collects the data contexts in scope at an offset by walking the ContentAssistContext's
 * compilation unit with a DCWalker bounded by the end offset.
 */
package org.galletro.abl.editor.contentassist;

import antlr.RecognitionException;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.analyze.DCWalker;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.ReachedBoundsException;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import org.eclipse.jface.text.IDocument;

public class ASTDataContextAnalyzer implements IDataContextAnalyzer {
	
	private ContentAssistContext context = null;
	
	public ASTDataContextAnalyzer(ContentAssistContext context) {
		this.context = context;
	}
	
	@Override
	public Stack<DataContext> getDataContexts(Reader reader, int startOffset, int endOffset) throws IOException
	{
		return null;
	}

	@Override
	public Stack<DataContext> getDataContexts(IDocument document, int startOffset, int endOffset)
	{
		DCWalker walker = new DCWalker();
		walker.setOffset(endOffset);
		// Any exception, including a bounds exception, just ends the walk, and the contexts
		// gathered so far are still returned. With no compilation unit, the walker's initial stack
		// is returned.
		try {
			if(context.getCompilationUnit() != null)
			walker.openedge__unit((ASTNode) context.getCompilationUnit());
		}
		catch (RecognitionException re) {
		}
		catch (ReachedBoundsException rbe) {
		}
		catch (Exception e) {
		}
		Stack<DataContext> returnData = walker.getDataContexts();
		return returnData;
	}

}
