package org.galletro.abl.editor.contentassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.galletro.abl.tools.lsp.internal.handlers.CompletionHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Completion as the language server computes it (CompletionHandler), on a project under /projects.
 */
public class CompletionTest {

	private static Path project;

	@BeforeAll
	public static void createProject() throws Exception {
		project = Files.createDirectories(Path.of("/projects", "help-" + UUID.randomUUID()));
		Files.writeString(project.resolve(".propath"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<propath version=\"11.7\">\n<propathentry kind=\"src\" path=\".\"/>\n</propath>\n");
		CodeModelInitializer initializer = CodeModelInitializer.getInstance();
		if (initializer.getWorkspaceProject() == null)
			initializer.initialize();
		initializer.addProjects(project.getFileName().toString());
	}

	@AfterAll
	public static void removeProject() throws Exception {
		try (var files = Files.walk(project)) {
			files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
		}
	}

	/** Labels proposed at the end of text. */
	private static List<String> complete(String text) throws Exception {
		return complete("complete.p", text, text.length());
	}

	/** Labels proposed at offset in text, saved as file name. */
	private static List<String> complete(String name, String text, int offset) throws Exception {
		File file = project.resolve(name).toFile();
		Files.writeString(file.toPath(), text);
		String[] lines = text.substring(0, offset).split("\n", -1);
		TextDocumentPositionParams position = new TextDocumentPositionParams(
				new TextDocumentIdentifier(file.toURI().toString()),
				new Position(lines.length - 1, lines[lines.length - 1].length()));
		return new CompletionHandler().computeContentAssist(position, file, text).stream()
				.map(CompletionItem::getLabel).collect(Collectors.toList());
	}

	@Test
	public void statementStartAndDataTypes() throws Exception {
		List<String> def = complete("DEF");
		assertTrue(def.contains("DEFINE"), def.toString());
		List<String> as = complete("DEFINE VARIABLE x AS ");
		assertTrue(as.contains("INTEGER - Data type") && as.contains("CHARACTER - Data type"), as.toString());
		assertTrue(!as.contains("DEFINE"), as.toString());
	}

	@Test
	public void fieldsOfATempTableAndItsBuffer() throws Exception {
		String tt = "DEFINE TEMP-TABLE ttCust NO-UNDO FIELD custNum AS INTEGER FIELD custName AS CHARACTER.\n"
				+ "DEFINE BUFFER bCust FOR ttCust.\n";
		assertEquals(List.of("custName", "custNum"), complete(tt + "DISPLAY ttCust."));
		assertEquals(List.of("custName", "custNum"), complete(tt + "DISPLAY bCust."));
	}

	@Test
	public void runProposesInternalProcedures() throws Exception {
		String text = "RUN \nPROCEDURE internalProc:\nEND PROCEDURE.\n";
		assertTrue(complete("run.p", text, 4).contains("internalProc"));
	}

	@Test
	public void classMembersAndVariablesInScope() throws Exception {
		String text = "CLASS Sub:\n DEFINE PRIVATE VARIABLE myCount AS INTEGER NO-UNDO.\n METHOD PUBLIC VOID subMethod():\n  %s\n END METHOD.\nEND CLASS.\n";
		String members = String.format(text, "THIS-OBJECT:");
		assertEquals(List.of("myCount", "subMethod"), complete("Sub.cls", members, members.indexOf(":\n END METHOD") + 1));
		String prefix = String.format(text, "myC");
		assertEquals(List.of("myCount"), complete("Sub.cls", prefix, prefix.indexOf("myC\n") + 3));
	}
}
