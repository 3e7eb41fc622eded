package org.galletro.abl.tools.lsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Completion and hover through the running server, on a project under /projects.
 */
class CompletionHoverServerTest {

	/**
	 * One server and one project serve all tests in the class; version grows so every reopen is
	 * newer than the last.
	 */
	private static Path project;
	private static TestClient client;
	private static int version;

	@BeforeAll
	static void start() throws Exception {
		// A random folder name keeps runs apart under the shared /projects folder.
		project = Files.createDirectories(Path.of("/projects", "help-" + UUID.randomUUID()));
		// The root is the only source entry, so acme/Base.cls is the type acme.Base.
		Files.writeString(project.resolve(".propath"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<propath version=\"11.7\">\n<propathentry kind=\"src\" path=\"@{ROOT}\"/>\n</propath>\n");
		Files.createDirectories(project.resolve("acme"));
		Files.writeString(project.resolve("acme/Base.cls"),
				"CLASS acme.Base:\n METHOD PUBLIC VOID baseMethod():\n END METHOD.\nEND CLASS.\n");
		Files.writeString(project.resolve("other.p"), "MESSAGE \"other\".\n");
		client = TestClient.start();
		client.initialize();
		// the code model is built in the background after initialize
		for (int i = 0; i < 60 && !complete("using.p", "USING acme.|\n").contains("Base"); i++)
			Thread.sleep(1000);
	}

	@AfterAll
	static void stop() throws Exception {
		client.server.shutdown().get(30, TimeUnit.SECONDS);
		TestClient.delete(project.toFile());
	}

	/** Opens text ("|" marks the cursor) as file name and returns the labels proposed at the cursor. */
	private static List<String> complete(String name, String text) throws Exception {
		int offset = text.indexOf('|');
		text = text.replace("|", "");
		File file = project.resolve(name).toFile();
		Files.writeString(file.toPath(), text);
		String uri = file.toURI().toString();
		// Reopening the same file with a higher version replaces the server's copy of its text.
		client.server.getTextDocumentService().didOpen(new DidOpenTextDocumentParams(new TextDocumentItem(uri, "abl", ++version, text)));
		// The -1 limit keeps a trailing empty string, so a cursor right after a newline lands on
		// the next line at character 0.
		String[] lines = text.substring(0, offset).split("\n", -1);
		Position position = new Position(lines.length - 1, lines[lines.length - 1].length());
		List<CompletionItem> items = client.server.getTextDocumentService()
				.completion(new CompletionParams(new TextDocumentIdentifier(uri), position)).get(60, TimeUnit.SECONDS).getLeft();
		return items.stream().map(CompletionItem::getLabel).collect(Collectors.toList());
	}

	private static Hover hover(String name, int line, int character) throws Exception {
		String uri = project.resolve(name).toFile().toURI().toString();
		return client.server.getTextDocumentService()
				.hover(new HoverParams(new TextDocumentIdentifier(uri), new Position(line, character))).get(60, TimeUnit.SECONDS);
	}

	@Test
	void keywords() throws Exception {
		assertTrue(complete("keys.p", "DEF|\n").contains("DEFINE"));
		List<String> types = complete("keys.p", "DEFINE VARIABLE x AS |\n");
		assertTrue(types.contains("INTEGER - Data type") && types.contains("LONGCHAR - Data type"), types.toString());
	}

	@Test
	void classMembers() throws Exception {
		String cls = "CLASS acme.Sub INHERITS acme.Base:\n DEFINE PRIVATE VARIABLE myCount AS INTEGER NO-UNDO.\n"
				+ " METHOD PUBLIC VOID subMethod():\n  %s\n END METHOD.\nEND CLASS.\n";
		List<String> members = complete("acme/Sub.cls", String.format(cls, "THIS-OBJECT:|"));
		assertTrue(members.containsAll(List.of("myCount", "subMethod", "baseMethod")), members.toString());
		// The typed prefix "ba" leaves only baseMethod.
		assertEquals(List.of("baseMethod"), complete("acme/Sub.cls", String.format(cls, "THIS-OBJECT:ba|")));
	}

	@Test
	void tableFields() throws Exception {
		String tt = "DEFINE TEMP-TABLE ttCust NO-UNDO FIELD custNum AS INTEGER FIELD custName AS CHARACTER.\n"
				+ "DEFINE BUFFER bCust FOR ttCust.\n";
		// custName comes before custNum although it is declared second: proposals are in name
		// order. A buffer gives the fields of its table.
		assertEquals(List.of("custName", "custNum"), complete("fields.p", tt + "DISPLAY ttCust.|\n"));
		assertEquals(List.of("custName", "custNum"), complete("fields.p", tt + "DISPLAY bCust.|\n"));
	}

	@Test
	void runTargets() throws Exception {
		List<String> targets = complete("run.p", "RUN |\nPROCEDURE internalProc:\nEND PROCEDURE.\n");
		// other.p is offered without its extension, next to the file's own internal procedure.
		assertTrue(targets.containsAll(List.of("internalProc", "other")), targets.toString());
	}

	@Test
	void usingPackages() throws Exception {
		assertEquals(List.of("Base"), complete("using.p", "USING acme.|\n"));
	}

	@Test
	void variableInScope() throws Exception {
		String cls = "CLASS Vars:\n DEFINE PRIVATE VARIABLE myCount AS INTEGER NO-UNDO.\n"
				+ " METHOD PUBLIC VOID m():\n  myC|\n END METHOD.\nEND CLASS.\n";
		assertEquals(List.of("myCount"), complete("Vars.cls", cls));
	}

	@ParameterizedTest
	@ValueSource(strings = { "DISPLAY", "MESSAGE", "RETURN", "UPDATE" })
	void variableAfterStatementKeyword(String keyword) throws Exception {
		// After each of these keywords a prefix completes to the variable alone, with no keywords.
		assertEquals(List.of("cTitle"), complete("stmt.p", "DEFINE VARIABLE cTitle AS CHARACTER NO-UNDO.\n" + keyword + " cT|\n"));
	}

	@Test
	void hoverHelp() throws Exception {
		// Completion is used here only to open hover.p with this text.
		complete("hover.p", "DEFINE VARIABLE myCount AS INTEGER NO-UNDO.\nmyCount = 1.|\n");
		// Character 2 is inside DEFINE; character 36 falls inside NO-UNDO, which spans characters
		// 35 to 41.
		Hover define = hover("hover.p", 0, 2);
		assertEquals("DEFINE VARIABLE - Statement\nDEFINE VARIABLE - Statement", define.getContents().getRight().getValue());
		assertEquals("NO-UNDO - Option for DEFINE VARIABLE\nNO-UNDO - Option for DEFINE VARIABLE ",
				hover("hover.p", 0, 36).getContents().getRight().getValue());
		assertNull(hover("hover.p", 1, 2));
	}
}
