package com.daltelin.pdt.project;

import com.daltelin.pdt.ide.IdeFramework;

import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Runtime connection, build, database test connection and schemas: the jobs of
 * RuntimeJobs, run inside the IDE test harness against the runtime stand-in.
 */
class RuntimeIdeTest {

	@TestFactory
	Stream<DynamicTest> runtime() throws Exception {
		return IdeFramework.jobs("RuntimeJobs");
	}
}
