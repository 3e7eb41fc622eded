/*
 * Adapts a type from the OTM object model to the metadata ITypeInfo interface, so metadata
 * consumers can read its members, supertypes, package parent and descriptor. The no-argument
 * member getters share one lazy step: the first call to any of them runs readMemberInfos, which
 * sorts the wrapped type's direct members by element type and fills the method, variable, property
 * and event caches together. The includeInherited variants instead filter a fresh
 * getMembers(includeInherited) result and keep it behind a soft reference, one for each flag
 * value. Categories the OTM model lacks return CodeInfoUtil constants, and equality and hashing
 * delegate to the wrapped OTM type.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.core.metadata.impl.ElementDescriptor;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.otm.EventInfo;
import com.daltelin.core.otm.MethodInfo;
import com.daltelin.core.otm.OTM;
import com.daltelin.core.otm.PropertyInfo;
import com.daltelin.core.otm.VariableInfo;
import com.daltelin.core.reflect.IParameter;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapts an OTM type (com.daltelin.core.ooabl.model.ITypeInfo) to the metadata ITypeInfo
 * interface. Member arrays are built lazily from the wrapped type and cached per instance.
 * Categories the OTM model has no notion of (queries, temp-tables, frames and so on) return shared
 * empty arrays. This wrapper assumes obTypeInfo is non-null everywhere except getRfilePath.
 */
public class TypeInfoOTMWrapper implements ITypeInfo { 

	private static final long serialVersionUID = 1L; 
	
	/**
	 * Wrapped OTM type. Every accessor dereferences it without a check except getRfilePath, so the
	 * constructor must be given a non-null value.
	 */
	private com.daltelin.core.ooabl.model.ITypeInfo obTypeInfo = null;
	
    /**
     * Lazy caches where null means not yet read. methodInfo, variableInfos, propertyInfos and
     * events are always assigned together by readMemberInfos, while constructorInfos is filled on
     * its own by getConstructors.
     */
    private IMethodInfo[] constructorInfos = null;
    private IMethodInfo[] methodInfo = null;
    private ITypeInfo[] interfacesTypeInfos = null;
	private IVariableInfo[] variableInfos = null;
	private IPropertyInfo[] propertyInfos = null;
	private IEventInfo[] events = null;
	/**
	 * Passed on to every wrapper this class creates (interfaces, superclass and package parent),
	 * so one model is shared along any navigation from this type.
	 */
	private final transient ICodeModel codeModel;

	/*
	 * the element descriptor for this type
	 */
	private transient IElementDescriptor elementDescriptor = null;

	/**
	 * Creates a wrapper around the given OTM type info.
	 * @param obTypeInfo
	 * @param codeModel
	 */
	public TypeInfoOTMWrapper(com.daltelin.core.ooabl.model.ITypeInfo obTypeInfo,
							  ICodeModel codeModel) {
		// Neither argument is checked, and equals and hashCode depend on obTypeInfo being set
		// here.
		this.obTypeInfo = obTypeInfo;
		this.codeModel = codeModel;
	}

	// returns a combined set of IVariableInfo, IMethodInfo, IPropertyInfo and
	// IEventInfo lists
	@Override
	public IMemberInfo[] getAllMembers(boolean includeInherited) {
		// Concatenates the includeInherited variants in the order variables, methods, properties,
		// events; getConstructors is not called. For example 2 variables, 3 methods, 1 property
		// and no events give 6 entries: variables at 0–1, methods at 2–4 and the property at 5.
		List<? super IMemberInfo> memberInfoList = new ArrayList<IMemberInfo>();
		// Get all Variable info items
		Collections.addAll(memberInfoList, getVariables(includeInherited));
		// Get all method info items
		Collections.addAll(memberInfoList, getMethods(includeInherited));
		// Get all property info items
		Collections.addAll(memberInfoList, getProperties(includeInherited));
		// Get all event info items
		Collections.addAll(memberInfoList, getEvents(includeInherited));
		return memberInfoList.toArray(new IMemberInfo[memberInfoList.size()]);
	}	

	@Override
	public IVariableInfo[] getAllVariables(boolean includeInherited) {
		// Copying into a new list and array means the caller gets an array separate from the one
		// held by the soft reference that getVariables(boolean) returns directly.
		List<? super IVariableInfo> variableInfoList = new ArrayList<IVariableInfo>();
		// Get all Variable info items
		Collections.addAll(variableInfoList, getVariables(includeInherited));
		return variableInfoList.toArray(new IVariableInfo[variableInfoList.size()]);
	}

