/*
 * Holds the state shared by every completion proposal: the hit object and the document range,
 * starting at replacementOffset, that the proposal replaces. On top of getReplacementString, which
 * subclasses override, it implements applying the proposal, placing the caret, filtering by prefix
 * and ordering. apply and getSelection both pass the replacement through addPreprocessors, so
 * preprocessor references typed in the replaced range are kept. validate runs as the user types
 * and stretches replacementLength to cover the typed text.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public abstract class CompletionProposal implements ICompletionProposal,
		Comparable
{

	protected Object hit;

	protected int replacementOffset;
	protected int replacementLength;

	private int effectivePriority = -1;

	public CompletionProposal(int replacementOffset, int length, Object hit)
	{
		// A negative offset or length fails the assertion in the constructor.
		Assert.isTrue(replacementOffset >= 0);
		Assert.isTrue(length >= 0);
		this.replacementOffset = replacementOffset;
		replacementLength = length;

		this.hit = hit;
	}

	public void apply(IDocument document)
	{
		try
		{
			// ensure that if we have preprocessors in the prefix, we keep the
			// syntax
			String replacementStr = getReplacementString(document);
			replacementStr = addPreprocessors(document,
					replacementStr,
					replacementOffset,
					replacementLength);

			// For example, "foo(" becomes "foo()". A string whose first character is "(" is left
			// alone, because the check needs the bracket at index 1 or later.
			if (shouldAppendBracket(replacementStr))
			{
				replacementStr = replacementStr + ")";
			}

			String originalString =
					document.get(replacementOffset, replacementLength);
			// When the text is already identical, the document is left untouched, so no change
			// event is fired.
			if (!originalString.equals(replacementStr))
			{
				document.replace(replacementOffset,
						replacementLength,
						replacementStr);
			}
		}
		catch (BadLocationException e)
		{
			// ignore
		}

	}

	/**
	 * @param replacementString
	 * @return true if the string has an opening bracket but no closing one
	 */
	protected boolean shouldAppendBracket(String replacementString)
	{
		return replacementString.indexOf('(') > 0 &&
				!replacementString.endsWith(")");
	}

	@Override
	public String toString()
	{

		return hit.toString();
	}

	/**
	 * Return proposal string
	 * 
	 * @return
	 */
	protected String getReplacementString(IDocument doc)
	{

		return hit.toString();
	}

	public Point getSelection(IDocument documet)
	{

		// ensure that if we have preprocessors in the prefix, we keep the
		// syntax
		String replacementStr = getReplacementString(documet);
		replacementStr = addPreprocessors(documet,
				replacementStr,
				replacementOffset,
				replacementLength);

		// The caret goes just after the inserted text, measured after the preprocessor references
		// are restored, with an empty selection.
		return new Point(replacementOffset + replacementStr.length(), 0);
	}

	public Image getImage()
	{
		return null;
	}

	@Override
	public String getDisplayString()
	{

		return hit.toString();
	}

	@Override
	public int compareTo(Object other)
	{

		// Proposals sort by toString, ignoring case.
		return toString().compareToIgnoreCase(other.toString());
	}

	public Object getHit()
	{
		return hit;
	}

	/**
	 * Validates the proposal for the current state of the document
	 * 
	 * @param document
	 * @param offset
	 * @param event
	 * 
	 * @return validation flag if the proposal is valid
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event)
	{

		// Typing before the start of the replaced range rejects the proposal.
		if (offset < replacementOffset)
		{
			return false; // we are moving before the offset
		}

		boolean validated = isValidPrefix(getPrefix(document, offset), document);

		// The length is updated after the prefix check, and on every call that passes the offset
		// test, so apply later replaces exactly what was typed since replacementOffset.
		replacementLength = Math.max(offset - replacementOffset, 0);

		return validated;
	}

	protected boolean isValidPrefix(String prefix, IDocument document)
	{
		return isPrefix(prefix, getReplacementString(document));
	}

	protected boolean isPrefix(String prefix, String string)
	{
		if (prefix == null || string == null ||
				prefix.length() > string.length())
		{
			return false;
		}

		// Compares case-insensitively: "fo" is a prefix of "FOO", while any prefix longer than the
		// string is not.
		String start = string.substring(0, prefix.length());
		return start.equalsIgnoreCase(prefix);
	}

	protected String getPrefix(IDocument document, int offset)
	{
		try
		{
			int length = offset - replacementOffset;
			// At or before the start offset nothing has been typed yet, so the prefix is empty.
			if (length <= 0)
			{
				return "";
			}

			return document.get(replacementOffset, length);
		}
		catch (BadLocationException e)
		{
			return "";
		}
	}

	public void setEffectivePriority(int priority)
	{
		effectivePriority = priority;
	}

	protected String addPreprocessors(
			IDocument doc,
			String value,
			int offset,
			int length)
	{
		try
		{
			String actual = doc.get(offset, length);

			// Only text containing both braces is worth expanding; anything else returns the
			// replacement unchanged without parsing the document.
			if (!actual.contains("{") || !actual.contains("}"))
			{
				return value;
			}

			ICompilationUnit cu =
					ASTManager.getASTManager().getAST(doc, -1L);

			if (cu != null && cu.getPPBlock() != null)
			{

				PreprocessorBlock block = cu.getPPBlock();
				int start = actual.indexOf("{&");
				int end = actual.indexOf("}");

				if (start >= 0 && end >= 0)
				{

					StringBuilder buffer = new StringBuilder(actual);
					String refName;

					// expand the {&name} references one by one
					while ((end = buffer.indexOf("}")) >= 0 &&
							(start = buffer.lastIndexOf("{&", end)) >= 0 &&
							end >= 0)
					{
						refName = buffer.substring(start + 2, end);
						refName = refName.trim();

						buffer.delete(start, end + 1);

						String val = block.getValue(refName, offset);
						if (val != null && val.length() != 0)
						{
							buffer.insert(start, val);
						}
					}

					String expanded = buffer.toString();
					
					// Suppose the typed text "{&p}Name" expands to "myName" and the replacement is
					// "myNameField". The match is at index 0, so the result is "{&p}NameField",
					// which keeps the reference. At index 1, the replacement's first character is
					// kept in front, for example a quote. Any other position leaves the
					// replacement as it is.
					int indx = value.toLowerCase().indexOf(expanded.toLowerCase());
					if (indx == 0)
					{
						return actual + value.substring(expanded.length());
					}
					else if (indx == 1)
					{
						return value.charAt(0) + actual +
								value.substring(1 + expanded.length());
					}
					else
					{
						return value;
					}

				}
			}
		}
		catch (BadLocationException e)
		{
			// ignore
		}

		return value;
	}
}
