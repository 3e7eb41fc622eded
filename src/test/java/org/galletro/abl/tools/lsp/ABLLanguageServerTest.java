package org.galletro.abl.tools.lsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.junit.jupiter.api.Test;

class ABLLanguageServerTest {

	@Test
	void handshakeAnswersCapabilitiesAndShutsDown() throws Exception {
		TestClient client = TestClient.start();
		InitializeResult result = client.initialize();
		ServerCapabilities capabilities = result.getCapabilities();
		// Full sync means the client sends the whole text on every change.
		assertEquals(TextDocumentSyncKind.Full, capabilities.getTextDocumentSync().getLeft());
		assertTrue(capabilities.getCompletionProvider().getTriggerCharacters().containsAll(java.util.List.of(":", ".")));
		assertTrue(capabilities.getHoverProvider().getLeft());
		// An LSP shutdown answers with a null result; 30 seconds bounds the wait.
		assertNull(client.server.shutdown().get(30, TimeUnit.SECONDS));
	}
}
