package org.galletro.abl.tools.lsp.internal;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.codeinfo.CodeModelCacheManager;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.galletro.abl.editor.contentassist.CodeModelInitializer;
import org.galletro.abl.tools.lsp.internal.handlers.ABLProjectPropathhandler;

/**
 * A project of the language server: a directory under the projects root, holding a .propath. It
 * is the context of its code model, whose libraries the shared code model manager keeps.
 */
public class ABLProject implements ICodeModelContext {

	private final String name;
	private final ABLProjectPropathhandler propathHandler;
	private CodeModel codeModel;

	public ABLProject(String name) {
		this.name = name;
		// The handler's root is fixed here as PROJECTS_LOCATION with the project name appended.
		this.propathHandler = new ABLProjectPropathhandler(new Path(IABLConstants.PROJECTS_LOCATION).append(name));
	}

	/**
	 * Returns the project itself, because each project is its own code model context.
	 */
	public ICodeModelContext getCodeModelContext() {
		return this;
	}

	public ABLProjectPropathhandler getProjectPropathhandler() {
		return propathHandler;
	}

	/**
	 * Libraries, external procedures and types, the build state and the cache all come from the
	 * one shared manager, not from this project; the project only passes itself in as the context.
	 */
	private CodeModelManager getManager() {
		return CodeModelInitializer.getInstance().getCmManager();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPropath getPropath() {
		return propathHandler.getPropath();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one CodeModel, which is then
	 * kept.
	 */
	@Override
	public synchronized CodeModel getCodeModel() {
		if (codeModel == null)
			codeModel = new CodeModel(this);
		return codeModel;
	}

	@Override
	public ILibraryInfo[] getLibraries(ICodeModelContext context) {
		return getManager().getLibraries(context);
	}

	@Override
	public ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath) {
		return getManager().getLibrary(context, filePath);
	}

	@Override
	public IProcedureInfo getExternalProcedure(String filePath) {
		return getManager().getExternalProcedure(filePath);
	}

	@Override
	public ITypeInfo getExternalType(String filePath) {
		return getManager().getExternalType(filePath);
	}

	@Override
	public boolean isModelBuilding() {
		return getManager().isModelBuilding();
	}

	@Override
	public CodeModelCacheManager getCodeModelCache() {
		return getManager().getCodeModelCache();
	}
}
