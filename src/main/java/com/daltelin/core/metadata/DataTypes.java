package com.daltelin.core.metadata;

import com.daltelin.core.metadata.impl.DataType;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The built-in data types. Each is a single shared instance, so callers may compare by identity.
 */
public class DataTypes
{
	private static final Map<String, ScalarDataType> TYPES = new LinkedHashMap<String, ScalarDataType>();
	/** Shortest abbreviation the language accepts, per type name. */
	private static final Map<String, Integer> MIN_LENGTH = new LinkedHashMap<String, Integer>();

	public static final ScalarDataType CHARACTER = add("CHARACTER", 1127, 4);
	public static final ScalarDataType COM_HANDLE = add("COM-HANDLE", 11, 5);
	public static final ScalarDataType DATE = add("DATE", 688, 4);
	public static final ScalarDataType DATETIME = add("DATETIME", 779, 8);
	public static final ScalarDataType DATETIME_TZ = add("DATETIME-TZ", 780, 11);
	public static final ScalarDataType DECIMAL = add("DECIMAL", 675, 3);
	public static final ScalarDataType HANDLE = add("HANDLE", 14, 6);
	public static final ScalarDataType INTEGER = add("INTEGER", 676, 3);
	public static final ScalarDataType INT64 = add("INT64", 798, 5);
	public static final ScalarDataType LOGICAL = add("LOGICAL", 777, 3);
	public static final ScalarDataType LONGCHAR = add("LONGCHAR", 12, 8);
	public static final ScalarDataType MEMPTR = add("MEMPTR", 13, 6);
	public static final ScalarDataType RAW = add("RAW", 696, 3);
	public static final ScalarDataType RECID = add("RECID", 992, 5);
	public static final ScalarDataType ROWID = add("ROWID", 1097, 5);
	public static final ScalarDataType WIDGET_HANDLE = add("WIDGET-HANDLE", 678, 8);
	public static final ScalarDataType VOID = add("VOID", 512, 4);
	/** The type of an expression whose value is an object; stands for any class. */
	public static final ScalarDataType CLASS = add("CLASS", 363, 5);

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
		String upper = name.trim().toUpperCase(Locale.ROOT);
		if ("CLASS".equals(upper))
			return null;
		ScalarDataType type = TYPES.get(upper);
		if (type != null)
			return type;
		for (Map.Entry<String, ScalarDataType> entry : TYPES.entrySet())
		{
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
		return new DataType(name);
	}
}
