package com.daltelin.core.pp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The preprocessor names of a source, each with the part of the main file it is active in.
 */
public class PreprocessorBlock
{
	private final List<PPToken> definitions = new ArrayList<PPToken>();

	/**
	 * @return the names active at a main-file offset, the latest definition of each name.
	 */
	public List<PPToken> getActiveDefinitions(int offset)
	{
		Map<String, PPToken> active = new LinkedHashMap<String, PPToken>();
		for (PPToken t : definitions)
		{
			if (t.isActiveAt(offset))
			{
				// Removing before putting moves a later definition to the end, so the list follows
				// the order of each name's latest definition. Names compare ignoring case.
				active.remove(t.name.toUpperCase());
				active.put(t.name.toUpperCase(), t);
			}
		}
		return new ArrayList<PPToken>(active.values());
	}

	/**
	 * @return the value of a name at a main-file offset, null if it is not defined there.
	 */
	public String getValue(String name, int offset)
	{
		String value = null;
		for (PPToken t : definitions)
		{
			// The last matching definition in the list wins.
			if (t.isActiveAt(offset) && t.name.equalsIgnoreCase(name))
				value = t.value;
		}
		return value;
	}

	PPToken define(String name, String value, boolean global, int offset)
	{
		PPToken t = new PPToken(name, value, global, offset);
		definitions.add(t);
		return t;
	}

	/** @return the definition in force while preprocessing, or null. */
	PPToken current(String name)
	{
		// Searches newest first and only among definitions not yet ended, so after &UNDEFINE an
		// older open definition of the same name is found again.
		for (int i = definitions.size() - 1; i >= 0; i--)
		{
			PPToken t = definitions.get(i);
			if (t.end == Integer.MAX_VALUE && t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}

	void undefine(String name, int offset)
	{
		PPToken t = current(name);
		// Only the newest open definition ends; nothing happens when the name is not defined.
		if (t != null)
			t.end = offset;
	}
}
