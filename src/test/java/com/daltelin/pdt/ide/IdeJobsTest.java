package com.daltelin.pdt.ide;

import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * The IDE jobs, run inside the Equinox framework of {@link IdeFramework}; each job class of
 * package com.daltelin.pdt.ide.jobs gives one test per public method.
 */
class IdeJobsTest {

	/** The bundles register what the code names (plugin.xml). */
	@TestFactory
	Stream<DynamicTest> bundles() throws Exception {
		return IdeFramework.jobs("BundleJobs");
	}

	/** The core plug-in's initialize. */
	@TestFactory
	Stream<DynamicTest> core() throws Exception {
		return IdeFramework.jobs("CoreJobs");
	}

	/** Project lifecycle and its PROPATH. */
	@TestFactory
	Stream<DynamicTest> project() throws Exception {
		return IdeFramework.jobs("ProjectJobs");
	}

	/** A library member's editor input. */
	@TestFactory
	Stream<DynamicTest> editorInput() throws Exception {
		return IdeFramework.jobs("EditorInputJobs");
	}

	/** The code model and the object browser. */
	@TestFactory
	Stream<DynamicTest> codeModel() throws Exception {
		return IdeFramework.jobs("CodeModelJobs");
	}
}
