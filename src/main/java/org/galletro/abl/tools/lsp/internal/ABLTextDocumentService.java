package org.galletro.abl.tools.lsp.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.services.TextDocumentService;

/**
 * Keeps the text of each open document, keyed by its URI, and runs the handlers on it.
 */
public class ABLTextDocumentService implements TextDocumentService {

	private final ABLLanguageServer server;
	private final Map<String, VersionedContent> documents = new ConcurrentHashMap<>();

	public ABLTextDocumentService(ABLLanguageServer server) {
		this.server = server;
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
		if (params.getText() != null) {
			VersionedContent old = documents.get(params.getTextDocument().getUri());
			documents.put(params.getTextDocument().getUri(),
					new VersionedContent(params.getText(), old == null ? 0 : old.getVersion()));
		}
	}
}
