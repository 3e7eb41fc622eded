package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.ProgressLibrary;
import com.daltelin.pdt.core.ui.ProgressLibraryEditorInput;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.editors.text.ILocationProvider;

/**
 * The editor input of a procedure library's member reads the member's bytes from the library
 * and names it by its path inside the library.
 */
public class EditorInputJobs {

	public void libraryMemberInputReadsTheMemberAndNamesItsPath() throws Exception {
		File file = File.createTempFile("lib", ".pl");
		try {
			// The member sits behind a 6-byte "HEADER": offset 6, length 16 covers exactly DISPLAY
			// "hello". (7 + 1 + 7 + 1 bytes), leaving TRAILER out.
			Files.write(file.toPath(), "HEADERDISPLAY \"hello\".TRAILER".getBytes(StandardCharsets.UTF_8));
			ProgressLibraryEditorInput input = new ProgressLibraryEditorInput(
					new LibraryEntry(new ProgressLibrary(file), "sub/hello.p", 6, 16));
			try (InputStream in = input.getStorage().getContents()) {
				assertEquals("DISPLAY \"hello\".", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			// The name is the last segment of the member's path; the tool tip is the whole path
			// inside the library.
			assertEquals("hello.p", input.getName());
			assertEquals("sub/hello.p", input.getToolTipText());
			assertFalse(input.exists());
			// as an editor sees it (OEProjectUtil.getOETextEditor adapts inputs without a resource)
			IEditorInput editorInput = input;
			// The member is no workspace file, so the input adapts to no IResource and editors go
			// by its path instead.
			assertNull(editorInput.getAdapter(IResource.class));
			assertEquals(new Path("sub/hello.p"), editorInput.getAdapter(ILocationProvider.class).getPath(input));
			IPathEditorInput pathInput = editorInput.getAdapter(IPathEditorInput.class);
			assertEquals(new Path("sub/hello.p"), pathInput.getPath());
		} finally {
			// Removed even when an assertion fails.
			file.delete();
		}
	}
}
