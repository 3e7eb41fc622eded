package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class, interface or enum read from source. The super class and the interfaces are known by
 * name; the code model wrappers resolve them and store the result here.
 */
public class TypeInfo extends CodeContainerInfo implements ITypeInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Never null, because the setter maps null to "". The name methods call lastIndexOf and
	 * substring on it without a check.
	 */
	private String className = "";
	private boolean isClass;
	private boolean isInterface;
	private boolean isFinal;
	private boolean isAbstract;
	private boolean isSerializable;
	private String superClassName;
	private String[] interfaceNames = new String[0];
	private String[] importedPackages = new String[0];
	/**
	 * The resolved super type and interfaces are not serialized, so both are null after
	 * deserialization. getInterfaces turns a null array back into the shared empty one.
	 */
	private transient ITypeInfo superClassTypeInfo;
	private transient ITypeInfo[] interfaceTypeInfos = CodeInfoUtil.EMPTY_TYPEINFOS;
	/**
	 * Members are serialized with the type and start as shared empty arrays.
	 */
	private IMethodInfo[] constructors = CodeInfoUtil.EMPTY_METHODINFOS;
	private IMethodInfo[] methods = CodeInfoUtil.EMPTY_METHODINFOS;
	private IPropertyInfo[] propertyInfos = CodeInfoUtil.EMPTY_PROPERTYINFOS;
	private IEventInfo[] eventsInfos = CodeInfoUtil.EMPTY_EVENTSINFOS;

	public TypeInfo()
	{
		// A type is made without a parent.
		super(null);
	}

	/** the qualified name, "pkg.sub.Name" */
	public void setClassName(String className)
	{
		this.className = className == null ? "" : className;
	}

	public void setClass(boolean isClass)
	{
		this.isClass = isClass;
	}

	public void setInterface(boolean value)
	{
		isInterface = value;
	}

	public void setFinal(boolean value)
	{
		isFinal = value;
	}

	public void setAbstract(boolean value)
	{
		isAbstract = value;
	}

	public void setSerializable(boolean value)
	{
		isSerializable = value;
	}

	public void setSuperClassName(String superClassName)
	{
		this.superClassName = superClassName;
	}

	public String getSuperClassName()
	{
		return superClassName;
	}

	public void setInterfaceNames(String[] names)
	{
		// null becomes an empty array; any other array is kept as given, not copied.
		interfaceNames = names == null ? new String[0] : names;
	}

	public String[] getInterfaceNames()
	{
		return interfaceNames;
	}

	public void setImportedPackages(String[] packages)
	{
		importedPackages = packages == null ? new String[0] : packages;
	}

	public void setSuperClassTypeInfo(ITypeInfo superClass)
	{
		superClassTypeInfo = superClass;
	}

	/** Until this is called, getInterfaces returns the shared CodeInfoUtil.EMPTY_TYPEINFOS. */
	public void setInterfaceTypeInfo(ITypeInfo[] interfaces)
	{
		// null is allowed here; getInterfaces answers the shared empty array for it.
		interfaceTypeInfos = interfaces;
	}

	public void setConstructors(IMethodInfo[] infos)
	{
		constructors = infos;
	}

	public void setMethods(IMethodInfo[] infos)
	{
		methods = infos;
	}

	public void setPropertyInfos(IPropertyInfo[] infos)
	{
		propertyInfos = infos;
	}

	public void setEventsInfos(IEventInfo[] infos)
	{
		eventsInfos = infos;
	}

	@Override
	public String getName()
	{
		// "pkg.sub.Name" gives "Name". With no dot, lastIndexOf is -1, so the whole name is
		// returned.
		return className.substring(className.lastIndexOf('.') + 1);
	}

	@Override
	public String getFullName()
	{
		return className;
	}

	@Override
	public String getPackageName()
	{
		// "pkg.sub.Name" gives "pkg.sub"; a name without a dot has package "".
		int dot = className.lastIndexOf('.');
		return dot < 0 ? "" : className.substring(0, dot);
	}

	@Override
	public ITypeInfo getSuperClass()
	{
		return superClassTypeInfo;
	}

	@Override
	public ITypeInfo[] getInterfaces()
	{
		if (interfaceTypeInfos == null)
			interfaceTypeInfos = CodeInfoUtil.EMPTY_TYPEINFOS;
		return interfaceTypeInfos;
	}

	@Override
	public String[] getImportedPackages()
	{
		return importedPackages;
	}

	@Override
	public boolean isFinal()
	{
		return isFinal;
	}

	@Override
	public boolean isInterface()
	{
		return isInterface;
	}

	@Override
	public boolean isAbstract()
	{
		return isAbstract;
	}

	@Override
	public boolean isSerializable()
	{
		return isSerializable;
	}

	/** A type read from a file is complete. */
	@Override
	public boolean isResolved()
	{
		return true;
	}

	@Override
	public boolean isBrowsable()
	{
		return true;
	}

	/** ABL source defines no generic types. */
	@Override
	public boolean isGeneric()
	{
		return false;
	}

	@Override
	public IDataType[] getGenericArguments()
	{
		return CodeInfoUtil.EMPTY_DATATYPEINFOS;
	}

	@Override
	public boolean isConstructedType()
	{
		return false;
	}

	@Override
	public int getArrayRank()
	{
		return 0;
	}

	@Override
	public boolean isProcedure()
	{
		return false;
	}

	/**
	 * Whether a super class or an interface of this type, at any depth, has the qualified name
	 * (ignoring case). This type itself does not count.
	 */
	@Override
	public boolean isInheritedFrom(String qualifiedName)
	{
		if (qualifiedName == null || qualifiedName.length() == 0)
			return false;
		// Breadth-first walk: remove(0) takes the nearest supers first. seen keeps a type from
		// being walked twice when it is reached again through a shared interface or a cycle in the
		// supers.
		List<ITypeInfo> seen = new ArrayList<ITypeInfo>();
		List<ITypeInfo> todo = new ArrayList<ITypeInfo>();
		addSupers(this, todo);
		while (!todo.isEmpty())
		{
			ITypeInfo type = todo.remove(0);
			if (seen.contains(type))
				continue;
			seen.add(type);
			// Compared by full name ignoring case, so "Pkg.Name" matches "pkg.name".
			if (qualifiedName.equalsIgnoreCase(type.getFullName()))
				return true;
			addSupers(type, todo);
		}
		return false;
	}

	private static void addSupers(ITypeInfo type, List<ITypeInfo> todo)
	{
		if (type.getSuperClass() != null)
			todo.add(type.getSuperClass());
		// getInterfaces of every type walked must give an array, not null, or addAll throws
		// NullPointerException.
		Collections.addAll(todo, type.getInterfaces());
	}

	/** Resolves a name through the code model this type hangs under, if any. */
	@Override
	public ITypeInfo resolveType(String name)
	{
		ICodeElementInfo model = getAncestor(1);
		// instanceof is false for null, so a type with no such ancestor resolves nothing.
		return model instanceof ICodeModel ? ((ICodeModel) model).getType(name) : null;
	}

	@Override
	public IMethodInfo[] getConstructors()
	{
		return constructors;
	}

	@Override
	public IMethodInfo[] getMethods()
	{
		return methods;
	}

	@Override
	public IPropertyInfo[] getProperties()
	{
		return propertyInfos;
	}

	@Override
	public IEventInfo[] getEvents()
	{
		return eventsInfos;
	}

	@Override
	public IFunctionInfo[] getFunctionPrototypes()
	{
		return CodeInfoUtil.EMPTY_FUNTIONINFOS;
	}

	/** Which members of one kind a type has. */
	private interface Kind<T extends IMemberInfo>
	{
		T[] of(ITypeInfo type);
	}

	/**
	 * The members of one kind of this type, followed, when asked, by the non-private ones of each
	 * super class in turn.
	 */
	@SuppressWarnings("unchecked")
	private <T extends IMemberInfo> T[] collect(T[] own, boolean includeInherited, Kind<T> kind)
	{
		// Without inheritance or a super class, the stored array itself is returned, not a copy.
		if (!includeInherited || getSuperClass() == null)
			return own;
		List<T> members = new ArrayList<T>();
		// Own members come first and are kept whatever their access mode, then each super class,
		// nearest first. Interfaces are not walked. A member redefined at several levels appears
		// once per level.
		Collections.addAll(members, own);
		List<ITypeInfo> seen = new ArrayList<ITypeInfo>();
		// seen ends the walk if the super class chain loops back on itself.
		for (ITypeInfo type = getSuperClass(); type != null && !seen.contains(type); type = type.getSuperClass())
		{
			seen.add(type);
			for (T member : kind.of(type))
				if (member.getAccessMode() != AccessMode.PRIVATE)
					members.add(member);
		}
		// The result has the runtime component type of own (IMethodInfo for the methods), so the
		// cast to T[] holds.
		return members.toArray((T[]) Array.newInstance(own.getClass().getComponentType(), members.size()));
	}

	@Override
	public IMethodInfo[] getMethods(boolean includeInherited)
	{
		return collect(getMethods(), includeInherited, ITypeInfo::getMethods);
	}

	@Override
	public IPropertyInfo[] getProperties(boolean includeInherited)
	{
		return collect(getProperties(), includeInherited, ITypeInfo::getProperties);
	}

	@Override
	public IEventInfo[] getEvents(boolean includeInherited)
	{
		return collect(getEvents(), includeInherited, ITypeInfo::getEvents);
	}

	@Override
	public IVariableInfo[] getVariables(boolean includeInherited)
	{
		return collect(getVariables(), includeInherited, ITypeInfo::getVariables);
	}

	@Override
	public ITempTableInfo[] getTempTables(boolean includeInherited)
	{
		return collect(getTempTables(), includeInherited, ITypeInfo::getTempTables);
	}

	@Override
	public IBufferInfo[] getBuffers(boolean includeInherited)
	{
		return collect(getBuffers(), includeInherited, ITypeInfo::getBuffers);
	}

	@Override
	public IDatasetInfo[] getDatasets(boolean includeInherited)
	{
		return collect(getDatasets(), includeInherited, ITypeInfo::getDatasets);
	}

	@Override
	public IDataSourceInfo[] getDataSources(boolean includeInherited)
	{
		return collect(getDataSources(), includeInherited, ITypeInfo::getDataSources);
	}

	@Override
	public IQueryInfo[] getQueries(boolean includeInherited)
	{
		return collect(getQueries(), includeInherited, ITypeInfo::getQueries);
	}

	@Override
	public IHandleInfo[] getHandles(boolean includeInherited)
	{
		return collect(getHandles(), includeInherited, ITypeInfo::getHandles);
	}

	/** the variables and the properties */
	@Override
	public IVariableInfo[] getAllVariables(boolean includeInherited)
	{
		List<IVariableInfo> all = new ArrayList<IVariableInfo>();
		// Variables come first, then properties, both with the same includeInherited.
		Collections.addAll(all, getVariables(includeInherited));
		Collections.addAll(all, getProperties(includeInherited));
		return all.toArray(CodeInfoUtil.EMPTY_VARIABALEINFOS);
	}

	@Override
	public IMemberInfo[] getAllMembers()
	{
		// Own members only.
		return getAllMembers(false);
	}

	@Override
	public IMemberInfo[] getAllMembers(boolean includeInherited)
	{
		List<IMemberInfo> members = new ArrayList<IMemberInfo>();
		// The order of kinds is fixed: variables, temp-tables, buffers, datasets, data sources,
		// queries, streams, constructors, methods, properties, events. Streams and constructors
		// are this type's own only, whatever includeInherited says.
		Collections.addAll(members, getVariables(includeInherited));
		Collections.addAll(members, getTempTables(includeInherited));
		Collections.addAll(members, getBuffers(includeInherited));
		Collections.addAll(members, getDatasets(includeInherited));
		Collections.addAll(members, getDataSources(includeInherited));
		Collections.addAll(members, getQueries(includeInherited));
		Collections.addAll(members, getDataStreams());
		Collections.addAll(members, getConstructors());
		Collections.addAll(members, getMethods(includeInherited));
		Collections.addAll(members, getProperties(includeInherited));
		Collections.addAll(members, getEvents(includeInherited));
		return members.toArray(CodeInfoUtil.EMPTY_MEMBERINFOS);
	}

	@Override
	public int getType()
	{
		return 6;
	}

	@Override
	public String toString()
	{
		// The qualified name, or "" when none was set.
		return className;
	}
}