	@Override
	public IMethodInfo[] getConstructors() {
		//see if we have a cached ref
		if(constructorInfos == null){
			// This overload converts every entry without filtering by element type, and it returns
			// the EMPTY_METHODINFOS constant for a null or empty input, so after this line the
			// cache holds an array.
			constructorInfos = getMethodInfos(obTypeInfo.getConstructors());
		}
		
		// The cached array is passed through CorePdtUtil.cloneArray instead of being handed out
		// directly, the same pattern used by the other cached getters.
		return (constructorInfos == null) 
				? CodeInfoUtil.EMPTY_METHODINFOS
				: CorePdtUtil.cloneArray(constructorInfos);
	}

	@Override
	public ITypeInfo[] getInterfaces() {
		//see if we have a cached ref
		if(interfacesTypeInfos == null){
			// The for-each loop below dereferences this array, so the OTM type must return a
			// non-null array here, even if it is empty.
			com.daltelin.core.ooabl.model.ITypeInfo[] typeInfos = obTypeInfo.getInterfaces();
			
			List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
			for (com.daltelin.core.ooabl.model.ITypeInfo info : typeInfos) {
				// Interface wrappers are created once and cached. Because getSuperClass and
				// getParent create new wrappers on each call, compare wrappers with equals rather
				// than ==.
				typeInfoList.add(new TypeInfoOTMWrapper(info, codeModel));
			}
			//shrink to size
			interfacesTypeInfos = typeInfoList.toArray(new ITypeInfo[0]);
		}
		
		return (interfacesTypeInfos == null) 
				? CodeInfoUtil.EMPTY_TYPEINFOS
				: CorePdtUtil.cloneArray(interfacesTypeInfos);
	}

	@Override
	public IMethodInfo[] getMethods() {
		//see if we have a cached ref
		if(methodInfo == null){
			// Fills the variable, property and event caches as a side effect, so a later
			// getVariables(), getProperties() or getEvents() call does not read the members again.
			readMemberInfos(obTypeInfo.getMembers());
		}
		
		return (methodInfo == null) 
					? CodeInfoUtil.EMPTY_METHODINFOS
					: CorePdtUtil.cloneArray(methodInfo);
	}

	/**
	 * One soft reference for each includeInherited value. The garbage collector may clear either
	 * one, and the next call then rebuilds the array from the OTM type.
	 */
	private transient SoftReference<IMethodInfo[]> allMethods = null;
	private transient SoftReference<IMethodInfo[]> localMethods = null;
	/**
	 * Returns the referent if it is still live; otherwise it filters getMembers(includeInherited)
	 * down to element type 1 through getMethodInfos. Nothing is stored here, because the public
	 * caller stores the result.
	 */
	private IMethodInfo[] getMethods(SoftReference<IMethodInfo[]> softReference, boolean includeInherited) {
		IMethodInfo[] methods = null;
		if(softReference != null){
			methods = softReference.get();
		}
		
		if(methods == null){
			//get methods
			return (getMethodInfos(obTypeInfo.getMembers(includeInherited)));
		}
		
		return methods;
	}
	
	@Override
	public IMethodInfo[] getMethods(boolean includeInherited) {		
		IMethodInfo[] methods = null;
		
		if(includeInherited){
			// On a hit this replaces the old SoftReference with a new one to the same array, and
			// on a miss it stores the rebuilt array. The array itself is returned without
			// cloneArray, so callers share it until the reference is cleared.
			methods = getMethods(allMethods, includeInherited);
			allMethods = new SoftReference<IMethodInfo[]>(methods);
		}else{
			methods = getMethods(localMethods, includeInherited);
			localMethods = new SoftReference<IMethodInfo[]>(methods);
		}
		
		return methods;
	}

	@Override
	public String getPackageName() {
		return obTypeInfo.getPackageName();
	}

	@Override
	public IPropertyInfo[] getProperties() {
		//see if we have a cached ref
		if(propertyInfos == null){
			// As in getMethods(), one readMemberInfos call fills all four member caches.
			readMemberInfos(obTypeInfo.getMembers());
		}		
		
		return (propertyInfos == null) 
					? CodeInfoUtil.EMPTY_PROPERTYINFOS
					: CorePdtUtil.cloneArray(propertyInfos);
	}

	private transient SoftReference<IPropertyInfo[]> allProperties = null;
	private transient SoftReference<IPropertyInfo[]> localProperties = null;
	/**
	 * Same lookup as the method helper, but it keeps only element type 10 through
	 * getPropertyInfos.
	 */
	private IPropertyInfo[] getProperties(SoftReference<IPropertyInfo[]> softReference, boolean includeInherited) {
		IPropertyInfo[] properties = null;
		if(softReference != null){
			properties = softReference.get();
		}
		
		if(properties == null){
			return (getPropertyInfos(obTypeInfo.getMembers(includeInherited)));
		}
		
		return properties;
	}

