package com.daltelin.core.metadata;

/**
 * A class, interface or enum of the code model.
 */
public interface ITypeInfo extends ICodeContainerInfo
{
	String getPackageName();
	ITypeInfo getSuperClass();
	ITypeInfo[] getInterfaces();
	String[] getImportedPackages();
	boolean isFinal();
	boolean isInterface();
	boolean isAbstract();
	boolean isSerializable();
	boolean isResolved();
	boolean isBrowsable();
	/**
	 * isGeneric marks a generic definition. isConstructedType marks a type built from one with
	 * type arguments, such as List<INTEGER>, whose arguments getGenericArguments gives.
	 */
	boolean isGeneric();
	IDataType[] getGenericArguments();
	boolean isConstructedType();
	int getArrayRank();
	boolean isInheritedFrom(String qualifiedName);
	ITypeInfo resolveType(String className);
	IMethodInfo[] getConstructors();
	IMethodInfo[] getMethods();
	/**
	 * includeInherited widens these results to the members the type inherits.
	 */
	IMethodInfo[] getMethods(boolean includeInherited);
	IPropertyInfo[] getProperties();
	IPropertyInfo[] getProperties(boolean includeInherited);
	IEventInfo[] getEvents();
	IEventInfo[] getEvents(boolean includeInherited);
	IVariableInfo[] getVariables(boolean includeInherited);
	IVariableInfo[] getAllVariables(boolean includeInherited);
	IMemberInfo[] getAllMembers(boolean includeInherited);
	IFunctionInfo[] getFunctionPrototypes();
	ITempTableInfo[] getTempTables(boolean includeInherited);
	IBufferInfo[] getBuffers(boolean includeInherited);
	IDatasetInfo[] getDatasets(boolean includeInherited);
	IDataSourceInfo[] getDataSources(boolean includeInherited);
	IQueryInfo[] getQueries(boolean includeInherited);
	IHandleInfo[] getHandles(boolean includeInherited);
}
