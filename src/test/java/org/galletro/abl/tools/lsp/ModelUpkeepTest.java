package org.galletro.abl.tools.lsp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.FileEvent;
import org.galletro.abl.editor.contentassist.CodeModelInitializer;
import org.galletro.abl.tools.lsp.internal.ABLProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.daltelin.core.metadata.ITypeInfo;

/**
 * propath.xml, new .propath files, deleted and saved ABL files keep the code model up
 * to date.
 */
class ModelUpkeepTest {

	private File project;
	private File newProject;

	@AfterEach
	void removeProjects() throws Exception {
		TestClient.delete(project);
		TestClient.delete(newProject);
	}

	private static ITypeInfo type(File project, String name) {
		// Projects are looked up by folder name; null until the server has loaded the project, so
		// await can poll from the start.
		ABLProject p = CodeModelInitializer.getInstance().getWorkspaceProject().get(project.getName());
		return p == null ? null : p.getCodeModel().getType(name);
	}

	private static void changed(TestClient client, File file, FileChangeType type) {
		client.server.getWorkspaceService().didChangeWatchedFiles(
				new DidChangeWatchedFilesParams(List.of(new FileEvent(file.toURI().toString(), type))));
	}

	@Test
	void propathChangeRewritesDotPropathAndSwapsTheFoldersTypes() throws Exception {
		// Only a is a source folder at first; b is on disk but outside the propath.
		project = TestClient.createProject(new String[] { "a" }, "a/acme/A.cls", "CLASS acme.A:\nEND CLASS.\n",
				"b/acme/B.cls", "CLASS acme.B:\nEND CLASS.\n");
		TestClient client = TestClient.start();
		client.initialize();
		assertTrue(TestClient.await(() -> type(project, "acme.A") != null));

		File propathXml = new File(project, "propath.xml");
		// The edit takes effect only through the watched-file event below; the server then
		// rewrites .propath from it.
		TestClient.write(propathXml, "<propath version=\"11.7\">\n  <propathentry kind=\"src\" path=\"b\"/>\n</propath>\n");
		changed(client, propathXml, FileChangeType.Changed);

		File dotPropath = new File(project, ".propath");
		// The types of a must leave the model as those of b arrive.
		assertTrue(TestClient.await(() -> type(project, "acme.B") != null && type(project, "acme.A") == null));
		String written = Files.readString(dotPropath.toPath());
		assertTrue(written.contains("path=\"b\"") && !written.contains("path=\"a\""), written);
	}

	@Test
	void newProjectsDeletedFilesAndSavedFilesReachTheModel() throws Exception {
		project = TestClient.createProject(new String[] { "src" }, "src/acme/Gone.cls", "CLASS acme.Gone:\nEND CLASS.\n",
				"src/acme/Kept.cls", "CLASS acme.Kept:\nEND CLASS.\n");
		TestClient client = TestClient.start();
		client.initialize();
		assertTrue(TestClient.await(() -> type(project, "acme.Gone") != null));

		File gone = new File(project, "src/acme/Gone.cls");
		// The file is gone from disk before the event, as after a real delete.
		gone.delete();
		changed(client, gone, FileChangeType.Deleted);
		assertTrue(TestClient.await(() -> type(project, "acme.Gone") == null));

		File kept = new File(project, "src/acme/Kept.cls");
		client.save(kept, "CLASS acme.Kept:\n  METHOD PUBLIC VOID Added():\n  END METHOD.\nEND CLASS.\n");
		// type() is called twice because the first call also guards against null.
		assertTrue(TestClient.await(() -> type(project, "acme.Kept") != null
				&& Arrays.stream(type(project, "acme.Kept").getMethods()).anyMatch(m -> "Added".equals(m.getName()))));

		newProject = TestClient.createProject(new String[] { "src" }, "src/acme/Fresh.cls", "CLASS acme.Fresh:\nEND CLASS.\n");
		// The new project reaches the server only through this created event for its .propath.
		changed(client, new File(newProject, ".propath"), FileChangeType.Created);
		assertTrue(TestClient.await(() -> type(newProject, "acme.Fresh") != null));
	}
}