	@Override
	public IPropertyInfo[] getProperties(boolean includeInherited) {
		IPropertyInfo[] properties = null;
		
		// Same store-after-lookup pattern as getMethods(boolean). The inherited and local arrays
		// are cached separately, so toggling the flag never returns the other variant's array.
		if(includeInherited){
			properties = getProperties(allProperties, includeInherited);
			allProperties = new SoftReference<IPropertyInfo[]>(properties);
		}else{
			properties = getProperties(localProperties, includeInherited);
			localProperties = new SoftReference<IPropertyInfo[]>(properties);
		}
		
		return properties;
	}

	@Override
	public ITypeInfo getSuperClass() {
		// A new wrapper is created on every call, with no caching. The result is null when the OTM
		// type has no base type.
		com.daltelin.core.ooabl.model.ITypeInfo baseType = obTypeInfo.getBaseType();
		
		return baseType == null ? null : new TypeInfoOTMWrapper(baseType, codeModel);
	}

	private transient SoftReference<IVariableInfo[]> allVariables = null;
	private transient SoftReference<IVariableInfo[]> localVariables = null;
	/**
	 * Same lookup as the method helper, but it keeps only element type 2 through getVariableInfos.
	 */
	private IVariableInfo[] getVariables(SoftReference<IVariableInfo[]> softReference, boolean includeInherited) {
		IVariableInfo[] variables = null;
		if(softReference != null){
			variables = softReference.get();
		}
		
		if(variables == null){
			return getVariableInfos(obTypeInfo.getMembers(includeInherited));
		}
		
		return variables;
	}

	@Override
	public IVariableInfo[] getVariables(boolean includeInherited) {
		IVariableInfo[] variables = null;
		
		// Same store-after-lookup pattern as the method and property variants, and likewise
		// returns the array that the soft reference holds.
		if(includeInherited){
			variables = getVariables(allVariables, includeInherited);
			allVariables = new SoftReference<IVariableInfo[]>(variables);
		}else{
			variables = getVariables(localVariables, includeInherited);
			localVariables = new SoftReference<IVariableInfo[]>(variables);
		}
		
		return variables;

	}

	@Override
	public boolean isFinal() {
		return obTypeInfo.isFinal();
	}

	@Override
	public boolean isInterface() {
		return obTypeInfo.isInterface();
	}

	@Override
	public boolean isSerializable() {
		return obTypeInfo.isSerializable();
	}

	@Override
	public boolean isResolved() {
		// Reports true whatever the wrapped type is.
		return true;
	}

	@Override
	public boolean isAbstract() {
		return obTypeInfo.isAbstract();
	}

	@Override
	public IMemberInfo[] getAllMembers() {
		// Unlike getAllMembers(boolean), this version uses the cached direct-member getters and
		// includes constructors, in the order variables, constructors, methods, properties,
		// events. accept walks exactly this list.
		List<IMemberInfo> memberInfoList = new ArrayList<IMemberInfo>();
		// Get all Variable info items
		Collections.addAll(memberInfoList, getVariables());
		// Get all constructor infos items
		Collections.addAll(memberInfoList, getConstructors());
		// Get all method infos items
		Collections.addAll(memberInfoList, getMethods());
		// Get all property infos items
		Collections.addAll(memberInfoList, getProperties());
		// Get all event infos items
		Collections.addAll(memberInfoList, getEvents());

		return memberInfoList.toArray(new IMemberInfo[memberInfoList.size()]);
	}
	
	@Override
	public String getFullName() {	
		// generic types use display name
		if (obTypeInfo.isConstructedType()){
			return obTypeInfo.getDisplayName();
		}
		
		return obTypeInfo.getName();
	}

	@Override
	public String getFullPath() {
		return obTypeInfo.getFullName();
	}

	@Override
	public String getName() {
		return obTypeInfo.getShortName();
	}

	@Override
	public IVariableInfo[] getVariables() {
		//see if we have a cached ref
		if(variableInfos == null){
			// Shares the readMemberInfos step with getMethods(), getProperties() and getEvents().
			readMemberInfos(obTypeInfo.getMembers());
		}
		
		return (variableInfos == null) 
				? CodeInfoUtil.EMPTY_VARIABALEINFOS
				: CorePdtUtil.cloneArray(variableInfos);
	}


	@Override
	public IEventInfo[] getEvents() {
		//see if we have a cached ref
		if(events == null){
			// Reaches the same shared step, so whichever of the four getters runs first pays for
			// reading all of them.
			readMemberInfos(obTypeInfo.getMembers());
		}
			
		return (events == null) 
				? CodeInfoUtil.EMPTY_EVENTSINFOS
				: CorePdtUtil.cloneArray(events);
	}

	@Override
	public boolean isProcedure() {
		return false;
	}

