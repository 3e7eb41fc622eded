package com.daltelin.pdt.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

/**
 * Turns an HTML page with embedded SpeedScript into the ABL procedure it holds.
 */
public class StructuredTextEditorUtil {

	/** The code of a page: SCRIPT LANGUAGE="SpeedScript" blocks and &lt;?WS&gt; blocks. */
	private static final Pattern SCRIPT = Pattern.compile(
			"<script[^>]*language\\s*=\\s*\"?speedscript\"?[^>]*>(.*?)</script\\s*>|<\\?ws>(.*?)</\\?ws>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * @return for a page holding SpeedScript, a document of the same length and line layout in
	 * which everything but the script code is blanked, so offsets still match the page; any other
	 * document unchanged
	 */
	public static IDocument convertHtmlToProcedureDoc(IDocument document) throws BadLocationException {
		String text = document.get(0, document.getLength());
		Matcher m = SCRIPT.matcher(text);
		// A page with no script block is returned unchanged, so a plain procedure passes straight
		// through.
		if (!m.find())
			return document;
		StringBuilder code = new StringBuilder(text.length());
		int copied = 0;
		do {
			// Only one alternative of SCRIPT matches at a time. Group 1 is the body of a SCRIPT
			// tag; group 2 is the body of a <?WS> block.
			int group = m.group(1) != null ? 1 : 2;
			// Everything between blocks, including the tags themselves, turns into spaces.
			blank(text, copied, m.start(group), code);
			code.append(text, m.start(group), m.end(group));
			copied = m.end(group);
		} while (m.find());
		// Text after the last block is blanked as well, so the result has exactly the page's
		// length.
		blank(text, copied, text.length(), code);
		return new Document(code.toString());
	}

	private static void blank(String text, int from, int to, StringBuilder out) {
		for (int i = from; i < to; i++) {
			char c = text.charAt(i);
			// Both '\r' and '\n' are kept, so line numbers and CRLF line ends still match the
			// page.
			out.append(c == '\n' || c == '\r' ? c : ' ');
		}
	}
}
