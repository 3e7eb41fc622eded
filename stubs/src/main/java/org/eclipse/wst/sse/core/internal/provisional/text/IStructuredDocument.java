/*
 * Stand-in for WST SSE's IStructuredDocument (not on Maven Central): a document of structured
 * (markup) text; only the type is used, to tell such documents apart.
 */
package org.eclipse.wst.sse.core.internal.provisional.text;

import org.eclipse.jface.text.IDocument;

/**
 * Lacks WST's structured-document methods.
 */
public interface IStructuredDocument extends IDocument {
}
