package com.daltelin.pdt.core.ast;

/**
 * A section of an AppBuilder file between &amp;ANALYZE-SUSPEND and &amp;ANALYZE-RESUME.
 */
public class AnalyzeBlock
{
	private final int offset;
	private final String header;
	private int length;
	/**
	 * Stays 0 until set, so a code block's body then ends at the block's end.
	 */
	private int footerTextLength;

	/**
	 * @param offset
	 *            offset of the &amp;ANALYZE-SUSPEND marker
	 * @param header
	 *            the marker's text
	 */
	public AnalyzeBlock(int offset, String header)
	{
		this.offset = offset;
		this.header = header;
		// The length covers only the marker until setLength gives the whole block; the editable
		// range ends at offset + length - footerTextLength.
		this.length = header.length();
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	/**
	 * @param length
	 *            length of the closing marker with the comment before it
	 */
	public void setFooterTextLength(int length)
	{
		this.footerTextLength = length;
	}

	String getHeader()
	{
		return header;
	}

	int getFooterTextLength()
	{
		return footerTextLength;
	}
}
