package com.daltelin.pdt.ide;

import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * The rules the screens rest on, run inside the Equinox framework of {@link IdeFramework}.
 */
class ScreenJobsTest {

	@TestFactory
	Stream<DynamicTest> screens() throws Exception {
		return IdeFramework.jobs("ScreenJobs");
	}
}
