package org.galletro.abl.tools.lsp.internal;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.Path;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.FileEvent;
import org.eclipse.lsp4j.services.WorkspaceService;
import org.galletro.abl.editor.contentassist.CodeModelInitializer;
import org.galletro.abl.text.ProjectUtil;

/**
 * Workspace events of the ABL language server: a project's propath.xml, a new .propath and a
 * deleted ABL file keep the code model up to date.
 */
public class ABLWorkspaceService implements WorkspaceService {

	private final ABLLanguageServer server;

	public ABLWorkspaceService(ABLLanguageServer server) {
		this.server = server;
	}

	@Override
	public void didChangeConfiguration(DidChangeConfigurationParams params) {
	}

	@Override
	public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
		CodeModelInitializer initializer = CodeModelInitializer.getInstance();
		for (FileEvent event : params.getChanges()) {
			URI uri = URI.create(event.getUri());
			String projectName = ProjectUtil.getProjectName(new File(uri));
			// The checks run in this order and at most one acts per event. A deleted propath.xml
			// is ignored, and a .propath counts only when created.
			if (ProjectUtil.isPropathDOTXML(uri) && event.getType() != FileChangeType.Deleted) {
				initializer.updateProjectPropath(uri, projectName);
			} else if (ProjectUtil.isPropath(new Path(uri.getPath())) && event.getType() == FileChangeType.Created) {
				initializer.addProjects(projectName);
				initializer.buildProjectCodeModel(projectName);
			} else if (ProjectUtil.isABLExtension(uri) && event.getType() == FileChangeType.Deleted) {
				initializer.removeFromCodeModel(uri, projectName);
			}
		}
	}
}
