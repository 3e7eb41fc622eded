/*
 * Stand-in for SQL Explorer's Messages (not on Maven Central): the texts the callers ask for.
 * "SQLExplorer.Data" is the key the callers hand to SecurityCipher; this stand-in's own value.
 */
package net.sourceforge.sqlexplorer;

import java.util.Map;

public final class Messages {

	private static final Map<String, String> TEXTS = Map.of("SQLExplorer.Data", "sqlexplorer.standin.alias.key");

	private Messages() {
	}

	/** The text for <code>key</code>, or <code>!key!</code> when there is none. */
	public static String getString(String key) {
		String text = TEXTS.get(key);
		return text != null ? text : '!' + key + '!';
	}
}
