package com.daltelin.pdt.core.ast.analyze;

/**
 * Input of a keyword search: the words before the cursor, the typed prefix and whether the source
 * is a class file.
 */
public class SearchArg {

	final SearchWord[] words;

	String prefix = "";

	boolean classFile;

	public SearchArg(SearchWord[] words) {
		this.words = words;
	}

	public void setPrefix(String prefix) {
		// Null is stored as "", so no prefix keeps every keyword.
		this.prefix = prefix == null ? "" : prefix;
	}

	public void setClassFile(boolean classFile) {
		this.classFile = classFile;
	}
}
