package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTListener;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

/**
 * Builds ASTs and keeps the last ones built, by their file or document.
 */
public interface IASTManager
{
	/**
	 * Parses a file; syntax errors are in the unit's getAllErrors().
	 *
	 * @param expand
	 *            1 to expand include files, 0 to leave them as references
	 * @return the compilation unit, or null when the file cannot be read
	 */
	ICompilationUnit createAST(File file, IASTContext context, IProgressMonitor monitor, int expand);

	ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expand);

	/**
	 * @param dlevel
	 *            the level recorded in the unit (ICompilationUnit.getDLevel)
	 */
	ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expand, int dlevel);

	/**
	 * @return the AST last built for the document if it is still in step with it, else null
	 */
	ICompilationUnit getAST(IDocument document);

	/**
	 * @param wait
	 *            -1 not to wait for a build of the document in progress, else wait for it
	 */
	ICompilationUnit getAST(IDocument document, long wait);

	/**
	 * @return the AST of the document built with the given include expansion; built now when
	 *         there is none in step with the document
	 */
	ICompilationUnit getAST(IDocument document, long wait, int expand);

	ICompilationUnit getAST(File file, int wait);

	/**
	 * @return the lock (an ASTInfo) the document's last AST was built under, or null
	 */
	Object getLock(IDocument document);

	/**
	 * Tells a listener about each AST built for the document.
	 *
	 * @return true when the listener was added
	 */
	boolean addASTListener(IASTListener listener, IDocument document);
}
