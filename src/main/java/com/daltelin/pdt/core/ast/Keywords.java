package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.analyze.DCWalker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keyword text of the token types and back. The names come from the token table
 * ({@link DCWalker#_tokenNames}), with each underscore run read as '-'.
 * Keyword types are the handle types 4-14 and the types from 200 on. ABL abbreviations resolve to
 * the keyword they shorten: any prefix of the keyword at least as long as its abbreviation.
 */
public class Keywords
{
	private static final String[] NAMES;
	private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

	/** Keyword and its shortest abbreviation. */
	private static final String[][] ABBREVIATIONS = {
		{"DEFINE", "DEF"}, {"VARIABLE", "VAR"}, {"CHARACTER", "CHAR"}, {"INTEGER", "INT"},
		{"DECIMAL", "DEC"}, {"LOGICAL", "LOG"}, {"PROCEDURE", "PROC"}, {"FUNCTION", "FUNC"},
		{"PARAMETER", "PARAM"}, {"DISPLAY", "DISP"}, {"AVAILABLE", "AVAIL"},
		{"TRANSACTION", "TRANS"}, {"DESCENDING", "DESC"}, {"ASCENDING", "ASC"},
		{"PERSISTENT", "PERSIST"}, {"SUBSTRING", "SUBSTR"}, {"EXCLUSIVE-LOCK", "EXCLUSIVE"},
		{"SHARE-LOCK", "SHARE"}, {"WIDGET-HANDLE", "WIDGET-H"}, {"RECTANGLE", "RECT"},
		{"DICTIONARY", "DICT"}, {"TERMINAL", "TERM"}, {"UNFORMATTED", "UNFORM"},
		{"CENTERED", "CENTER"}, {"COLUMN-LABEL", "COLUMN-LAB"}, {"FRAME-VALUE", "FRAME-VAL"},
		{"KEYFUNCTION", "KEYFUNC"}, {"BACKGROUND", "BACK"}, {"ERROR-STATUS", "ERROR-STAT"},
		{"INPUT-OUTPUT", "INPUT-O"}};

	static
	{
		String[] table = DCWalker._tokenNames;
		NAMES = new String[table.length];
		for (int type = 0; type < table.length; type++)
		{
			NAMES[type] = table[type].replaceAll("_+", "-");
			if (isKeywordType(type))
			{
				TYPES.put(NAMES[type], type);
			}
		}
		for (String[] abbr : ABBREVIATIONS)
		{
			Integer type = TYPES.get(abbr[0]);
			for (int len = abbr[1].length(); type != null && len < abbr[0].length(); len++)
			{
				String prefix = abbr[0].substring(0, len);
				// a keyword of its own keeps its own type
				if (!TYPES.containsKey(prefix))
				{
					TYPES.put(prefix, type);
				}
			}
		}
	}

	private static boolean isKeywordType(int type)
	{
		return (type >= SAX__READER && type <= HANDLE) || type >= 200;
	}

	/**
	 * The text of a token type as the token table names it ("DEFINE", "INPUT-OUTPUT",
	 * "FOR-BLOCK"), or null for a type outside the table.
	 */
	public static String getKeyword(int type)
	{
		return (type >= 0 && type < NAMES.length) ? NAMES[type] : null;
	}

	/**
	 * The token type of a keyword or of one of its abbreviations, ignoring case; null when the
	 * text is no keyword.
	 */
	public static Integer getTokenType(String text)
	{
		return text == null ? null : TYPES.get(text.toUpperCase(Locale.ROOT));
	}

	public static boolean isKeyword(String text)
	{
		return getTokenType(text) != null;
	}
}
