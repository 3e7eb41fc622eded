package com.daltelin.pdt.ide.screens;

import com.daltelin.pdt.ide.IdeFramework;

import java.util.stream.Stream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * The screens, opened on a workbench under Xvfb inside the IDE test harness and driven
 * through their widgets.
 */
class ScreensTest {

	/** The screens need an X display (.ci/run gives them Xvfb's through xvfb-run). */
	@BeforeAll
	static void display() {
		// The assumption skips every screen test when DISPLAY is unset instead of failing it, so
		// runs without Xvfb still pass.
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no X display: run the tests under xvfb-run");
	}

	/** The new-project wizards, the module property page, the PROPATH editors. */
	@TestFactory
	Stream<DynamicTest> projectWizards() throws Exception {
		// Each job of the named class becomes one dynamic test. A missing or misspelt class name
		// fails only at run time.
		return IdeFramework.jobs("screens.ProjectWizardJobs");
	}

	/** The database connection wizard. */
	@TestFactory
	Stream<DynamicTest> databaseConnections() throws Exception {
		return IdeFramework.jobs("screens.DBConnectionJobs");
	}

	/** The preference pages. */
	@TestFactory
	Stream<DynamicTest> preferences() throws Exception {
		return IdeFramework.jobs("screens.PreferenceJobs");
	}

	/** Convert to JET project, template compile. */
	@TestFactory
	Stream<DynamicTest> templates() throws Exception {
		return IdeFramework.jobs("screens.TemplateJobs");
	}
}