	// element types: 1 = method, 2 = variable, 10 = property, 11 = event
	private void readMemberInfos(com.daltelin.core.ooabl.model.IMemberInfo[] members){		
		// A null or empty member array sets all four caches to the EMPTY constants, so they become
		// non-null and are not read again. Members whose element type is not 1, 2, 10 or 11 are
		// dropped.
		if (members != null && members.length > 0) {
			List<IMethodInfo> methodInfoList = new ArrayList<IMethodInfo>();
			List<IVariableInfo> variableInfoList = new ArrayList<IVariableInfo>();
			List<IPropertyInfo> propertyInfoList = new ArrayList<IPropertyInfo>();
			List<IEventInfo> events = new ArrayList<IEventInfo>();
			
			for(com.daltelin.core.ooabl.model.IMemberInfo info : members){
				// Each case casts to the OTM class that matches its code, so a member whose type
				// code disagrees with its class throws ClassCastException. For example [method,
				// property, variable] yields one entry in each of the method, property and
				// variable arrays and a zero-length events array.
				switch (info.getElementType()) {
					case 1:
						methodInfoList.add(getMethodInfo((com.daltelin.core.ooabl.model.IMethodInfo)info));
						break;
					case 2:
						variableInfoList.add(getVariableInfo((VariableInfo)info));
						break;					
					case 10:
						propertyInfoList.add(getPropertyInfo((PropertyInfo)info));
						break;					
					case 11:
						events.add(getEventInfo((EventInfo)info));
						break;
					default:
						break;
				}
			}
			//shrink to size
			methodInfo = methodInfoList.toArray(new IMethodInfo[0]);
			variableInfos = variableInfoList.toArray(new IVariableInfo[0]);
			propertyInfos = propertyInfoList.toArray(new IPropertyInfo[0]);
			// The this. prefix is needed because the local list named events shadows the field.
			this.events = events.toArray(new IEventInfo[events.size()]);
		}else{
			methodInfo = CodeInfoUtil.EMPTY_METHODINFOS;
			variableInfos = CodeInfoUtil.EMPTY_VARIABALEINFOS;
			propertyInfos = CodeInfoUtil.EMPTY_PROPERTYINFOS;
			this.events = CodeInfoUtil.EMPTY_EVENTSINFOS;
		}
	}

	/**
	 * Builds a metadata event whose parent is this wrapper, copying the name, access mode and
	 * modifier flags from the OTM event.
	 */
	private IEventInfo getEventInfo(EventInfo info) {
		com.daltelin.core.metadata.impl.EventInfo eventInfo = new com.daltelin.core.metadata.impl.EventInfo(this);
		eventInfo.setName(info.getShortName());
		eventInfo.setAccessMode(getAccessMode(info)); 
		eventInfo.setFinal(info.isFinal());
		eventInfo.setConstructor(info.isConstructor());
		eventInfo.setStatic(info.isStatic());
		eventInfo.setAbstract(info.isAbstract());
		
		// A return type is set only when the OTM event object is also an OTM MethodInfo. A known
		// data type is looked up first, and only if that lookup returns null is one created from
		// the same return value.
		if (info instanceof MethodInfo) {
			MethodInfo mInfo = (MethodInfo)info;
			IDataType dataType = DataTypes.getDataType(mInfo.getReturnValue());
			if (dataType == null) {
				dataType = DataTypes.createDataType(mInfo.getReturnValue());
			}
			eventInfo.setReturnType(dataType, mInfo.getExtent());
		}
		
		// Process delegates
		String delegateName = info.getDelegateName(); 
		// A non-empty delegate name marks the event as a delegate and makes its data type from
		// that name. A null or empty name instead leads to setSignature(true).
		if(delegateName != null && delegateName.length() != 0){
			eventInfo.setDelegate(true);
			IDataType delegateDataType = 
				DataTypes.createDataType(delegateName);
			eventInfo.setDelegateDataType(delegateDataType);
		} else {
			eventInfo.setSignature(true);
		}
		
		//process params
		eventInfo.setParameters(getParameterInfos(info.getParameters(), eventInfo));		
		
		return eventInfo;
	}


	/**
	 * Keeps element type 2 only. A null or empty input returns the EMPTY constant, but a non-empty
	 * input with no variables returns a new zero-length array; for example three method members
	 * give new IVariableInfo[0].
	 */
	private IVariableInfo[] getVariableInfos(com.daltelin.core.ooabl.model.IMemberInfo[] memberInfos) {		
		List<IVariableInfo> variableInfoList = null;
		if (memberInfos != null && memberInfos.length > 0) {
			variableInfoList = new ArrayList<IVariableInfo>();
			for(com.daltelin.core.ooabl.model.IMemberInfo info : memberInfos){
				if(info.getElementType() == 2){
					variableInfoList.add(getVariableInfo((VariableInfo)info));
				} 
			}	
		}
		return	(variableInfoList == null)
				? CodeInfoUtil.EMPTY_VARIABALEINFOS
				: variableInfoList.toArray(new IVariableInfo[0]);
	}

