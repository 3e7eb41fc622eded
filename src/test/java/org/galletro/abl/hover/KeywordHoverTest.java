package org.galletro.abl.hover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.text.Region;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltelin.pdt.core.ast.model.IASTToken;

/**
 * Hover help at a position of a saved file, as the language server asks for it.
 */
public class KeywordHoverTest {

	@TempDir
	Path dir;

	private String hover(File file, int offset) {
		HelpProviderManager manager = new HelpProviderManager(file);
		IASTToken node = manager.locateASTNode(new Region(offset, 0), false);
		IHelpProvider provider = manager.getHoverHelpProvider(node);
		if (provider == null)
			return null;
		IHelpContext context = provider.getHelpContext(node);
		return context == null ? null : context.getHoverHelp();
	}

	@Test
	public void keywordsAndOptionsHaveHelpAndPlainNamesNone() throws Exception {
		String text = "DEFINE VARIABLE myCount AS INTEGER NO-UNDO.\nmyCount = 1.\n";
		File file = dir.resolve("hover.p").toFile();
		Files.writeString(file.toPath(), text);
		assertEquals("DEFINE VARIABLE - Statement\nDEFINE VARIABLE - Statement", hover(file, 2));
		assertEquals("NO-UNDO - Option for DEFINE VARIABLE\nNO-UNDO - Option for DEFINE VARIABLE ",
				hover(file, text.indexOf("NO-UNDO") + 1));
		assertNull(hover(file, text.indexOf("myCount = ") + 2));
	}
}
