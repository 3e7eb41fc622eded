package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An object data type by name. A constructed name such as "Ns.List<INTEGER,Ns.Item>" has the base
 * name "Ns.List" and one child per type argument; a name with a '+' outside the angle brackets
 * names an inner type, "Outer<A>+Inner", whose inner part keeps the '+'.
 */
public class DataType implements IDataType
{
	private static final long serialVersionUID = 1L;
	private final String name;
	/**
	 * Not serialized: after reading back it is null until setTypeInfo is called again.
	 */
	private transient ITypeInfo typeInfo;

	public DataType(String name)
	{
		// Null becomes "" so no method needs a null check; surrounding blanks are dropped.
		this.name = name == null ? "" : name.trim();
	}

	public void setTypeInfo(ITypeInfo value)
	{
		this.typeInfo = value;
	}

	@Override
	public String getABLName(boolean qualified)
	{
		// isScalar is always false in this class, so this branch only differs for a subclass that
		// overrides it.
		if (qualified || isScalar())
			return name;
		String base = getBaseTypeName();
		// Drops the package but keeps the type arguments: "Ns.List<INTEGER,Ns.Item>" gives
		// "List<INTEGER,Ns.Item>". A base name without '.' keeps the whole name.
		return name.substring(base.lastIndexOf('.') + 1);
	}

	@Override
	public String getDataTypeName()
	{
		return name;
	}

	@Override
	public boolean isScalar()
	{
		return false;
	}

	@Override
	public ITypeInfo getObjectType()
	{
		return typeInfo;
	}

	@Override
	public String getBaseTypeName()
	{
		int lt = name.indexOf('<');
		// Only text before the first '<', so dots inside the type arguments never count.
		return lt < 0 ? name : name.substring(0, lt).trim();
	}

	@Override
	public List<IDataType> getChildren()
	{
		int lt = name.indexOf('<');
		int gt = closing(lt);
		// No '<', or one never closed: no type arguments.
		if (lt < 0 || gt < 0)
			return Collections.emptyList();
		List<IDataType> children = new ArrayList<IDataType>();
		// depth tracks nested brackets so a comma inside a nested argument does not split.
		int depth = 0, start = lt + 1;
		for (int i = lt + 1; i < gt; i++)
		{
			char c = name.charAt(i);
			if (c == '<')
				depth++;
			else if (c == '>')
				depth--;
			else if (c == ',' && depth == 0)
			{
				// "A<B<C,D>,E>" splits into "B<C,D>" and "E".
				children.add(child(name.substring(start, i)));
				start = i + 1;
			}
		}
		// The last argument has no comma after it and is added here.
		children.add(child(name.substring(start, gt)));
		return children;
	}

	@Override
	public boolean isInnerTypeName()
	{
		return innerStart() >= 0;
	}

	@Override
	public IDataType getOuterTypeName()
	{
		int plus = innerStart();
		// The outer part stops before the '+': "Outer<A>+Inner" gives "Outer<A>".
		return plus < 0 ? null : new DataType(name.substring(0, plus));
	}

	@Override
	public IDataType getInnerTypeName()
	{
		int plus = innerStart();
		// The inner part keeps its leading '+': "+Inner".
		return plus < 0 ? null : new DataType(name.substring(plus));
	}

	private static IDataType child(String text)
	{
		// Names DataTypes recognizes are used as returned; anything else becomes a new DataType.
		IDataType scalar = com.daltelin.core.metadata.DataTypes.getDataType(text);
		return scalar != null ? scalar : new DataType(text);
	}

	/** index of the '>' closing the '<' at open, or -1 */
	private int closing(int open)
	{
		if (open < 0)
			return -1;
		int depth = 0;
		for (int i = open; i < name.length(); i++)
		{
			if (name.charAt(i) == '<')
				depth++;
			else if (name.charAt(i) == '>' && --depth == 0)
				return i;
		}
		return -1;
	}

	/** index of the last '+' outside angle brackets, or -1 */
	private int innerStart()
	{
		int depth = 0, plus = -1;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c == '<')
				depth++;
			else if (c == '>')
				depth--;
			else if (c == '+' && depth == 0)
				plus = i;
		}
		return plus;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
