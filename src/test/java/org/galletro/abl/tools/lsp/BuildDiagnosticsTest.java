package org.galletro.abl.tools.lsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Saving an ABL file runs the project's build.xml; compile errors become diagnostics.
 */
class BuildDiagnosticsTest {

	/**
	 * The build file uses the stubs' ablcompile task and compiles src relative to the build file's
	 * own folder, so it works in any generated project folder.
	 */
	private static final String BUILD_XML = "<project name=\"p\" default=\"build\">\n"
			+ "  <taskdef name=\"ablcompile\" classname=\"org.galletro.abl.stubs.compiler.ABLCompileTask\"/>\n"
			+ "  <dirname property=\"project.dir\" file=\"${ant.file}\"/>\n"
			+ "  <target name=\"build\"><ablcompile srcdir=\"${project.dir}/src\"/></target>\n</project>\n";
	private File project;

	@AfterEach
	void removeProject() throws Exception {
		TestClient.delete(project);
	}

	/**
	 * Waits until at least count publications for this file have arrived and returns the newest
	 * one; publications for other files are skipped.
	 */
	private PublishDiagnosticsParams last(TestClient client, File file, int count) throws Exception {
		String uri = file.toPath().toUri().toString();
		assertTrue(TestClient.await(() -> client.diagnostics.stream().filter(d -> uri.equals(d.getUri())).count() >= count));
		return client.diagnostics.stream().filter(d -> uri.equals(d.getUri())).reduce((a, b) -> b).get();
	}

	@Test
	void brokenStatementIsReportedAtItsLineAndClearedOnceMended() throws Exception {
		project = TestClient.createProject(new String[] { "src" }, "build.xml", BUILD_XML,
				"src/good.p", "MESSAGE \"hi\".\n");
		File file = new File(project, "src/main.p");
		TestClient client = TestClient.start();
		client.initialize();
		client.save(file, "DEFINE VARIABLE i AS INTEGER NO-UNDO.\nDEFINE VARIABLE j AS.\ni = 1.\n");

		Diagnostic error = last(client, file, 1).getDiagnostics().get(0);
		// LSP lines are zero-based, so the broken second line is 1.
		assertEquals(1, error.getRange().getStart().getLine());
		assertEquals("data type expected", error.getMessage());
		assertEquals("ABL", error.getSource());

		client.save(file, "DEFINE VARIABLE i AS INTEGER NO-UNDO.\ni = 1.\n");
		// count is 2 so the first, failing publication is not taken again; the empty list clears
		// the error.
		assertTrue(last(client, file, 2).getDiagnostics().isEmpty());
	}

	@Test
	void projectWithoutBuildFileLogsAndPublishesNothing() throws Exception {
		project = TestClient.createProject(new String[] { "src" });
		TestClient client = TestClient.start();
		client.initialize();
		client.save(new File(project, "src/main.p"), "DEFINE VARIABLE j AS.\n");
		// Without build.xml the server sends a message naming it instead of diagnostics.
		assertTrue(TestClient.await(() -> client.messages.stream().anyMatch(m -> m.getMessage().contains("build.xml"))));
		assertTrue(client.diagnostics.isEmpty());
	}
}
