package org.galletro.abl.tools.lsp.internal;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Region;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.MarkupKind;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.galletro.abl.editor.contentassist.CodeModelInitializer;
import org.galletro.abl.hover.HelpProviderManager;
import org.galletro.abl.hover.IHelpContext;
import org.galletro.abl.hover.IHelpProvider;
import org.galletro.abl.text.ProjectUtil;
import org.galletro.abl.tools.lsp.internal.handlers.BuildDiagnosticsHandler;
import org.galletro.abl.tools.lsp.internal.handlers.CompletionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.daltelin.pdt.core.ast.model.IASTToken;

/**
 * Keeps the text of each open document, keyed by its URI, and runs the handlers on it.
 */
public class ABLTextDocumentService implements TextDocumentService {

	private final static Logger log = LoggerFactory.getLogger(ABLTextDocumentService.class);
	private final ABLLanguageServer server;
	/**
	 * Keyed by the URI string exactly as the client sends it. An entry lives from didOpen to
	 * didClose. The concurrent map lets async completion read while notifications write.
	 */
	private final Map<String, VersionedContent> documents = new ConcurrentHashMap<>();
	private BuildDiagnosticsHandler buildHandler;

	public ABLTextDocumentService(ABLLanguageServer server) {
		this.server = server;
	}

	/**
	 * One build handler for the server, so that a build clears what the builds before it published.
	 */
	private synchronized BuildDiagnosticsHandler getBuildHandler() {
		if (buildHandler == null) {
			buildHandler = new BuildDiagnosticsHandler(server.getConnection());
		}
		return buildHandler;
	}

	@Override
	public void didOpen(DidOpenTextDocumentParams params) {
		documents.put(params.getTextDocument().getUri(),
				new VersionedContent(params.getTextDocument().getText(), params.getTextDocument().getVersion()));
	}

	@Override
	public void didChange(DidChangeTextDocumentParams params) {
		// Full sync: the last change holds the whole text.
		for (TextDocumentContentChangeEvent change : params.getContentChanges()) {
			// Each change overwrites the entry, so only the last one is kept, and it takes the
			// document's new version.
			documents.put(params.getTextDocument().getUri(),
					new VersionedContent(change.getText(), params.getTextDocument().getVersion()));
		}
	}

	@Override
	public void didClose(DidCloseTextDocumentParams params) {
		documents.remove(params.getTextDocument().getUri());
	}

	@Override
	public void didSave(DidSaveTextDocumentParams params) {
		String uri = params.getTextDocument().getUri();
		if (params.getText() != null) {
			VersionedContent old = documents.get(uri);
			// A save without text leaves the entry as it is. Saved text for a document that is not
			// open is stored with version 0. An open document keeps its version.
			documents.put(uri, new VersionedContent(params.getText(), old == null ? 0 : old.getVersion()));
		}
		URI fileUri = URI.create(uri);
		// Non-ABL files still have their saved text stored, but they are neither built nor passed
		// to the code model.
		if (!ProjectUtil.isABLExtension(fileUri)) {
			return;
		}
		// The build runs before the code model update. A failed update is only logged and does not
		// undo the build or the stored text.
		getBuildHandler().runANTBuild(uri);
		File file = new File(fileUri);
		try {
			CodeModelInitializer.getInstance().updateCodeModel(fileUri, text(uri, file), ProjectUtil.getProjectName(file));
		} catch (Exception e) {
			log.info("Code model not updated for " + uri, e);
		}
	}

	@Override
	public CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params) {
		// Runs off the request thread. Any failure gives an empty list instead of an exceptional
		// future.
		return CompletableFuture.supplyAsync(() -> {
			List<CompletionItem> items = new ArrayList<>();
			String uri = params.getTextDocument().getUri();
			try {
				File file = new File(URI.create(uri));
				items = new CompletionHandler().computeContentAssist(params, file, text(uri, file));
			} catch (Exception e) {
				log.info("Completion failed for " + uri, e);
			}
			return Either.forLeft(items);
		});
	}

	/**
	 * Keyword help for the token at the position; the help comes from the saved file.
	 */
	@Override
	public CompletableFuture<Hover> hover(HoverParams params) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				File file = new File(URI.create(params.getTextDocument().getUri()));
				Document saved = new Document(saved(file));
				int offset = saved.getLineOffset(params.getPosition().getLine()) + params.getPosition().getCharacter();
				HelpProviderManager manager = new HelpProviderManager(file);
				IASTToken node = manager.locateASTNode(new Region(offset, 0), false);
				IHelpProvider provider = node == null ? null : manager.getHoverHelpProvider(node);
				IHelpContext context = provider == null ? null : provider.getHelpContext(node);
				String help = context == null ? null : context.getHoverHelp();
				if (help != null && !help.isEmpty()) {
					return new Hover(new MarkupContent(MarkupKind.PLAINTEXT, help));
				}
			} catch (Exception e) {
				log.info("Hover failed", e);
			}
			// No hover when the token, provider, context or non-empty help is missing, or when
			// anything throws.
			return null;
		});
	}

	/**
	 * The text of the document as the client has it open, else as it is saved.
	 */
	private String text(String uri, File file) throws IOException {
		VersionedContent content = documents.get(uri);
		return content != null ? content.getContent() : saved(file);
	}

	/**
	 * Always decoded as UTF-8.
	 */
	private static String saved(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
