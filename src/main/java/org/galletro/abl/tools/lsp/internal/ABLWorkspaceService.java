package org.galletro.abl.tools.lsp.internal;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.services.WorkspaceService;

/**
 * Workspace events of the ABL language server.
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
	}
}
