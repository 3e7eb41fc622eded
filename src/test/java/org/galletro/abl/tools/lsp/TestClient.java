package org.galletro.abl.tools.lsp;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.RegistrationParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.UnregistrationParams;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;

/**
 * A language client for tests: starts the server through its launcher on a stream pair and keeps
 * what the server sends back.
 */
public class TestClient implements LanguageClient {

	/**
	 * The server's listener thread appends to these lists while test threads stream over them.
	 */
	public final List<PublishDiagnosticsParams> diagnostics = new CopyOnWriteArrayList<>();
	public final List<MessageParams> messages = new CopyOnWriteArrayList<>();
	public final List<RegistrationParams> registrations = new CopyOnWriteArrayList<>();
	public LanguageServer server;

	/**
	 * The streams are a loopback socket pair: java.io's piped streams fail once a thread that wrote
	 * to them ends, and the server publishes from short-lived build threads.
	 */
	public static TestClient start() throws IOException {
		Socket clientSide;
		Socket serverSide;
		// Port 0 picks a free port on loopback; closing the listener after accept leaves both
		// connected sockets open.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			clientSide = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			// accept succeeds after connect because the connection waits in the backlog of 1.
			serverSide = listener.accept();
		}
		ABLLanguageServerLauncher.launch(serverSide.getInputStream(), serverSide.getOutputStream());
		TestClient client = new TestClient();
		Launcher<LanguageServer> launcher = LSPLauncher.createClientLauncher(client, clientSide.getInputStream(), clientSide.getOutputStream());
		// The proxy is set before listening starts, so the client is ready before any message
		// arrives.
		client.server = launcher.getRemoteProxy();
		launcher.startListening();
		return client;
	}

	public InitializeResult initialize() throws Exception {
		return server.initialize(new InitializeParams()).get(5, TimeUnit.MINUTES);
	}

	public void open(File file, String text) {
		// Always version 1; callers that reopen a file keep their own version counter.
		server.getTextDocumentService().didOpen(new DidOpenTextDocumentParams(new TextDocumentItem(file.toURI().toString(), "abl", 1, text)));
	}

	/**
	 * Writes the file and tells the server it was saved.
	 */
	public void save(File file, String text) throws IOException {
		// The file is written before the save notice so the server finds the new text on disk.
		Files.writeString(file.toPath(), text);
		server.getTextDocumentService().didSave(new DidSaveTextDocumentParams(new TextDocumentIdentifier(file.toURI().toString()), text));
	}

	/**
	 * Creates a project directory /projects/&lt;unique name&gt; holding a .propath with the given
	 * source folders and the given files (path, text pairs).
	 */
	public static File createProject(String[] sourceFolders, String... files) throws IOException {
		// The name is "t" plus the first 12 hex digits of a random UUID with the dashes removed.
		File dir = new File("/projects/t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		StringBuilder propath = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<propath version=\"11.7\">\n");
		for (String folder : sourceFolders) {
			propath.append("  <propathentry kind=\"src\" path=\"").append(folder).append("\"/>\n");
			// Source folders are created even when no file goes into them.
			new File(dir, folder).mkdirs();
		}
		write(new File(dir, ".propath"), propath.append("</propath>\n").toString());
		// Files come as path and text pairs; a trailing path without text is ignored.
		for (int i = 0; i + 1 < files.length; i += 2) {
			write(new File(dir, files[i]), files[i + 1]);
		}
		return dir;
	}

	public static void write(File file, String text) throws IOException {
		// Parent folders are created so nested paths like src/acme/A.cls work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static void delete(File dir) throws IOException {
		if (dir != null && dir.exists()) {
			try (Stream<Path> paths = Files.walk(dir.toPath())) {
				// Reverse order deletes children before their folders; a null or missing folder is
				// left alone.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Waits up to a minute for the condition.
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms and returns true as soon as the condition holds, false after about a
		// minute.
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(100);
		}
		return true;
	}

	@Override
	public void telemetryEvent(Object object) {
	}

	@Override
	public void publishDiagnostics(PublishDiagnosticsParams params) {
		diagnostics.add(params);
	}

	@Override
	public void showMessage(MessageParams params) {
		messages.add(params);
	}

	@Override
	public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams params) {
		// Every message request is answered with no chosen action.
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public void logMessage(MessageParams params) {
		// Logged and shown messages go to one list, which the tests search together.
		messages.add(params);
	}

	@Override
	public CompletableFuture<Void> registerCapability(RegistrationParams params) {
		registrations.add(params);
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public CompletableFuture<Void> unregisterCapability(UnregistrationParams params) {
		return CompletableFuture.completedFuture(null);
	}
}
