package com.daltelin.pdt.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.galletro.abl.tools.lsp.internal.handlers.DOTPropathWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading (StreamPropathProvider) and writing (the language server's DOTPropathWriter)
 * <code>.propath</code> files: user variables, environment and platform entries, source entries
 * with output and exclusions, the tooling flag.
 */
class PropathFileTest
{
	private static final String PROPATH = "<propath version=\"11.7\">"
			+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\" output=\"@{ROOT}/rcode\" excluding=\"a.p\u00a6b/*.p\"/>"
			+ "<propathentry kind=\"dir\" path=\"@{DLC}/gui\" env=\"gui\" platform=\"Windows\"/>"
			+ "<propathentry kind=\"lib\" path=\"@{Lib}/x.pl\" includeTooling=\"false\"/>"
			+ "<propathentry kind=\"var\" name=\"Lib\" path=\"/opt/libs\"/>"
			+ "</propath>";

	private static StreamPropathProvider read(byte[] bytes)
	{
		return new StreamPropathProvider(new ByteArrayInputStream(bytes));
	}

	@Test
	void readsEntriesVariablesEnvironmentsAndPlatforms() throws Exception
	{
		StreamPropathProvider reader = read(PROPATH.getBytes(StandardCharsets.UTF_8));
		PropathEntry[] entries = reader.getPropathEntries();
		assertEquals("11.7", reader.getVersion());
		assertEquals(4, entries.length);

		// The first entry names no environment or platform, so it reads back as environment "all"
		// and applies on the current platform.
		assertEquals("@{ROOT}/rcode", entries[0].getBuild().getPath());
		assertEquals("a.p\u00a6b/*.p", entries[0].getExcludedEntry().getExcludedEntryString());
		assertEquals("all", entries[0].getEnvironment().getEnvironment());
		assertTrue(entries[0].getPlatformEntry().isCurrentPlatform());

		assertEquals("gui", entries[1].getEnvironment().getEnvironment());
		assertFalse(entries[1].getEnvironment().appliesTo(new PropathEnvironmentEntry("tty")));
		assertTrue(entries[1].getEnvironment().appliesTo(new PropathEnvironmentEntry("gui")));
		assertEquals("Windows", entries[1].getPlatformEntry().getPlatform());
		assertFalse(entries[1].getPlatformEntry().isCurrentPlatform()); // the tests run on Linux

		assertFalse(entries[2].getIncludeToolingEntry().isIncludeTooling());
		assertEquals("var", entries[3].getKind());
		assertEquals("Lib", entries[3].getName());
		// A var entry declares a user variable and has no build output, so its build is null.
		assertNull(entries[3].getBuild());
	}

	@Test
	void writtenFileReadsBackEqual(@TempDir Path dir) throws Exception
	{
		PropathEntry[] entries = read(PROPATH.getBytes(StandardCharsets.UTF_8)).getPropathEntries();
		Path file = dir.resolve(".propath");
		// The writer takes an Eclipse Path, not java.nio's, hence the full name.
		new DOTPropathWriter(new org.eclipse.core.runtime.Path(file.toString())).savePropathDefinition(entries, null);

		StreamPropathProvider again = read(Files.readAllBytes(file));
		assertArrayEquals(entries, again.getPropathEntries());
		assertEquals("11.7", again.getVersion());
		// Counting with split and limit -1 keeps a trailing empty piece, so pieces minus one is
		// the occurrence count: one occurrence gives 2 pieces.
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// the tooling flag is written only when off
		assertEquals(1, text.split("includeTooling", -1).length - 1);
	}
}
