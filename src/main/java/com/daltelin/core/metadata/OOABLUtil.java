package com.daltelin.core.metadata;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes;
import com.daltelin.pdt.core.ast.model.IParameter;

/**
 * Helpers for the object-oriented parts of ABL.
 */
public class OOABLUtil
{
	/** access codes */
	public static final int NONE = 0, PUBLIC = 1, PROTECTED = 2, PRIVATE = 3;

	/**
	 * The access code of an access modifier token: PUBLIC (300) or no modifier (0) is PUBLIC,
	 * PROTECTED (301) is PROTECTED, PRIVATE (299) is PRIVATE; any other token gives NONE.
	 */
	public static int getAccessModifier(int modifierToken)
	{
		switch (modifierToken)
		{
			// No modifier token (0) means PUBLIC, not NONE. NONE is only for tokens that are no
			// access modifier.
			case 0:
			case DCWalkerTokenTypes.PUBLIC:
				// These codes are not AccessMode ordinals: PUBLIC is 1 here but 0 there.
				return PUBLIC;
			case DCWalkerTokenTypes.PROTECTED:
				return PROTECTED;
			case DCWalkerTokenTypes.PRIVATE:
				return PRIVATE;
			default:
				return NONE;
		}
	}

	/**
	 * The metadata of a parameter read from source. An unnamed parameter is called "p" and its
	 * position; a parameter naming no data type (a buffer, table or dataset) gets defaultType, or
	 * VOID when that is null. A class type (kind 363) always becomes an object data type.
	 */
	public static IParameterInfo getParameterInfo(IParameter parameter, ICodeElementInfo parent, int paramNumber, IDataType defaultType)
	{
		ParameterInfo info = new ParameterInfo(parent);
		String name = parameter.getName();
		// A name of only spaces also falls back, e.g. paramNumber 3 gives "p3".
		info.setName(name != null && name.trim().length() > 0 ? name : "p" + paramNumber);
		IDataType dataType = defaultType;
		TypeName typeName = parameter.getDataType();
		if (typeName != null)
		{
			// A class type skips the built-in lookup, so a class named like a built-in type or its
			// abbreviation, such as "Int", is not taken as INTEGER.
			dataType = typeName.getTypeKind() != CLASS ? DataTypes.getDataType(typeName.getQualifiedName()) : null;
			// An unknown non-class name also becomes an object data type.
			if (dataType == null)
				dataType = DataTypes.createDataType(typeName.getQualifiedName());
		}
		// defaultType only counts when the parameter names no data type at all.
		info.setDataType(dataType != null ? dataType : DataTypes.VOID);
		info.setParameterMode(ParameterMode.getParameterMode(parameter.getMode()));
		info.setExtent(parameter.getExtent());
		return info;
	}
}