	/**
	 * The parent is always this wrapper, even for inherited members that come from
	 * getMembers(true). The data type comes from the OTM ABL data type's toDataType conversion.
	 */
	private IVariableInfo getVariableInfo(VariableInfo info){
		VariableInfo v = info;
		com.daltelin.core.metadata.impl.VariableInfo variableInfo = new com.daltelin.core.metadata.impl.VariableInfo(this);
		variableInfo.setName(v.getShortName());	
		variableInfo.setAccessMode(getAccessMode(v)); 
		variableInfo.setExtent(v.getExtent());
		variableInfo.setStatic(v.isStatic());
		variableInfo.setAbstract(v.isAbstract());
		variableInfo.setDataType(v.getABLDataType().toDataType());
		variableInfo.setFinal(v.isFinal());
		// no-undo doesn't exist in OTM
		variableInfo.setNoUndo(false);
		return (IVariableInfo)variableInfo;
	}

	private IPropertyInfo[] getPropertyInfos(com.daltelin.core.ooabl.model.IMemberInfo[] memberInfos) {		
		List<IPropertyInfo> propertyInfoList = null;
		if (memberInfos != null && memberInfos.length > 0) {
			propertyInfoList = new ArrayList<IPropertyInfo>();
			for(com.daltelin.core.ooabl.model.IMemberInfo info : memberInfos){
				if(info.getElementType() == 10){
					propertyInfoList.add(getPropertyInfo((PropertyInfo)info));
				} 
			}	
		}
		return	(propertyInfoList == null)
				? CodeInfoUtil.EMPTY_PROPERTYINFOS
				: propertyInfoList.toArray(new IPropertyInfo[0]);
	}

	/**
	 * Like variables, every property is parented to this wrapper whatever type declared it.
	 */
	private IPropertyInfo getPropertyInfo(PropertyInfo info){
		PropertyInfo p = info;
		com.daltelin.core.metadata.impl.PropertyInfo propertyInfo = new com.daltelin.core.metadata.impl.PropertyInfo(this);
		propertyInfo.setName(p.getShortName());
		propertyInfo.setExtent(p.getExtent());
		propertyInfo.setAccessMode(getAccessMode(p)); 
		propertyInfo.setStatic(p.isStatic());
		propertyInfo.setAbstract(p.isAbstract());
        propertyInfo.setCanRead(p.hasGetter());
        // Getter access is tested as public, then protected, then private as the fallback. A
        // property whose getter is neither public nor protected gets PRIVATE even when hasGetter
        // is false.
        AccessMode getAccessMode = (p.isGetterPublic()) ?
        		AccessMode.PUBLIC :
        			(p.isGetterProtected()) ?
            				AccessMode.PROTECTED : AccessMode.PRIVATE;
        propertyInfo.setGetAccessMode(getAccessMode);
        		        
        propertyInfo.setCanWrite(p.hasSetter());
        // The setter follows the same public, protected, private order, independent of hasSetter.
        AccessMode setAccessMode = (p.isSetterPublic()) ?
        		AccessMode.PUBLIC :
        			(p.isSetterProtected()) ?
        				AccessMode.PROTECTED : AccessMode.PRIVATE;
        propertyInfo.setSetAccessMode(setAccessMode);

        propertyInfo.setDataType(p.getABLDataType().toDataType());
        
        propertyInfo.setFinal(p.isFinal());
        propertyInfo.setStatic(p.isStatic());
                
        propertyInfo.setIndexed(p.isIndexed());
        
		// no-undo doesn't exist in OTM
		propertyInfo.setNoUndo(false);
        
		return (IPropertyInfo)propertyInfo;
	}

	/**
	 * Keeps element type 11 only. Nothing caches this result, so getEvents(boolean) rebuilds its
	 * event infos on each call.
	 */
	private IEventInfo[] getEvents(com.daltelin.core.ooabl.model.IMemberInfo[] memberInfos) {		
		List<IEventInfo> events = null;
		if (memberInfos != null && memberInfos.length > 0) {
			events = new ArrayList<IEventInfo>();
			for(com.daltelin.core.ooabl.model.IMemberInfo info : memberInfos){
				if(info.getElementType() == 11){
					events.add(getEventInfo((EventInfo)info));
				} 
			}	
		}
		return	(events == null)
				? CodeInfoUtil.EMPTY_EVENTSINFOS
				: events.toArray(new IEventInfo[0]);
	}
	
	/**
	 * The IMethodInfo overload converts every element with no type filter; it is used for
	 * constructors.
	 */
	private IMethodInfo[] getMethodInfos(com.daltelin.core.ooabl.model.IMethodInfo[] methodInfos){		
		List<IMethodInfo> methodInfoList = null;
		if (methodInfos != null && methodInfos.length > 0) {
			methodInfoList = new ArrayList<IMethodInfo>(methodInfos.length);
			for(com.daltelin.core.ooabl.model.IMethodInfo info : methodInfos){
				methodInfoList.add(getMethodInfo(info));
			}
		}
		return	(methodInfoList == null)
				? CodeInfoUtil.EMPTY_METHODINFOS
				: methodInfoList.toArray(new IMethodInfo[0]);
	}
	
