package org.galletro.abl.tools.lsp.internal;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionOptions;
import org.eclipse.lsp4j.DidChangeWatchedFilesRegistrationOptions;
import org.eclipse.lsp4j.FileSystemWatcher;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.Registration;
import org.eclipse.lsp4j.RegistrationParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.WorkspaceService;
import org.galletro.abl.editor.contentassist.CodeModelInitializer;

/**
 * The ABL language server: answers the client's handshake and hands documents and workspace
 * events to its services.
 */
public class ABLLanguageServer implements LanguageServer, LanguageClientAware {

	private ABLClientConnection connection;
	/**
	 * The services get this server so that they can reach the client connection.
	 */
	private final ABLTextDocumentService textDocumentService = new ABLTextDocumentService(this);
	private final ABLWorkspaceService workspaceService = new ABLWorkspaceService(this);
	private boolean shutdown;

	@Override
	public void connect(LanguageClient client) {
		connection = new ABLClientConnection(client);
	}

	public ABLClientConnection getConnection() {
		return connection;
	}

	@Override
	public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
		ServerCapabilities capabilities = new ServerCapabilities();
		// Full sync: the client sends the whole document on every change.
		capabilities.setTextDocumentSync(TextDocumentSyncKind.Full);
		// ':' and '.' start member completion (see SimpleScanner).
		capabilities.setCompletionProvider(new CompletionOptions(false, Arrays.asList(":", ".")));
		capabilities.setHoverProvider(true);
		// The initialize reply is sent only after the code model is built, on a pool thread, so
		// the client's handshake waits for it.
		return CompletableFuture.supplyAsync(() -> {
			// Builds the code model of every project under /projects before any completion.
			CodeModelInitializer.getInstance().initialize();
			return new InitializeResult(capabilities);
		});
	}

	/**
	 * Asks the client to report changes of propath files, .propath files and ABL sources.
	 */
	@Override
	public void initialized(InitializedParams params) {
		// These are glob patterns; the client does the watching and reports matches.
		DidChangeWatchedFilesRegistrationOptions options = new DidChangeWatchedFilesRegistrationOptions(Arrays.asList(
				new FileSystemWatcher(Either.forLeft("**/propath.xml")), new FileSystemWatcher(Either.forLeft("**/.propath")),
				new FileSystemWatcher(Either.forLeft("**/*.{p,cls,i}"))));
		// Relies on connect having run, which happens before listening starts.
		connection.registerCapability(new RegistrationParams(Arrays.asList(
				new Registration(IABLConstants.WORKSPACE_WATCHED_FILES_ID, IABLConstants.WORKSPACE_WATCHED_FILES, options))));
	}

	@Override
	public CompletableFuture<Object> shutdown() {
		// Exit then ends with 0. Exit without a prior shutdown request ends with 1.
		shutdown = true;
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public void exit() {
		System.exit(shutdown ? 0 : 1);
	}

	@Override
	public TextDocumentService getTextDocumentService() {
		return textDocumentService;
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return workspaceService;
	}
}
