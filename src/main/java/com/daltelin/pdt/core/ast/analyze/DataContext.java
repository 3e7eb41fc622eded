package com.daltelin.pdt.core.ast.analyze;

import java.util.Objects;

/**
 * A piece of data in scope at an offset, as {@link DCWalker} finds it: its type (10 field,
 * 20 break-by, 50 table, 100 query, ...), sub type (101 DEFINE QUERY, 102 OPEN QUERY, 0 none),
 * source type (180 outlives nested scopes, 181 from CREATE, -1 none) and its text. Two contexts
 * are equal when type, sub type and text are.
 */
public class DataContext
{
	private final int type;
	private final int subType;
	private final int sourceType;
	private final String data;
	/**
	 * The offsets, the length and the statement-scope flag are mutable and take no part in equals
	 * or hashCode.
	 */
	private int startOffset;
	private int offsetLength;
	private boolean statementScope;

	public DataContext(int type)
	{
		this(type, 0, -1, null);
	}

	public DataContext(int type, int subType, String data)
	{
		this(type, subType, -1, data);
	}

	public DataContext(int type, int subType, int sourceType, String data)
	{
		this.type = type;
		this.subType = subType;
		this.sourceType = sourceType;
		this.data = data;
	}

	public int getType()
	{
		return type;
	}

	public int getSourceType()
	{
		return sourceType;
	}

	public String getData()
	{
		return data;
	}

	/** The comma-separated values of the text, or null without text. */
	public String[] getValues()
	{
		if (data == null)
			return null;
		// For example, "a, b ,,c" gives [a, b, , c]. Trailing empty values are dropped by split.
		String[] values = data.split(",");
		for (int i = 0; i < values.length; i++)
		{
			values[i] = values[i].trim();
		}
		return values;
	}

	public int getStartOffset()
	{
		return startOffset;
	}

	public void setStartOffset(int startOffset)
	{
		this.startOffset = startOffset;
	}

	public int getOffsetLength()
	{
		return offsetLength;
	}

	public void setOffsetLength(int offsetLength)
	{
		this.offsetLength = offsetLength;
	}

	/** Whether the context belongs to the statement at hand only (a break-by function). */
	public boolean isStatementScope()
	{
		return statementScope;
	}

	public void setStatementScope(boolean statementScope)
	{
		this.statementScope = statementScope;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DataContext))
			return false;
		DataContext other = (DataContext) o;
		// Source type and offsets are ignored, so contexts that differ only there count as equal
		// in sets and maps.
		return type == other.type && subType == other.subType && Objects.equals(data, other.data);
	}

	public int hashCode()
	{
		return Objects.hash(type, subType, data);
	}

	public String toString()
	{
		return type + ":" + subType + ":" + data;
	}
}