	/**
	 * The IMemberInfo overload keeps only element type 1. The list is sized for all members, but
	 * the array it returns holds only the matches.
	 */
	private IMethodInfo[] getMethodInfos(com.daltelin.core.ooabl.model.IMemberInfo[] memberInfos){		
		List<IMethodInfo> methodInfoList = null;
		if (memberInfos != null && memberInfos.length > 0) {
			methodInfoList = new ArrayList<IMethodInfo>(memberInfos.length);
			for(com.daltelin.core.ooabl.model.IMemberInfo info : memberInfos){
				if(info.getElementType() == 1){
					methodInfoList.add(getMethodInfo((com.daltelin.core.ooabl.model.IMethodInfo)info));
				} 
			}	
		}
		return	(methodInfoList == null)
				? CodeInfoUtil.EMPTY_METHODINFOS
				: methodInfoList.toArray(new IMethodInfo[0]);
	}
	
	/**
	 * Parameters are numbered from 0 in array order, and the number is used only for fallback
	 * names.
	 */
	private IParameterInfo[] getParameterInfos(IParameter[] parameterInfos, ICodeElementInfo parentCodeElementInfo){		
		List<IParameterInfo> parameterInfoList = null;
		if (parameterInfos != null && parameterInfos.length > 0) {
			parameterInfoList = new ArrayList<IParameterInfo>(parameterInfos.length);
			int paramNumber=0;
			for(IParameter info : parameterInfos){
				parameterInfoList.add(getParameterInfo(info, parentCodeElementInfo, paramNumber));
				paramNumber++;
			}
		}
		
		return	(parameterInfoList == null)
			? CodeInfoUtil.EMPTY_PARAMETERINFOS
			: parameterInfoList.toArray(new IParameterInfo[0]);
	}
	
	/**
	 * A null parameter produces a null entry in the returned array rather than being skipped.
	 */
	private IParameterInfo getParameterInfo(IParameter parameter, ICodeElementInfo parentCodeElementInfo, int paramNumber){
		ParameterInfo parameterInfo = null;
		if (parameter != null) {
			parameterInfo = new ParameterInfo(parentCodeElementInfo);
			
			// A null or whitespace-only name becomes "p" plus the index, so an unnamed third
			// parameter becomes "p2". A non-blank name is kept as given, untrimmed.
			if(parameter.getName() != null && !"".equals(parameter.getName().trim())){
				parameterInfo.setName(parameter.getName());
			}else{
				parameterInfo.setName("p"+paramNumber);
			}
			
			parameterInfo.setExtent(parameter.getExtent());
			parameterInfo.setParameterType(parameter.getParameterType());
			IDataType dataType = null;
			// Class-typed parameters get a created data type, while others are looked up by name.
			// If the result is null, VOID is used, so every built parameter has a non-null data
			// type.
			if (parameter.isClassDataType()) {
				dataType = DataTypes.createDataType(
						parameter.getDataType());
			}
			else {
				dataType = DataTypes.getDataType(
						parameter.getDataType());
			}

			if (dataType == null) {
					dataType = DataTypes.VOID;
			}

			parameterInfo.setDataType(dataType);
			parameterInfo.setParameterMode(ParameterMode.getParameterMode(parameter.getMode()));
		}
		return 	parameterInfo;
	}
	
	/**
	 * Used both for methods and for constructors from getConstructors. The new info is the
	 * parameters' parent, and this wrapper is the new info's parent.
	 */
	private IMethodInfo getMethodInfo(com.daltelin.core.ooabl.model.IMethodInfo methodInfo){
		com.daltelin.core.metadata.impl.MethodInfo newMethodInfo = new com.daltelin.core.metadata.impl.MethodInfo(
				this);

		newMethodInfo.setName(methodInfo.getShortName());
		newMethodInfo.setAccessMode(getAccessMode(methodInfo)); 
		newMethodInfo.setFinal(methodInfo.isFinal());
		newMethodInfo.setConstructor(methodInfo.isConstructor());		
		newMethodInfo.setStatic(methodInfo.isStatic());
		newMethodInfo.setAbstract(methodInfo.isAbstract());
		newMethodInfo.setParameters(getParameterInfos(methodInfo.getParameters(), newMethodInfo));

		// only plain methods carry a return type
		if (methodInfo.getElementType() == 1) {
			MethodInfo mInfo = (MethodInfo)methodInfo;
			IDataType dataType = DataTypes.getDataType(mInfo.getReturnValue());
			if (dataType == null) {
				dataType = DataTypes.createDataType(mInfo.getReturnValue());
			}
			newMethodInfo.setReturnType(dataType, mInfo.getExtent());
		}
		return newMethodInfo;
	}
	
