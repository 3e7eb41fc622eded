package com.daltelin.core.metadata;

import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The built-in data types. Each is a single shared instance, so callers may compare by identity.
 */
public class DataTypes
{
	/**
	 * Insertion order, so the abbreviation scan tries types in declaration order and the first
	 * match wins.
	 */
	private static final Map<String, ScalarDataType> TYPES = new LinkedHashMap<String, ScalarDataType>();
	/** Shortest abbreviation the language accepts, per type name. */
	private static final Map<String, Integer> MIN_LENGTH = new LinkedHashMap<String, Integer>();

	/**
	 * The two maps must stay declared above these constants. add runs during static initialization
	 * and would otherwise meet null maps.
	 */
	public static final ScalarDataType CHARACTER = add("CHARACTER", DCWalkerTokenTypes.CHARACTER, 4);
	public static final ScalarDataType COM_HANDLE = add("COM-HANDLE", DCWalkerTokenTypes.COM__HANDLE, 5);
	public static final ScalarDataType DATE = add("DATE", DCWalkerTokenTypes.DATE, 4);
	public static final ScalarDataType DATETIME = add("DATETIME", DCWalkerTokenTypes.DATETIME, 8);
	public static final ScalarDataType DATETIME_TZ = add("DATETIME-TZ", DCWalkerTokenTypes.DATETIME__TZ, 11);
	public static final ScalarDataType DECIMAL = add("DECIMAL", DCWalkerTokenTypes.DECIMAL, 3);
	public static final ScalarDataType HANDLE = add("HANDLE", DCWalkerTokenTypes.HANDLE, 6);
	public static final ScalarDataType INTEGER = add("INTEGER", DCWalkerTokenTypes.INTEGER, 3);
	public static final ScalarDataType INT64 = add("INT64", DCWalkerTokenTypes.INT64, 5);
	public static final ScalarDataType LOGICAL = add("LOGICAL", DCWalkerTokenTypes.LOGICAL, 3);
	public static final ScalarDataType LONGCHAR = add("LONGCHAR", DCWalkerTokenTypes.LONGCHAR, 8);
	public static final ScalarDataType MEMPTR = add("MEMPTR", DCWalkerTokenTypes.MEMPTR, 6);
	public static final ScalarDataType RAW = add("RAW", DCWalkerTokenTypes.RAW, 3);
	public static final ScalarDataType RECID = add("RECID", DCWalkerTokenTypes.RECID, 5);
	public static final ScalarDataType ROWID = add("ROWID", DCWalkerTokenTypes.ROWID, 5);
	public static final ScalarDataType WIDGET_HANDLE = add("WIDGET-HANDLE", DCWalkerTokenTypes.WIDGET__HANDLE, 8);
	public static final ScalarDataType VOID = add("VOID", DCWalkerTokenTypes.VOID, 4);
	/** The type of an expression whose value is an object; stands for any class. */
	public static final ScalarDataType CLASS = add("CLASS", DCWalkerTokenTypes.CLASS, 5);

	private static ScalarDataType add(String name, int token, int minLength)
	{
		ScalarDataType type = new ScalarDataType(name, token);
		TYPES.put(name, type);
		MIN_LENGTH.put(name, minLength);
		return type;
	}

	/**
	 * The built-in type of that name or abbreviation, ignoring case; null for any other name.
	 */
	public static IDataType getDataType(String name)
	{
		if (name == null)
			return null;
		// Locale.ROOT keeps the case mapping independent of the default locale.
		String upper = name.trim().toUpperCase(Locale.ROOT);
		// CLASS is never returned by name; callers make an object data type instead.
		if ("CLASS".equals(upper))
			return null;
		ScalarDataType type = TYPES.get(upper);
		if (type != null)
			return type;
		for (Map.Entry<String, ScalarDataType> entry : TYPES.entrySet())
		{
			// An abbreviation needs at least the type's minimum length. "INT" gives INTEGER
			// (minimum 3), while INT64 needs all 5 characters; "CH" gives null.
			if (upper.length() >= MIN_LENGTH.get(entry.getKey()) && entry.getKey().startsWith(upper))
				return entry.getValue();
		}
		return null;
	}

	/**
	 * A data type for an object type name.
	 */
	public static IDataType createDataType(String name)
	{
		// Each call makes a new instance, so unlike the built-ins these cannot be compared by
		// identity.
		return new DataType(name);
	}
}
