package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class KeywordsTest
{
	@Test
	void keywordTextAndTypeFromTheTokenTable()
	{
		assertEquals("DEFINE", Keywords.getKeyword(517));
		assertEquals("INPUT-OUTPUT", Keywords.getKeyword(527));
		assertEquals("FOR-BLOCK", Keywords.getKeyword(138));
		// a lone underscore in the table is read as a dash too
		assertEquals("SAX-WRITE-IDLE", Keywords.getKeyword(451));
		assertNull(Keywords.getKeyword(5000));
		assertEquals(474, Keywords.getTokenType("procedure"));
		assertEquals(14, Keywords.getTokenType("HANDLE"));
		// synthetic node names and plain names are no keywords
		assertFalse(Keywords.isKeyword("FOR-BLOCK"));
		assertFalse(Keywords.isKeyword("customer"));
	}

	@Test
	void abbreviationsResolveToTheirKeyword()
	{
		assertEquals(517, Keywords.getTokenType("DEF"));
		assertEquals(517, Keywords.getTokenType("defin"));
		assertEquals(519, Keywords.getTokenType("VAR"));
		assertEquals(1127, Keywords.getTokenType("char"));
		assertEquals(676, Keywords.getTokenType("INT"));
		assertEquals(527, Keywords.getTokenType("INPUT-OUT"));
		// shorter than the abbreviation, or an exact keyword of its own
		assertNull(Keywords.getTokenType("DE"));
		assertEquals(690, Keywords.getTokenType("LOG"));
		assertEquals(777, Keywords.getTokenType("LOGI"));
	}

	@Test
	void searchedGroupsAreSorted() throws Exception
	{
		for (Field f : IASTKeywordGroups.class.getFields())
		{
			String name = f.getName();
			if (name.equals("BUILT_IN_SCALER_DATATYPES") || name.equals("DECLARATION_MODIFIERS"))
				continue;
			int[] values = (int[]) f.get(null);
			int[] sorted = values.clone();
			Arrays.sort(sorted);
			assertTrue(Arrays.equals(sorted, values), name + " is not sorted");
		}
	}
}
