package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.analyze.DataContext;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import org.eclipse.jface.text.IDocument;

public interface IDataContextAnalyzer {

	/**
	 * Returns a stack of DataContext objects.
	 * 
	 * @param document
	 *            the document to scan
	 * @param start
	 *            the start offset of the prefix, to return appropriate data contexts only
	 * @param dataType
	 *            the dataType to return
	 */
	Stack<DataContext> getDataContexts(IDocument document, int start, int dataType);

	/**
	 * Same as the IDocument overload, but reads from a stream and may throw IOException.
	 */
	Stack<DataContext> getDataContexts(Reader reader, int start, int dataType) throws IOException;

}
