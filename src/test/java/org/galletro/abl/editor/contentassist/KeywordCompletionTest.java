package org.galletro.abl.editor.contentassist;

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
 * Keyword completion as the language server computes it, on a project under /projects.
 */
public class KeywordCompletionTest {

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
		File file = project.resolve("complete.p").toFile();
		Files.writeString(file.toPath(), text);
		String[] lines = text.split("\n", -1);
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
}
