package com.daltelin.core.otm;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;

/**
 * Type name helpers.
 */
public class OTMUtil
{
	/**
	 * Parses a type name as written in ABL, such as "Ns.List<INTEGER,Ns.Item>", into its base name
	 * and type arguments; null for a blank name.
	 */
	public static IDataType parseABLTypeName(String name)
	{
		// Blank or whitespace-only names give null; any other name is trimmed before it is parsed.
		if (name == null || name.trim().length() == 0)
			return null;
		return DataTypes.createDataType(name.trim());
	}
}
