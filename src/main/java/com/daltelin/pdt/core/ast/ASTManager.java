package com.daltelin.pdt.core.ast;

import antlr.RecognitionException;
import antlr.TokenStream;

import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTListener;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds ASTs: the source is lexed and preprocessed by {@link OELexer2}, parsed by
 * {@link ProgressParser}, and its include references are attached to the unit. The last ASTs
 * built are kept for getAST.
 */
public class ASTManager implements IASTManager
{
	private static final Logger log = LoggerFactory.getLogger(ASTManager.class);
	private static final ASTManager INSTANCE = new ASTManager();

	/** How many of the last built ASTs (and document locks) are kept. */
	private static final int KEPT = 32;

	/** The last ASTs built, by their file or document; a unit holds its input, so no weak keys. */
	private final Map<Object, CompilationUnit> asts = Collections.synchronizedMap(new Recent<Object, CompilationUnit>());
	/**
	 * Maps a document to the ASTInfo of its last build. getAST waits on that ASTInfo, and getLock
	 * returns it. The map is capped at KEPT, so the include buffers of older builds go too.
	 */
	private final Map<IDocument, ASTInfo> locks = Collections.synchronizedMap(new Recent<IDocument, ASTInfo>());
	/**
	 * Weak keys, so a document's listeners go when the document is no longer referenced.
	 */
	private final Map<IDocument, List<IASTListener>> listeners = Collections.synchronizedMap(new WeakHashMap<IDocument, List<IASTListener>>());

	private static class Recent<K, V> extends LinkedHashMap<K, V>
	{
		private static final long serialVersionUID = 1L;

		Recent()
		{
			// Access order, so getAST refreshes an entry, and the least recently used entry is
			// dropped once the map passes KEPT.
			super(16, 0.75f, true);
		}

		protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
		{
			// With KEPT 32, the 33rd entry drops the least recently used one.
			return size() > KEPT;
		}
	}

	public static ASTManager getASTManager()
	{
		return INSTANCE;
	}

	/**
	 * @return the platform's text file buffer manager, or null when there is no workspace
	 */
	public static ITextFileBufferManager getFileManager()
	{
		return ProgressLexer.platformFileManager();
	}

	public ICompilationUnit createAST(File file, IASTContext context, IProgressMonitor monitor, int expand)
	{
		// A missing file or a directory gives null, not an empty AST.
		if (file == null || !file.isFile())
			return null;
		// Files are always built with dlevel 0.
		return build(file, file.getAbsolutePath(), context, monitor, expand, 0);
	}

