package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import org.eclipse.core.runtime.IPath;

/**
 * Keeps the libraries of all code models and tells listeners of changes.
 */
public interface ICodeModelManager
{
	/**
	 * The context is passed in, so one manager serves the libraries of every context.
	 */
	ILibraryInfo[] getLibraries(ICodeModelContext context);

	ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath);

	IProcedureInfo getExternalProcedure(String filePath);

	ITypeInfo getExternalType(String filePath);

	/** the container read from an editor's current text, or null when the file is not open */
	ICodeContainerInfo getAstCodeContainer(String filePath, Boolean expandIncludes);

	boolean isOpenInEditor(String filePath);

	boolean isModelBuilding();

	CodeModelCacheManager getCodeModelCache();

	/**
	 * A registered listener gets each ICodeModelEvent through handleEvent until it is removed.
	 */
	void addCodeModelListener(ICodeModelListener listener);

	void removeCodeModelListener(ICodeModelListener listener);
}
