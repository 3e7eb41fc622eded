/*
 * Gives parsers one way to read source text from a String, File, Eclipse IDocument or Reader, and
 * to tell through a modification stamp whether that source has changed. Each kind of input has a
 * private subclass that supplies getReader and updateModificationStamp. The public constructors
 * wrap such a subclass in impl and forward to it, while create returns the subclass itself with
 * impl left null. Each subclass sets its stamp in its own constructor, so a stamp is ready before
 * the first read.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.StructuredTextEditorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

public class InputSource {

	/**
	 * Stamp kept when a source cannot report one: a Reader source keeps it, and so does a document
	 * that is not an IDocumentExtension4.
	 */
	public final static long UNKNOWN_MODIFICATION_STAMP = -1;

	/**
	 * Written only by the subclasses; on a wrapper built by a public constructor it stays at the
	 * default, because the live stamp is in impl.
	 */
	long stamp = UNKNOWN_MODIFICATION_STAMP;
	InputSource impl;
	
	/**
	 * Used by the subclasses, which hold their input directly and leave impl null.
	 */
	protected InputSource()
	{
	}
	
	public InputSource(String content)
	{
		if (content == null)
			throw new IllegalArgumentException();
		
		impl = new StringSource(content);
	}
	
	public InputSource(File file)
	{
		if (file == null)
			throw new IllegalArgumentException();
		
		impl = new FileSource(file);
	}
	
	public InputSource(IDocument doc)
	{
		if (doc == null)
			throw new IllegalArgumentException();
		
		impl = new DocSource(doc);
	}
	
	public InputSource(Reader reader)
	{
		if (reader == null)
			throw new IllegalArgumentException();
		
		impl = new ReaderSource(reader);
	}
		
	/**
	 * Picks the subclass by the runtime type of input, checking IDocument first. Any other type,
	 * and null, yields null instead of the IllegalArgumentException the constructors throw.
	 */
	public static InputSource create(Object input)
	{
		if (input instanceof IDocument)
			return new DocSource((IDocument)input);
		else if (input instanceof File)
			return new FileSource((File)input);
		else if (input instanceof Reader)
			return new ReaderSource((Reader)input);
		else if (input instanceof String)
			return new StringSource((String)input);
		else
			return null;
	}
	
	/**
	 * Reads the delegate's stamp for a wrapper built by a public constructor, since updates go to
	 * impl; otherwise reads this object's own field.
	 */
	public long getModificationStamp()
	{
		return impl != null ? impl.getModificationStamp() : stamp;
	}
	
	public void updateModificationStamp()
	{
		// Forwards to the delegate on a wrapper; each subclass overrides this method with its own
		// rule.
		impl.updateModificationStamp();
	}
	
	public Reader getReader() throws IOException
	{
		return impl.getReader();
	}
	
	private static class StringSource extends InputSource 
	{
		String content;
				
		StringSource(String content)
		{
			this.content = content;
			updateModificationStamp();
		}
		
		@Override
		public void updateModificationStamp()
		{
			// A string source cannot change, so its stamp is fixed at 1.
			stamp = 1;
		}
		
		@Override		
		public Reader getReader() throws IOException 
		{
			return new StringReader(content);
		}

		@Override		
		public int hashCode()
		{
			return content.hashCode();
		}
		
		@Override		
		public boolean equals(Object obj)
		{
			return content.equals(obj);
		}
		
		@Override		
		public String toString() 
		{
			return content;
		}
	}

	private static class FileSource extends InputSource 
	{
		File file;
				
		FileSource(File file)
		{
			this.file = file;
			updateModificationStamp();
		}
		
		@Override
		public void updateModificationStamp()
		{
			// An unreadable or missing file gets stamp 1, while a readable one takes its
			// lastModified time, so editing the file changes the stamp.
			if (file.canRead())
				stamp = file.lastModified();
			else
				stamp = 1;
		}
		
		@Override		
		public Reader getReader() throws IOException {
			// Opens a new stream on each call, which the caller must close, and decodes with the
			// platform default charset because InputStreamReader is given none.
			return new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		}

		@Override		
		public int hashCode()
		{
			return file.hashCode();
		}
		
		@Override		
		public boolean equals(Object obj)
		{
			return file.equals(obj);
		}
		
		@Override		
		public String toString() 
		{
			return file.getAbsolutePath();
		}
	}

	private static class DocSource extends InputSource 
	{
		IDocument doc;
				
		DocSource(IDocument doc)
		{
			this.doc = doc;
			updateModificationStamp();
		}
		
		@Override
		public void updateModificationStamp()
		{
			// Only IDocumentExtension4 documents carry a stamp; for any other document the stamp
			// keeps its initial value.
			if (doc instanceof IDocumentExtension4)
			{
				stamp = ((IDocumentExtension4)doc).getModificationStamp();
			}
		}
		
		@Override		
		public Reader getReader() throws IOException {
			IDocument document = null;
			try {
				// The HTML-to-procedure conversion runs again on every call, and the returned
				// reader holds the whole converted text as one string.
				document = StructuredTextEditorUtil.convertHtmlToProcedureDoc(doc);
			} catch(BadLocationException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
				throw new IOException(e);
			}
			// If conversion threw, the error has been logged and passed on as an IOException.
			return new StringReader(document.get());
		}

		@Override		
		public int hashCode()
		{
			return doc.hashCode();
		}
		
		@Override		
		public boolean equals(Object obj)
		{
			return doc.equals(obj);
		}
		
		@Override		
		public String toString() 
		{
			return super.toString();
		}
	}

	private static class ReaderSource extends InputSource 
	{
		Reader reader;
				
		ReaderSource(Reader reader)
		{
			this.reader = reader;
			updateModificationStamp();
		}
		
		@Override
		public void updateModificationStamp()
		{
		}
		
		@Override		
		public Reader getReader() throws IOException {
			// Returns the same Reader on every call, so a second caller continues from wherever
			// the first stopped. No stamp is ever set, so this source reports
			// UNKNOWN_MODIFICATION_STAMP.
			return reader;
		}

		@Override		
		public int hashCode()
		{
			return reader.hashCode();
		}
		
		@Override		
		public boolean equals(Object obj)
		{
			return reader.equals(obj);
		}
		
		@Override		
		public String toString() 
		{
			return super.toString();
		}
	}

}
