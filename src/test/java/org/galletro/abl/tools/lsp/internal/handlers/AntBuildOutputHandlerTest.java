package org.galletro.abl.tools.lsp.internal.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;
import java.util.List;

import org.galletro.abl.tools.lsp.internal.ABLProblem;
import org.junit.jupiter.api.Test;

class AntBuildOutputHandlerTest {

	@Test
	void everyErrorBlockBecomesAProblemAtItsZeroBasedLine() {
		AntBuildOutputHandler handler = new AntBuildOutputHandler();
		// Each "Error compiling file" block holds the file, the "Line n" line, the source, a caret
		// and the message; the closing summary line makes no problem.
		handler.parseBuildOutput(String.join("\n",
				"Error compiling file '/projects/p/src/a.p' :",
				"Line 3 ... in main (a.p)",
				"DEFINE VARIABLE j AS.",
				"^",
				"data type expected",
				"Error compiling file '/projects/p/src/b.cls' :",
				"Line 12 ... in main (b.cls)",
				"DO:",
				"^",
				"END expected",
				"1 file(s) failed to compile"));
		List<ABLProblem> problems = handler.getProblems();
		assertEquals(2, problems.size());
		assertEquals(Paths.get("/projects/p/src/a.p").toUri(), problems.get(0).getUri());
		assertEquals(2, problems.get(0).getLine());
		assertEquals("data type expected", problems.get(0).getMessage());
		assertEquals(11, problems.get(1).getLine());
		assertEquals("END expected", problems.get(1).getMessage());
	}
}
