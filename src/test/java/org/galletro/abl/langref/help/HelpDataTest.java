package org.galletro.abl.langref.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * HelpManager and LanguageKeyword reading the shipped keyword lists, option lists and doc.zip.
 */
public class HelpDataTest {

	/**
	 * All tests read the data shipped with the plugin through its shared help manager.
	 */
	private final HelpManager help = HelpPlugin.getDefault().getHelpManager();

	@Test
	public void hoverTextComesFromDocZip() {
		assertEquals("DEFINE VARIABLE - Statement\nDEFINE VARIABLE - Statement",
				help.getKeyword("DEFINE VARIABLE", HelpManager.STATEMENT).getHoverHelp());
		assertEquals("INTEGER - Data type", help.getKeyword("INTEGER", HelpManager.DATATYPE).toString());
		assertNull(help.getKeyword("NO-SUCH-KEYWORD"));
	}

	@Test
	public void firstLoaderOwnsThePlainKey() {
		// SUPER is both a statement (loaded first) and a system handle
		assertEquals(HelpManager.STATEMENT, help.getKeyword("SUPER").getKeywordType());
		// A keyword already taken by an earlier loader is kept under its name with the character
		// 'Z' + SYSTEMHANDLE appended.
		LanguageKeyword handle = help.getKeyword("SUPER" + (char) ('Z' + HelpManager.SYSTEMHANDLE));
		assertEquals("SUPER - System Handle\nSUPER - System Handle", handle.getHoverHelp());
	}

	@Test
	public void optionsAndModifiersApplyToTheirStatements() {
		// The trailing space is part of the expected description.
		assertEquals("NO-UNDO - Option for DEFINE VARIABLE ",
				help.getAppliesTo("NO-UNDO", "DEFINE VARIABLE").getDescription());
		// OUTPUT must not take the description of INPUT-OUTPUT, which contains its name
		assertEquals("OUTPUT - Option for DEFINE PARAMETER ",
				help.getAppliesTo("OUTPUT", "DEFINE PARAMETER").getDescription());
		assertEquals("METHOD", help.getModifier("OVERRIDE", "METHOD").getStatement().getName());
		assertNull(help.getAppliesTo("NO-UNDO", "RUN"));
	}
}
