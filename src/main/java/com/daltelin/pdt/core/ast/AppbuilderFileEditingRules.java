package com.daltelin.pdt.core.ast;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * What may be edited by hand in a file the AppBuilder writes: the bodies of its code blocks
 * (sections marked _UIB-CODE-BLOCK); the other sections are generated.
 */
public class AppbuilderFileEditingRules
{
	/**
	 * @return the editable ranges, in offset order: each code block from the line after its
	 *         opening marker up to its closing marker.
	 */
	public static List<Position> getEditablePositions(AnalyzeBlock[] blocks, IDocument doc)
	{
		List<Position> positions = new ArrayList<Position>();
		if (blocks == null)
			return positions;
		for (AnalyzeBlock block : blocks)
		{
			// The marker is matched case-insensitively.
			if (!block.getHeader().toUpperCase().contains("_UIB-CODE-BLOCK"))
				continue;
			// The start falls back to just after the marker, e.g. when there is no document or the
			// marker is on the last line.
			int start = block.getOffset() + block.getHeader().length();
			if (doc != null)
			{
				try
				{
					int line = doc.getLineOfOffset(block.getOffset());
					if (line + 1 < doc.getNumberOfLines())
						start = doc.getLineOffset(line + 1);
				}
				catch (BadLocationException e)
				{
					// keep the end of the marker
				}
			}
			// The end excludes the closing marker and the comment before it.
			int end = block.getOffset() + block.getLength() - block.getFooterTextLength();
			// Empty or inverted ranges are dropped.
			if (end > start)
				positions.add(new Position(start, end - start));
		}
		// Blocks may come in any order, so the ranges are sorted.
		positions.sort((a, b) -> a.offset - b.offset);
		return positions;
	}
}
