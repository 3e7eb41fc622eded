package com.daltelin.pdt.core.ast.analyze;

import java.util.ArrayList;
import java.util.List;

/**
 * One word of the statement before the cursor: the grammar words it may stand for (the first is
 * its own) and the source text it was made from. A word with no grammar word stands for the end
 * of input.
 */
public class SearchWord {

	/**
	 * The first entry is the word's own grammar word, and it is tried before the others. Null and
	 * duplicates are ignored, so the first add fixes it.
	 */
	final List<String> words = new ArrayList<String>();

	/**
	 * Source text only, shown by toString and never used in matching.
	 */
	private final List<String> values = new ArrayList<String>();

	public SearchWord() {
	}

	public SearchWord(String word) {
		add(word);
	}

	public void add(String word) {
		if (word != null && !words.contains(word))
			words.add(word);
	}

	public void addValue(String value) {
		values.add(value);
	}

	public boolean contains(String word) {
		return words.contains(word);
	}

	@Override
	public String toString() {
		return words + (values.isEmpty() ? "" : "=" + values);
	}
}
