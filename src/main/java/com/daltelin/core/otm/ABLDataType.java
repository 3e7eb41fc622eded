package com.daltelin.core.otm;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;

/**
 * A data type as the runtime's type service names it.
 */
public class ABLDataType
{
	private final String name;

	public ABLDataType(String name)
	{
		this.name = name;
	}

	/** the built-in data type of that name, else an object data type */
	public IDataType toDataType()
	{
		IDataType dataType = DataTypes.getDataType(name);
		// null from getDataType means no built-in type has the name; createDataType then makes one
		// for it.
		return dataType != null ? dataType : DataTypes.createDataType(name);
	}
}