	/**
	 * Protected is tested before public, so a member that reports both is PROTECTED. A member that
	 * reports neither is PRIVATE.
	 */
	private AccessMode getAccessMode(com.daltelin.core.ooabl.model.IMemberInfo memberInfo){
		return memberInfo.isProtected()
				    ? AccessMode.PROTECTED : memberInfo.isPublic() 
				    ? AccessMode.PUBLIC : AccessMode.PRIVATE;
	}
	
	/**
	 * This method and the category getters below it return CodeInfoUtil constants regardless of
	 * includeInherited, because the OTM model provides none of these categories.
	 */
	@Override
	public IQueryInfo[] getQueries(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_QUERYINFOS;
	}

	@Override
	public ITempTableInfo[] getTempTables(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
	}

	@Override
	public IHandleInfo[] getHandles() {
		return CodeInfoUtil.EMPTY_HANDLEINFOS;
	}

	@Override
	public IAnnotationInfo[] getAnnotations() {
		return CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
	}

	@Override
	public IBrowseInfo[] getBrowses() {
		return CodeInfoUtil.EMPTY_BROWSEINFOS;
	}

	@Override
	public IBufferInfo[] getBuffers() {
		return CodeInfoUtil.EMPTY_BUFFERINFOS;
	}

	@Override
	public IDataSourceInfo[] getDataSources() {
		return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
	}

	@Override
	public IStreamInfo[] getDataStreams() {
		return null;
	}

	@Override
	public IDatasetInfo[] getDatasets() {
		return CodeInfoUtil.EMPTY_DATASETINFOS;
	}

	@Override
	public IFrameInfo[] getFrames() {
		return CodeInfoUtil.EMPTY_FRAMEINFOS;
	}

	@Override
	public IQueryInfo[] getQueries() {
		return CodeInfoUtil.EMPTY_QUERYINFOS;
	}

	@Override
	public ITempTableInfo[] getTempTables() {
		return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
	}

	@Override
	public ITriggerInfo[] getTriggers() {
		return CodeInfoUtil.EMPTY_TRIGGERINFOS;
	}

	@Override
	public IWidgetInfo[] getWidgets() {
		return CodeInfoUtil.EMPTY_WIDGETINFOS;
	}

	@Override
	public IWorkTableInfo[] getWorkTables() {		
		return CodeInfoUtil.EMPTY_WORKTABLEINFOS;
	}

	@Override
	public IBufferInfo[] getBuffers(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_BUFFERINFOS;
	}

	@Override
	public IDataSourceInfo[] getDataSources(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
	}

	@Override
	public IDatasetInfo[] getDatasets(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_DATASETINFOS;
	}

	@Override
	public IFunctionInfo[] getFunctionPrototypes() {
		return CodeInfoUtil.EMPTY_FUNTIONINFOS;
	}

	@Override
	public IHandleInfo[] getHandles(boolean includeInherited) {
		return CodeInfoUtil.EMPTY_HANDLEINFOS;
	}

	@Override
	public String[] getImportedPackages()
	{
		// A new zero-length array is returned on each call.
		return new String[]{};
	}

	@Override
	public String toString() {
		return "TypeInfo wrapper for OTM ITypeInfo : " + this.getName();
	}

	@Override
	public int getType() {
		return 6;
	}
	
	@Override
	public void accept(IOpenEdgeElementVisitor visitor) {
		// Stops at once if the visitor is already done. Children are visited only when visit
		// returns true, using the getAllMembers() order, and the loop breaks as soon as the
		// visitor reports done.
		if (!visitor.isDone()) {
			boolean visitChildren = visitor.visit(this);
			if (!visitor.isDone() && visitChildren) {
				// tell each of our children to accept the visitor
				for (IMemberInfo info : getAllMembers()) {
					info.accept(visitor);
					if (visitor.isDone())
						break;
				}
			}
		}
	}
	
	@Override
	public IElementDescriptor getDescription()
	{
		if (elementDescriptor == null) 
		{
			// The label is the short display name, followed by " - " and the package when the
			// package is non-empty; for example "Order" in package "app.sales" gives "Order -
			// app.sales". The description is getFullPath.
			StringBuilder labelBuffer = new StringBuilder();
			labelBuffer.append(this.obTypeInfo.getShortDisplayName());
            
            //get package name
            String packageName = getPackageName();
            if (CorePdtUtil.isNotEmptyOrNull(packageName)) {
            	labelBuffer.append(" - "); //$NON-NLS-1$
            	labelBuffer.append(packageName);
            }            
            
            String fullDescription = getFullPath();
			this.elementDescriptor = new ElementDescriptor(labelBuffer.toString(), fullDescription);
		}
		return this.elementDescriptor;
	}
	
	@Override
	public ICodeElementInfo getAncestor(int type) {
		// The first parent is the package wrapper from getParent, and the search for the requested
		// type continues recursively through that parent's getAncestor.
		ICodeElementInfo parent = getParent();
		if (parent == null) {
			return null;
		}
		if (parent.getType() == type) {
			return parent;
		}
		return parent.getAncestor(type);		
	}

