package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * What a code model is built for: a project (or the shared runtime) with its PROPATH, whose
 * entries name the libraries of the model.
 */
public interface ICodeModelContext
{
	String getName();

	/**
	 * When this is null, CodeModelPathLibraryinfoManager.getLibraries gives no libraries for the
	 * context.
	 */
	IPropath getPropath();

	CodeModel getCodeModel();

	/** the libraries of the context's PROPATH, in PROPATH order */
	ILibraryInfo[] getLibraries(ICodeModelContext context);

	/** the library holding the file (the longest PROPATH entry above it), or null */
	ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath);

	/** a procedure outside the PROPATH, read on demand */
	IProcedureInfo getExternalProcedure(String filePath);

	/** a type outside the PROPATH, read on demand */
	ITypeInfo getExternalType(String filePath);

	boolean isModelBuilding();

	/**
	 * Reached through the context, so callers need no manager to get at the cache.
	 */
	CodeModelCacheManager getCodeModelCache();
}