	public ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expand)
	{
		return createAST(document, context, monitor, expand, 0);
	}

	public ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expand, int dlevel)
	{
		if (document == null)
			return null;
		// Stays empty when the document has no file buffer or its buffer has no location.
		String location = "";
		ITextFileBufferManager manager = getFileManager();
		ITextFileBuffer buffer = manager == null ? null : manager.getTextFileBuffer(document);
		if (buffer != null)
		{
			IPath path = buffer.getLocation();
			if (path != null)
			{
				// The file system location of the workspace member is preferred. A path that is
				// not a member is used as it is.
				IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
				IPath fsPath = member != null ? member.getLocation() : null;
				location = (fsPath != null ? fsPath : path).toOSString();
			}
		}
		return build(document, location, context, monitor, expand, dlevel);
	}

	private CompilationUnit build(Object input, String location, IASTContext context, IProgressMonitor monitor,
			int expand, int dlevel)
	{
		ASTInfo info = new ASTInfo(location);
		info.input = input;
		info.expand = expand;
		info.context = context;
		// A null monitor is replaced, so getMonitor never returns null during the build.
		info.setMonitor(monitor != null ? monitor : new NullProgressMonitor());
		InputSource source = InputSource.create(input);
		// Read before the text. If the input changes in between, the unit carries the older stamp.
		info.modificationStamp = source.getModificationStamp();
		if (input instanceof IDocument)
			locks.put((IDocument)input, info);
		CompilationUnit cu;
		// Held for the whole build. A getAST that waits, and getDocument for include files, use
		// the same monitor.
		synchronized (info)
		{
			try
			{
				OELexer2 lexer = new OELexer2(info);
				// A document is read from its current text. Other inputs go through their reader,
				// which is closed after loading.
				try (Reader reader = input instanceof IDocument ? new StringReader(((IDocument)input).get())
						: source.getReader())
				{
					lexer.load(reader);
				}
				// The order matters: load, preprocess, then take the token stream. Includes are
				// attached to the unit that parse returns.
				lexer.preprocess();
				TokenStream tokens = lexer.getTokenStream();
				ASTNodeFactory factory = new ASTNodeFactory();
				ProgressParser parser = new ProgressParser(tokens, factory, location);
				cu = parser.parse();
				lexer.attachIncludes(factory, cu);
				cu.setAllErrors(new ArrayList<RecognitionException>(parser.getErrors()));
				cu.setPPBlock(lexer.getPPBlock());
				// Analyze blocks are tied to a document only when the input is one.
				cu.setAnalyzeBlocks(lexer.getAnalyzeMarks(), input instanceof IDocument ? (IDocument)input : null);
			}
			catch (Exception e)
			{
				log.info("cannot parse " + location + ": " + e);
				return null;
			}
			cu.setASTContext(context);
			// Only an expand of 1 counts as expanded.
			cu.setIncludesExpanded(expand == 1);
			cu.setDLevel(dlevel);
			cu.setInputSource(source);
			cu.setModificationStamp(info.getModificationStamp());
		}
		// Put after the lock is released. A newer unit for the same input replaces this one.
		asts.put(input, cu);
		if (input instanceof IDocument)
		{
			List<IASTListener> list = listeners.get(input);
			if (list != null)
				for (IASTListener l : new ArrayList<IASTListener>(list))
					l.astCreated(cu);
		}
		return cu;
	}

	public ICompilationUnit getAST(IDocument document)
	{
		return getAST(document, -1L);
	}

	public ICompilationUnit getAST(IDocument document, long wait)
	{
		if (document == null)
			return null;
		// -1 means no waiting. Any other value waits for a build in progress however long that
		// takes, and is not read as milliseconds.
		if (wait != -1)
		{
			ASTInfo lock = locks.get(document);
			if (lock != null)
				synchronized (lock)
				{
					// waits for a build in progress
				}
		}
		// A cached unit whose isSynchronized is false counts as none.
		return current(document);
	}

	public ICompilationUnit getAST(IDocument document, long wait, int expand)
	{
		ICompilationUnit cu = getAST(document, wait);
		// Rebuilt when the unit is missing, out of date, or was built with the other include
		// setting.
		if (cu == null || cu.includesExpanded() != (expand == 1))
		{
			ASTInfo lock = locks.get(document);
			// Reuses the context of the document's last build. When there is none, a
			// PropathASTContext on null is used.
			cu = createAST(document, lock != null ? lock.getASTContext() : new PropathASTContext(null), null, expand);
		}
		return cu;
	}

	public ICompilationUnit getAST(File file, int wait)
	{
		// wait is ignored for files, and no build is waited for.
		return file == null ? null : current(file);
	}

	private CompilationUnit current(Object input)
	{
		CompilationUnit cu = asts.get(input);
		return cu != null && cu.isSynchronized() ? cu : null;
	}

	public Object getLock(IDocument document)
	{
		// The ASTInfo of the document's last build, or null. Synchronizing on it waits for a build
		// in progress.
		return document == null ? null : locks.get(document);
	}

	public boolean addASTListener(IASTListener listener, IDocument document)
	{
		// False only for null arguments. Adding the same listener twice keeps a single entry.
		if (listener == null || document == null)
			return false;
		// The synchronized map locks on itself, so this block also excludes other map calls while
		// the list is created and changed.
		synchronized (listeners)
		{
			List<IASTListener> list = listeners.get(document);
			if (list == null)
				listeners.put(document, list = new ArrayList<IASTListener>());
			if (!list.contains(listener))
				list.add(listener);
		}
		return true;
	}
}
