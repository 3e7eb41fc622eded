package com.daltelin.pdt.project.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;

import org.junit.jupiter.api.Test;

class ProjectPropathWizardPageTest {

	/**
	 * Renders each entry as kind:path, adding ">" and the build path when the entry has a build
	 * entry, space-separated; for example "src:@{ROOT}/src>@{ROOT}/rcode con:...".
	 */
	private static String describe(List<PropathEntry> propath) {
		StringBuilder text = new StringBuilder();
		for (PropathEntry entry : propath) {
			text.append(entry.getKind()).append(':').append(entry.getPath());
			if (entry.getBuild() != null)
				text.append('>').append(entry.getBuild().getPath());
			text.append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void newProjectPropathIsTheDefaultWithTheChosenFolders() {
		ProjectPropathWizardPage page = new ProjectPropathWizardPage(new NewOEProjectCreationData(), "propath");

		// With no folders chosen, the source entry is the project root itself.
		assertEquals("src:@{ROOT} con:com.daltelin.pdt.project.STANDARD_PATHS", describe(page.getInitialProjectPropath()));

		page.setSourceAndBuildDirectory("src", "rcode");
		assertEquals("src:@{ROOT}/src>@{ROOT}/rcode con:com.daltelin.pdt.project.STANDARD_PATHS",
				describe(page.getInitialProjectPropath()));
		assertNull(page.getProjectPropath(), "nothing edited before the page is shown");
	}

	@Test
	void aSourceEntryFromTheFacetPageReplacesTheDefaultOne() {
		ProjectPropathWizardPage page = new ProjectPropathWizardPage(new NewOEProjectCreationData(), "propath");
		PropathEntry source = new PropathEntry("src");
		source.setPath("@{ROOT}/abl");
		page.setPropathSourceEntry(source);
		page.setPropathBuildEntry(new PropathBuildEntry("@{ROOT}/bin"));

		List<PropathEntry> propath = page.getInitialProjectPropath();
		// assertSame requires the page to keep the very entry object it was given.
		assertSame(source, propath.get(0));
		assertEquals("src:@{ROOT}/abl>@{ROOT}/bin con:com.daltelin.pdt.project.STANDARD_PATHS", describe(propath));
	}
}
