package org.galletro.abl.tools.lsp;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Future;

import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.galletro.abl.tools.lsp.internal.ABLLanguageServer;

/**
 * Starts the ABL language server on standard input and output.
 */
public class ABLLanguageServerLauncher {

	public static void main(String[] args) throws Exception {
		// The real standard output is kept for the protocol before System.out is redirected.
		PrintStream protocolOut = System.out;
		// Code on the completion path prints to System.out, which would corrupt the protocol.
		System.setOut(System.err);
		// Blocks until listening ends, which is when the client closes the input, and then exits
		// with 0.
		launch(System.in, protocolOut).get();
		System.exit(0);
	}

	/**
	 * Connects a new server to a client on the given streams and starts listening.
	 */
	public static Future<Void> launch(InputStream in, OutputStream out) {
		ABLLanguageServer server = new ABLLanguageServer();
		Launcher<LanguageClient> launcher = LSPLauncher.createServerLauncher(server, in, out);
		// The client proxy is connected before listening starts, so the connection exists when the
		// first messages arrive.
		server.connect(launcher.getRemoteProxy());
		return launcher.startListening();
	}
}