	// returns this ITypeInfo as an ICodeContainerInfo.
	@Override
	public ICodeContainerInfo getCodeContainer() {
		return this;
	}

	@Override
	public ICodeFolderInfo getCodeFolder() {
		return (ICodeFolderInfo)getParent();
	}

	@Override 
	public ICodeElementInfo getParent() {
		//get the ILibrary info		
		ILibraryInfo libraryInfo = obTypeInfo.getLibraryInfo();
		//package
		IPackageInfo packageInfo = OTM.getInstance().getPackageInfo(libraryInfo, obTypeInfo.getPackageName());

		return new PackageInfoOTMWrapper(packageInfo, codeModel);
	}
	
	@Override public ICodeElementInfo[] findMembers(String name) {
		// -1 is passed as the type, and the two-argument form returns an empty array for any name
		// and type.
		return findMembers(name, -1);
	}

	@Override
	public ICodeElementInfo[] findMembers(String name, int type) {
		return CodeInfoUtil.EMPTY_CODELEMENTINFO;
	}	
	
	/**
	 * Return true iff class represented by receiver shares some inheritance chain with the given
	 * class name Returns false if the class is the same
	 * 
	 * @param qualifiedName
	 *            - full class name to check against the receiver
	 * @return boolean
	 */
	@Override public boolean isInheritedFrom(String qualifiedName) {
		// A null or empty name gives false. Only the base-class chain is checked, not interfaces,
		// so a type's own name never matches. For C extends B extends A, isInheritedFrom("A")
		// fails the base-name check against "B", then walks B and then A, where it returns true.
		if(CorePdtUtil.isNotEmptyOrNull(qualifiedName)){
			final String baseTypeName = this.obTypeInfo.getBaseTypeName();
			if (baseTypeName == null)
				return false;
			if (qualifiedName.equals(baseTypeName))
				return true;
			
			com.daltelin.core.ooabl.model.ITypeInfo baseType = this.obTypeInfo.getBaseType();
			while(baseType != null){
				if (qualifiedName.equals(baseType.getName()))
					return true;
				baseType = baseType.getBaseType();
			}
			return false;
		}
		return false;
	}
	
	@Override
	public IEventInfo[] getEvents(boolean includeInherited) {
		// Unlike the method, property and variable variants, this result is never cached.
		return getEvents(this.obTypeInfo.getMembers(includeInherited));
	}

	@Override
	public ITypeInfo resolveType(String className) {
		// this class does not resolve types
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two wrappers built separately around the same OTM type are equal. getSuperClass and
		// getParent rely on this, since they create a new wrapper on every call.
		if(obj == this)
			return true;
		
		if (obj == null)
			return false; // |this| is not null
		
		if (!(obj instanceof TypeInfoOTMWrapper))
			return false; // |this| and |that| are different classes (or this is null)
		
		com.daltelin.core.ooabl.model.ITypeInfo otherObType = 
			((TypeInfoOTMWrapper)obj).obTypeInfo;
		
		// Equality delegates to the wrapped OTM type, and so does hashCode.
		return this.obTypeInfo.equals(otherObType);
	}

	@Override
	public int hashCode()
	{
		// Kept consistent with equals by hashing the same wrapped object.
		return this.obTypeInfo.hashCode();
	}

	@Override
	public boolean isBrowsable() {
		return obTypeInfo.isBrowsable();
	}

	@Override
	public String getRfilePath()
	{
		// The one accessor that tolerates a null wrapped type, returning null instead of throwing.
		if (null == obTypeInfo)
			return null;
		
		return obTypeInfo.getRfilePath();
	}

	@Override
	public boolean isGeneric() {
		return obTypeInfo.isGeneric();
	}

	@Override
	public IDataType[] getGenericArguments() {
		// Each argument string becomes a DataType, and a new array is built on each call. A null
		// array from the OTM type would throw at the length read.
		String[] genericArguments = obTypeInfo.getGenericArguments();
		IDataType[] dataTypes = new IDataType[genericArguments.length];
		for(int i=0; i < genericArguments.length; i++) {
			dataTypes[i] = new DataType(genericArguments[i]);
		}
		return dataTypes;
	}

	@Override
	public boolean isConstructedType() {
		return obTypeInfo.isConstructedType();
		
	}

	@Override
	public int getArrayRank() {
		// not relevant in this context
		return 0;
	}

	@Override public String getSourceFilePath()
	{
		// Reports the same value as getFullPath.
		return getFullPath();
	}

	@Override
	public boolean isInsidePL() {
		return false;
	}

	@Override
	public long getOffset()
	{
		return -1l;
	}

	@Override
	public String getRelativePath()
	{
		return "";
	}
}
