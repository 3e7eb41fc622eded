/*
 * Wraps a type's metadata so that lookups resolve through the project's code model. Superclass and
 * interface names become type objects first by direct name, then through the type's imports, and a
 * class with no resolvable superclass defaults to Progress.Lang.Object. Getters that take an
 * includeInherited flag gather the type's own members, then walk getSuperClass up the chain and
 * append each ancestor's protected and public members. Temp-tables, buffers, datasets and
 * variables go through the inherited update steps before they are returned, with temp-tables
 * handled before buffers and datasets. Resolved super types are written back into the wrapped
 * object, and the override marks, the cycle check and the full member list are cached in fields.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper for the 4GL type metadata
 */
public class TypeInfoWrapper extends CodeContainerInfoWrapper implements ITypeInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Ancestor members pass the getMemberInfos filter only with one of these modes, so private
	 * members of a superclass never appear in inherited lists. The type's own members are filtered
	 * this way only in the override check of getMethods.
	 */
	private static final AccessMode[] SUPER_ACCESS_MODES = new AccessMode[] {
			AccessMode.PROTECTED, AccessMode.PUBLIC };
	/**
	 * getInterfaces and getSuperClass cast this to TypeInfo, so they need that implementation;
	 * canInheritMembers checks the type first and answers false for any other.
	 */
	private ITypeInfo typeInfo;
	/**
	 * Set only by the three-argument constructor; when present, getParent returns it instead of
	 * building a package wrapper.
	 */
	private ICodeElementInfo parent;
	/**
	 * Becomes true after the first getMethods call, so override marks are computed once per
	 * wrapper and are not recomputed if the hierarchy changes later.
	 */
	private boolean isMethodStatusUpdated = false;
	/**
	 * Cache filled by getAllMembers; an empty list counts as not built, so a type with no members
	 * at all rebuilds on every call.
	 */
	private List<? super IMemberInfo> allMemberInfoList = new ArrayList<IMemberInfo>();
	/**
	 * Modification time of the source file at the last rebuild, compared with File.lastModified in
	 * getAllMembers.
	 */
	private long fileLastModified = 0;
	private boolean cachedIncludeInherited = false;
	/**
	 * Stays true until a cycle check passes. A check that finds a cycle leaves it true, so the
	 * walk and its log message run again on every later getSuperClass call.
	 */
	private boolean firstCall = true;
	/**
	 * Read directly only once firstCall is false, which happens only after a passing check, so
	 * from then on it holds true.
	 */
	private boolean isTypeLevelNonRecursive = false;

	public TypeInfoWrapper(ITypeInfo typeInfo, ICodeModelContext context) {
		super(typeInfo, context);
		this.typeInfo = typeInfo;
	}

	/**
	 * getParent returns the given parent directly, so callers that know the enclosing element
	 * avoid a fresh package and library wrapper per call.
	 */
	public TypeInfoWrapper(ITypeInfo type, ICodeModelContext context, ICodeElementInfo parent) {
		this(type, context);
		this.parent = parent;
	}

	public ITypeInfo getTypeInfo() {
		return typeInfo;
	}
	
	public ITypeInfo[] getInterfaces() {
		TypeInfo typeInfo = (TypeInfo) this.typeInfo;
		// Resolution runs only when the stored interfaces are the shared empty constant, compared
		// by reference, and at least one interface name exists; otherwise the stored array is
		// returned unchanged.
		if (CodeInfoUtil.EMPTY_TYPEINFOS == typeInfo.getInterfaces() && typeInfo.getInterfaceNames().length > 0)
		{
			String interFaceNames[] = typeInfo.getInterfaceNames();
			List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
			
			for (String interfaceName : interFaceNames)
			{
				// Each name is looked up directly in the code model first and then through the
				// imports; names that resolve to nothing, or to this type itself, are dropped, so
				// the result can be shorter than the name list.
				ITypeInfo interfaceTypeInfo = context.getCodeModel().getType(interfaceName);
				
				if (interfaceTypeInfo == null)
					interfaceTypeInfo = getType(interfaceName, getImportedPackages());
				
				if (interfaceTypeInfo == null || typeInfo.equals(interfaceTypeInfo))
					continue;
				typeInfosList.add(interfaceTypeInfo);
			}
			
			// The resolved list is written back into the wrapped type, and the caller gets a
			// separate array with the same entries.
			typeInfo.setInterfaceTypeInfo(typeInfosList.toArray(new ITypeInfo[typeInfosList.size()]));
			return typeInfosList.toArray(new ITypeInfo[typeInfosList.size()]);
		}
		return typeInfo.getInterfaces();
	}

	public ITypeInfo getSuperClass() {
		return getSuperClass(false);
	}

	/**
	 * Resolution order: the stored super type, a code-model lookup by name, a lookup through the
	 * imports, then Progress.Lang.Object for classes. A found type is stored back with
	 * setSuperClassTypeInfo. Passing true skips the cycle check; the check's own walk passes true
	 * so it does not start checks inside the ancestors.
	 */
	private ITypeInfo getSuperClass(boolean ignoreRecursion) {
		ITypeInfo superClass = typeInfo.getSuperClass();
		TypeInfo typeInfo = (TypeInfo) this.typeInfo;
		
		if (superClass == null)
		{
			String superClassName = typeInfo.getSuperClassName();
			if (CorePdtUtil.isNotEmptyOrNull(superClassName))
			{
				// Skips the direct lookup when the type names itself as superclass, compared
				// ignoring case; the import lookup below can still run for that name.
				if (!typeInfo.getFullName().equalsIgnoreCase(superClassName))
				{
					superClass = context.getCodeModel().getType(superClassName);			
				}
				if ( superClass == null && getImportedPackages().length > 0)
				{
					superClass = getType(superClassName, getImportedPackages());
				}
			}
			// Interfaces get no default and keep a null superclass, which ends every inherited
			// member walk at them.
			if (superClass == null && !typeInfo.isInterface())
			{
				superClass = context.getCodeModel().getType("Progress.Lang.Object");
			}
			if(superClass!=null) {
				typeInfo.setSuperClassTypeInfo(superClass);
			}
		}

		// A detected cycle makes the public getSuperClass return null, so inherited walks stop at
		// this type instead of looping forever.
		if (!ignoreRecursion && !checkForRecursionInTypeHierarchy(superClass))
			return null;

		return superClass;
	}

	/**
	 * Walks up from this wrapper, collecting visited types in a set; meeting a type again means a
	 * cycle, which is logged and reported as false. Only TypeInfoWrapper ancestors are followed,
	 * and the first ancestor of another kind is treated as the end of the chain. Example: with A
	 * extends B and B extends A, the set becomes {A, B}, and B's superclass A is then found in it.
	 */
	private boolean checkForRecursionInTypeHierarchy(ITypeInfo superClass)
	{
		if (firstCall)
		{
			Set<ITypeInfo> typeHierarcy = new HashSet<ITypeInfo>();
			typeHierarcy.add(this);
			while (superClass != null)
			{
				if (typeHierarcy.contains(superClass))
				{
					StringBuilder typeHierarcyStr = new StringBuilder();
					// HashSet iteration order is unspecified, so the log lists the visited types
					// in no fixed order, followed by the repeated type.
					for (ITypeInfo info : typeHierarcy)
						typeHierarcyStr.append(info.getFullName() + "->");
					typeHierarcyStr.append(superClass.getFullName());
					OECommonServicesPlugin.log("com.daltelin.pdt.project", 
							"Recursion detected in type Hierarchy : " + typeHierarcyStr);
					isTypeLevelNonRecursive = false;
					return false;
				}
				if (!(superClass instanceof TypeInfoWrapper))
				{
					superClass = null;
				}
				else 
				{
					typeHierarcy.add(superClass);
					TypeInfoWrapper superClassWrapper = (TypeInfoWrapper) superClass;
					superClass = superClassWrapper.getSuperClass(true);
				}
			}
			isTypeLevelNonRecursive = true;
			firstCall = false;
		}
		return isTypeLevelNonRecursive;
	}

	/**
	 * Explicit imports are tried first: an import whose last dotted segment equals className,
	 * ignoring case, is looked up by its full text, and the first hit wins. Wildcard imports are
	 * tried only after that. A blank name, or a null or empty import list, gives null.
	 */
	private ITypeInfo getType(String className, String[] packages)
	{
		ITypeInfo type = null;
	
		if (className == null || className.trim().length() <= 0 || packages == null || packages.length <= 0)
		{
				return type;
		}
		for (String iPackage : packages)
		{
			if (iPackage.indexOf("*") != -1)
				continue;
			
			String[] name = iPackage.split("\\.");
			if (name[name.length - 1].equalsIgnoreCase(className))
			{
				type = context.getCodeModel().getType(iPackage.substring(0,iPackage.length())); 
				if (type != null)
					break;
			}
		}

		if(type == null)
		{
			int indexOfStar = -1;
			
			for (String iPackage : packages)
			{
				if ((indexOfStar = iPackage.indexOf("*")) == -1)
				{
					continue;
				}
				// Dropping the character before the star removes the trailing dot. Example: with
				// import lib.core.* and name Widget, the star is at index 9, substring(0, 8) gives
				// lib.core, and the lookup is for lib.core.Widget.
				type = context.getCodeModel().getType(iPackage.substring(0, indexOfStar-1) + "." + className);
				if (type != null)
					return type;
			}
		}
		return type;
	}

	/**
	 * On the first call only, each protected or public method of this type that equals a protected
	 * or public method anywhere up the superclass chain is marked as an override through
	 * setOverride, which needs MethodInfo instances. The wrapped type's full method list is then
	 * returned, private methods included.
	 */
	public IMethodInfo[] getMethods()
	{
		if (!this.isMethodStatusUpdated)
		{
			IMethodInfo[] methodInfos = this.getMemberInfos(typeInfo.getMethods(), SUPER_ACCESS_MODES).toArray(new IMethodInfo[0]);
			
			// getSuperClass returns null when there is no superclass or a cycle was found; that
			// gives an empty array here and no override marks.
			IMethodInfo[] superClassMethodInfos = getMethodInfos(getSuperClass());
			
			for (IMethodInfo info : methodInfos)
			{
				for (IMethodInfo superClassMethodInfo : superClassMethodInfos)
				{
					if (info.equals(superClassMethodInfo))
					{
						MethodInfo methodInfo = (MethodInfo)info;
						methodInfo.setOverride(true);
					}
				}
			}
			isMethodStatusUpdated= true;
		}
		return typeInfo.getMethods();
	}

	/**
	 * Collects the protected and public methods of the given type and of each of its ancestors,
	 * following getSuperClass from type to type; a null type gives an empty array.
	 */
	private IMethodInfo[] getMethodInfos(ITypeInfo typeInfo) {

		List<IMethodInfo> methodInfoList = new ArrayList<IMethodInfo>();
		
		ITypeInfo superClass = typeInfo;
		
		while (superClass != null)
		{
			Collections.addAll(methodInfoList, this.getMemberInfos(superClass.getMethods(), SUPER_ACCESS_MODES).toArray(new IMethodInfo[0]));
			superClass = superClass.getSuperClass();
		}
		
		return methodInfoList.toArray(new IMethodInfo[methodInfoList.size()]);
	}

	/**
	 * The cached member list is rebuilt when the source file is newer than the last build or the
	 * cache is empty. File.lastModified returns 0 for a missing file, so such a type rebuilds only
	 * while its cache is empty. A call with a different includeInherited flag than the cached
	 * list also rebuilds it.
	 */
	public IMemberInfo[] getAllMembers(boolean includeInherited) {
		
		// The File object is built only to read the modification time of the wrapped type's source
		// for the cache test.
		File sourceFile = new File(typeInfo.getFullPath());
		long lastModified = sourceFile.lastModified();
		if (lastModified > fileLastModified || allMemberInfoList.isEmpty() || includeInherited != cachedIncludeInherited) 
		{
			// Categories are appended in a fixed order: handles, variables, buffers, datasets,
			// data sources, methods, properties, events, queries, temp-tables, then data streams.
			// Data streams never include inherited ones, because getDataStreams takes no flag.
			allMemberInfoList = new ArrayList<IMemberInfo>();
			Collections.addAll(allMemberInfoList, this.getHandles(includeInherited));
			Collections.addAll(allMemberInfoList, this.getVariables(includeInherited));
			Collections.addAll(allMemberInfoList, this.getBuffers(includeInherited));
			Collections.addAll(allMemberInfoList, this.getDatasets(includeInherited));
			Collections.addAll(allMemberInfoList, this.getDataSources(includeInherited));
			Collections.addAll(allMemberInfoList, this.getMethods(includeInherited));
			Collections.addAll(allMemberInfoList, this.getProperties(includeInherited));
			Collections.addAll(allMemberInfoList, this.getEvents(includeInherited));
			Collections.addAll(allMemberInfoList, this.getQueries(includeInherited));
			Collections.addAll(allMemberInfoList, this.getTempTables(includeInherited));
			Collections.addAll(allMemberInfoList, this.getDataStreams());
			fileLastModified = lastModified;
			cachedIncludeInherited = includeInherited;
		}
		// Each call copies the cache into a new array, so callers can change the result without
		// touching the cache.
		return allMemberInfoList.toArray(new IMemberInfo[allMemberInfoList.size()]);
	}

	/**
	 * Own buffers are taken at every access mode, then each ancestor's protected and public
	 * buffers are appended, nearest ancestor first. Without inheritance, or when getSuperClass
	 * gives null, only own buffers are returned. On both paths, buffers not yet table-updated are
	 * updated before return.
	 */
	public IBufferInfo[] getBuffers(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IBufferInfo> bufferInfoList = new ArrayList<IBufferInfo>();
			Collections.addAll(bufferInfoList, getBuffers());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(bufferInfoList, this.getMemberInfos(superTypeInfo.getBuffers(), SUPER_ACCESS_MODES).toArray(new IBufferInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

			
				IBufferInfo[] bufferArray = bufferInfoList.toArray(new IBufferInfo[bufferInfoList.size()]);
				updateBuffers(bufferArray);
				
				return bufferArray;
			}
		}
		IBufferInfo[] bufferArray = getBuffers();
		updateBuffers(bufferArray);
		
		return bufferArray;
	}

	/**
	 * Only BufferInfo instances whose table is not yet updated reach updateBuffer, so repeated
	 * calls skip finished buffers and other implementations entirely.
	 */
	private void updateBuffers(IBufferInfo[] buffers)
	{
		// make sure the temp-tables are updated first
		getTempTables();
		
		List<IBufferInfo> updateBuffersList = new ArrayList<IBufferInfo>();
		
		for (IBufferInfo bufferInfo : buffers)
		{
			if (bufferInfo instanceof BufferInfo && !((BufferInfo) bufferInfo).isTableUpdated())
				updateBuffersList.add(bufferInfo);
		}
		
		if (updateBuffersList.isEmpty())
			return;
		
		for (IBufferInfo bufferInfo : updateBuffersList)
			updateBuffer(bufferInfo);
	}

	/**
	 * Follows the getBuffers pattern. getDatasets() already runs updateDatasets, so own datasets
	 * pass through that step on every path, and the combined array passes through it again.
	 */
	public IDatasetInfo[] getDatasets(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IDatasetInfo> datasetInfoList = new ArrayList<IDatasetInfo>();
			Collections.addAll(datasetInfoList, getDatasets());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(datasetInfoList,
							this.getMemberInfos(superTypeInfo.getDatasets(),SUPER_ACCESS_MODES).toArray(new IDatasetInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				IDatasetInfo[] datasetArray = datasetInfoList.toArray(new IDatasetInfo[datasetInfoList.size()]);
				updateDatasets(datasetArray);
				
				return datasetArray;
			}
		}
		IDatasetInfo[] datasets = getDatasets();
		updateDatasets(datasets);

		return getDatasets();
	}
	
	/**
	 * Temp-tables are refreshed first, then only DatasetInfo instances whose buffers are not yet
	 * updated are handed to updateDataset.
	 */
	private void updateDatasets(IDatasetInfo[] datasets) {
		getTempTables();
		List<IDatasetInfo> updateDatasetsList = new ArrayList<IDatasetInfo>();
		
		for (IDatasetInfo bufferInfo : datasets)
		{
			if (bufferInfo instanceof DatasetInfo && !((DatasetInfo) bufferInfo).isBuffersUpdated())
				updateDatasetsList.add(bufferInfo);
		}
		
		if (updateDatasetsList.isEmpty())
			return;
		
		for (IDatasetInfo datasetInfo : updateDatasetsList)
			updateDataset(datasetInfo);
	}

	/**
	 * Follows the inherited walk used for buffers but has no update step; handles, methods,
	 * properties, queries and events work the same way.
	 */
	public IDataSourceInfo[] getDataSources(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IDataSourceInfo> datasourceInfoList = new ArrayList<IDataSourceInfo>();
			Collections.addAll(datasourceInfoList, getDataSources());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(datasourceInfoList,
							this.getMemberInfos(superTypeInfo.getDataSources(),SUPER_ACCESS_MODES).toArray(new IDataSourceInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return datasourceInfoList.toArray(new IDataSourceInfo[datasourceInfoList.size()]);
			}
		}
		return getDataSources();
	}

	/**
	 * Handles come before variables, and both honour the includeInherited flag.
	 */
	public IVariableInfo[] getAllVariables(boolean includeInherited) {
		List<? super IVariableInfo> variableInfoList = new ArrayList<IVariableInfo>();
		Collections.addAll(variableInfoList, this.getHandles(includeInherited));
		Collections.addAll(variableInfoList, this.getVariables(includeInherited));
		return variableInfoList.toArray(new IVariableInfo[variableInfoList.size()]);
	}

	public IHandleInfo[] getHandles(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IHandleInfo> handleInfoList = new ArrayList<IHandleInfo>();
			Collections.addAll(handleInfoList, getHandles());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(handleInfoList,
							this.getMemberInfos(superTypeInfo.getHandles(),SUPER_ACCESS_MODES).toArray(new IHandleInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return handleInfoList.toArray(new IHandleInfo[handleInfoList.size()]);
			}
		}
		return getHandles();
	}

	/**
	 * Own methods come through getMethods(), so the first call also sets the override marks. An
	 * overridden method appears once for each type in the chain that declares it.
	 */
	public IMethodInfo[] getMethods(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IMethodInfo> methodInfoList = new ArrayList<IMethodInfo>();
			Collections.addAll(methodInfoList, getMethods());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(methodInfoList,
							this.getMemberInfos(superTypeInfo.getMethods(),SUPER_ACCESS_MODES).toArray(new IMethodInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return methodInfoList.toArray(new IMethodInfo[methodInfoList.size()]);
			}
		}
		return getMethods();
	}	

	/**
	 * Keeps members whose access mode equals one in the list, in their original order. The break
	 * adds a member at most once, even if a mode is listed twice; an empty input gives an empty
	 * list.
	 */
	private List<? super IMemberInfo> getMemberInfos(IMemberInfo[] memberInfos, AccessMode[] accessModes)
	{
		List<? super IMemberInfo> memberInfoList = new ArrayList<IMemberInfo>();
		
		for (IMemberInfo info : memberInfos)
		{
			for (AccessMode mode : accessModes)
			{
				if (mode.equals(info.getAccessMode()))
				{
					memberInfoList.add(info);
					break;
				}
			}
		}
		return memberInfoList;
	}

	/**
	 * Builds new EventInfoWrapper objects with this wrapper as parent on every call, so two calls
	 * return distinct wrapper instances.
	 */
	public IEventInfo[] getEvents() {
		IEventInfo [] baseEvents = typeInfo.getEvents();
		IEventInfo [] wrappedEvents = new IEventInfo[baseEvents.length];
		for (int i = 0; i < baseEvents.length; ++i)
			wrappedEvents[i] = new EventInfoWrapper(baseEvents[i], context, this);

		return wrappedEvents;
	}
	
	public IPropertyInfo[] getProperties(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IPropertyInfo> propertyInfoList = new ArrayList<IPropertyInfo>();
			Collections.addAll(propertyInfoList, getProperties());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(propertyInfoList,
							this.getMemberInfos(superTypeInfo.getProperties(),SUPER_ACCESS_MODES).toArray(new IPropertyInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return propertyInfoList.toArray(new IPropertyInfo[propertyInfoList.size()]);
			}
		}
		return getProperties();
	}

	public IQueryInfo[] getQueries(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IQueryInfo> queryInfoList = new ArrayList<IQueryInfo>();
			Collections.addAll(queryInfoList, getQueries());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(queryInfoList,
							this.getMemberInfos(superTypeInfo.getQueries(),SUPER_ACCESS_MODES).toArray(new IQueryInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return queryInfoList.toArray(new IQueryInfo[queryInfoList.size()]);
			}
		}
		return getQueries();
	}

	/**
	 * Same walk as getBuffers. Own temp-tables already had the like-table step applied through
	 * getTempTables(), and the combined array, ancestors included, goes through it once more.
	 */
	public ITempTableInfo[] getTempTables(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<ITempTableInfo> tempTableInfoList = new ArrayList<ITempTableInfo>();
			Collections.addAll(tempTableInfoList, getTempTables());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(tempTableInfoList,
							this.getMemberInfos(superTypeInfo.getTempTables(),SUPER_ACCESS_MODES).toArray(new ITempTableInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				
				ITempTableInfo[] array = tempTableInfoList.toArray(new ITempTableInfo[tempTableInfoList.size()]);
				updateTempTables(array);
				
				return array;
			}
		}
		
		ITempTableInfo[] tempTables = getTempTables();
		updateTempTables(tempTables);
		
		return tempTables;
	}
	
	/**
	 * Because this override applies the like-table step, every caller gets temp-tables already
	 * updated, including updateBuffers and updateDatasets.
	 */
	@Override
	public ITempTableInfo[] getTempTables() {
		ITempTableInfo[] tempTables = super.getTempTables();
		updateTempTables(tempTables);
		
		return tempTables;
	}
	
	@Override
	public IDatasetInfo[] getDatasets() {
		IDatasetInfo[] datasets = super.getDatasets();
		updateDatasets(datasets);
		return datasets;
	}
	
	/**
	 * getVariables(boolean) collects own variables from here, so they are already passed through
	 * updateAllVariables before being combined.
	 */
	public IVariableInfo[] getVariables() {
		IVariableInfo[] variableInfos = super.getVariables();
		updateAllVariables(variableInfos);
		return variableInfos;
	}

	/**
	 * Only TempTableInfo instances whose like table is not yet updated are collected and passed as
	 * one array; nothing is called when none need it.
	 */
	private void updateTempTables(ITempTableInfo[] tables)
	{
		// updating like table wrt building the type info
		List<ITempTableInfo> updateTempTableList = new ArrayList<ITempTableInfo>();
		for (ITempTableInfo tempTableInfo : tables)
		{
			if (tempTableInfo instanceof TempTableInfo && !((TempTableInfo) tempTableInfo).isLikeTableUpdate())
			{
				updateTempTableList.add(tempTableInfo);
			}
		}
		
		if (!updateTempTableList.isEmpty())
			upDateAllTempTables(updateTempTableList.toArray(new ITempTableInfo[updateTempTableList.size()]));
	}

	/**
	 * Same walk as getBuffers; on both paths the returned array goes through updateAllVariables
	 * before return.
	 */
	public IVariableInfo[] getVariables(boolean includeInherited) 
	{
		IVariableInfo[] array = null;
		
		if (includeInherited && canInheritMembers()) 
		{
			List<IVariableInfo> variableInfoList = new ArrayList<IVariableInfo>();
			Collections.addAll(variableInfoList, getVariables());

			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do {
					Collections.addAll(variableInfoList,
							this.getMemberInfos(superTypeInfo.getVariables(),SUPER_ACCESS_MODES).toArray(new IVariableInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				array = variableInfoList.toArray(new IVariableInfo[variableInfoList.size()]);
				updateAllVariables(array);
				return array;
			}
		}
		array = getVariables();
		updateAllVariables(array);
		
		return array;
	}

	public IMethodInfo[] getConstructors() {
		return typeInfo.getConstructors();
	}

	public IFunctionInfo[] getFunctionPrototypes() {
		return typeInfo.getFunctionPrototypes();
	}

	public String[] getImportedPackages() {
		return typeInfo.getImportedPackages();
	}

	public String getPackageName() {
		return typeInfo.getPackageName();
	}

	public IPropertyInfo[] getProperties() {
		return typeInfo.getProperties();
	}

	public boolean isFinal() {
		return typeInfo.isFinal();
	}

	public boolean isInterface() {
		return typeInfo.isInterface();
	}

	public boolean isSerializable() {
		return typeInfo.isSerializable();
	}

	public boolean isResolved() {
		return typeInfo.isResolved();
	}

	public boolean isAbstract() {
		return typeInfo.isAbstract();
	}
	
	@Override
	public String toString() {
		return "TypeInfoWrapper for " + this.getFullName();
	}

	/**
	 * Casts whatever getParent returns, so the parent must be a code folder; a null parent gives
	 * null.
	 */
	public ICodeFolderInfo getCodeFolder() {
		return (ICodeFolderInfo) this.getParent();
	}

	/**
	 * An explicit parent wins. Otherwise the wrapped type's parent must be an IPackageInfo, and a
	 * new PackageInfoWrapper is built on each call around it and a new LibraryInfoWrapper for its
	 * library.
	 */
	public ICodeElementInfo getParent() {
		if (parent != null)
			return parent;
		IPackageInfo packageInfo = (IPackageInfo) typeInfo.getParent();
		if (packageInfo != null)
			return new PackageInfoWrapper(packageInfo, 
					new LibraryInfoWrapper(packageInfo.getLibrary(), context), context);
		else
			return null;
	}

	public ICodeElementInfo[] findMembers(String name) {
		return findMembers(name, -1);
	}

	public ICodeElementInfo[] findMembers(String name, int type) {
		return typeInfo.findMembers(name, type);
	}

	/**
	 * Compares the name, ignoring case, with each ancestor's full name, starting at the
	 * superclass, so a type does not count as inherited from itself. A null or empty name gives
	 * false, and a cycle gives false because getSuperClass returns null.
	 */
	public boolean isInheritedFrom(String qualifiedName) 
	{
		if (CorePdtUtil.isNotEmptyOrNull(qualifiedName))
		{
			for (ITypeInfo superType = getSuperClass(); superType !=  null; superType = superType.getSuperClass())
			{
				if (qualifiedName.equalsIgnoreCase(superType.getFullName()))
					return true;
			}
		}
		else
			return false;
		return false;
	}



	/**
	 * Own events come back wrapped by getEvents(); ancestor events are wrapped too whenever the
	 * ancestor is itself a TypeInfoWrapper.
	 */
	public IEventInfo[] getEvents(boolean includeInherited) {
		if (includeInherited && canInheritMembers()) 
		{
			List<IEventInfo> events = new ArrayList<IEventInfo>();
			Collections.addAll(events, getEvents());
			
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null) 
			{
				do 
				{
					Collections.addAll(events, this.getMemberInfos(superTypeInfo.getEvents(),SUPER_ACCESS_MODES).toArray(new IEventInfo[0]));
				} 
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);

				return events.toArray(new IEventInfo[events.size()]);
			}
		}
		return getEvents();
	}

	/**
	 * Unlike getSuperClass, this looks only through the imports, so a name not reachable through
	 * an import yields null.
	 */
	public ITypeInfo resolveType(String className) {
		return getType(className, getImportedPackages());
	}

	/**
	 * Equality and hash both come from the wrapped type, which keeps them consistent with each
	 * other for the HashSet used by the cycle check.
	 */
	@Override
	public boolean equals(Object obj) {
		return typeInfo.equals(obj);
	}

	@Override
	public int hashCode() {
		return typeInfo.hashCode();
	}

	/**
	 * Only TypeInfo instances qualify. With no super class name, anything may inherit, interfaces
	 * included, unless getName() equals PROGRESS.LANG.OBJECT ignoring case. With a super class
	 * name, interfaces are excluded.
	 */
	private boolean canInheritMembers()
	{
		if (typeInfo instanceof TypeInfo)
		{
		    String superName = ((TypeInfo)typeInfo).getSuperClassName();
		    if (superName == null)
			{
				return !("PROGRESS.LANG.OBJECT".equalsIgnoreCase(getName()));        	
			}

			return !isInterface();
		}
		return false;
	}

	public boolean isBrowsable() {
		return true;
	}
	
	@Override
	public String getRfilePath() {
		// The null check lets this run without a wrapped type, unlike the other delegating
		// methods, which would throw.
		if (typeInfo == null)
			return null;

		return typeInfo.getRfilePath();
	}

	@Override
	public boolean isGeneric() {
		return typeInfo.isGeneric();
	}

	/**
	 * Scalar arguments pass through unchanged. Object types are rebuilt as a DataType named by the
	 * full type name, carrying a new TypeInfoWrapper that shares this context, so member lookups
	 * on the argument use the wrapper's resolution and inheritance logic.
	 */
	@Override
	public IDataType[] getGenericArguments() {
		IDataType[] genericArguments = typeInfo.getGenericArguments();
		IDataType[] wrappedTypes = new IDataType[genericArguments.length];
		for (int i = 0; i < genericArguments.length; i++) {
			if (genericArguments[i].isScalar()) {
				wrappedTypes[i] = genericArguments[i];
			} else {
				DataType wrappedDataType = new DataType(genericArguments[i]
						.getObjectType().getFullName());
				wrappedDataType.setTypeInfo(new TypeInfoWrapper(
						genericArguments[i].getObjectType(), context));
				wrappedTypes[i] = wrappedDataType;
			}
		}
		return wrappedTypes;
	}

	public boolean isConstructedType() {
		return typeInfo.isConstructedType();
	}
	
	public int getArrayRank() {
		return typeInfo.getArrayRank();
	}


	public boolean isInsidePL() {
		return typeInfo.isInsidePL();
	}

	public long getOffset() {
		return typeInfo.getOffset();
	}

	public String getRelativePath() {
		return typeInfo.getRelativePath();
	}
}
