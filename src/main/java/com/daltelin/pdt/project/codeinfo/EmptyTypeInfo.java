/*
 * Supplies an ITypeInfo baseline for a type that declares no members of its own. Every collection
 * getter returns a shared empty array from CodeInfoUtil, and every flag is false except
 * isResolved. The getters that take includeInherited differ from the no-argument ones: when the
 * flag is set, they forward to getSuperClass(), so inherited content comes only from the
 * superclass chain. getAllMembers and getAllVariables assemble their results from those getters,
 * accept walks the non-inherited members with a visitor, and getAncestor and isInheritedFrom climb
 * getParent() and getSuperClass() respectively. Subclasses supply the name, package, parent and
 * superclass, and must override getFullPath before getDescription can return.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.ElementDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public abstract class EmptyTypeInfo
implements ITypeInfo
{
    private static final long serialVersionUID = 1L;
    public IFunctionInfo[] getFunctionPrototypes()
    {
      return CodeInfoUtil.EMPTY_FUNTIONINFOS;
    }
    
    /**
     * When includeInherited is set and a superclass exists, the superclass's answer replaces this
     * type's own empty result rather than being added to it. With no superclass, or with the flag
     * false, the empty array comes back. getQueries, getTempTables, getBuffers, getDataSources,
     * getDatasets, getProperties, getMethods, getEvents and getVariables follow the same pattern.
     */
    public IHandleInfo[] getHandles(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getHandles(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_HANDLEINFOS;
    }
    
    public ITypeInfo[] getInterfaces()
    {
      return CodeInfoUtil.EMPTY_TYPEINFOS;
    }
    
    public IQueryInfo[] getQueries(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getQueries(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_QUERYINFOS;
    }
    
    public ITempTableInfo[] getTempTables(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getTempTables(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    }
    
    public IAnnotationInfo[] getAnnotations()
    {
      return CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
    }
    
    public IBrowseInfo[] getBrowses()
    {
      return CodeInfoUtil.EMPTY_BROWSEINFOS;
    }
    
    public IBufferInfo[] getBuffers()
    {
      return CodeInfoUtil.EMPTY_BUFFERINFOS;
    }
    
    public IDataSourceInfo[] getDataSources()
    {
      return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    }
    
    public IStreamInfo[] getDataStreams()
    {
      return CodeInfoUtil.EMPTY_STREAMINFOS;
    }
    
    public IDatasetInfo[] getDatasets()
    {
      return CodeInfoUtil.EMPTY_DATASETINFOS;
    }
    
    public IFrameInfo[] getFrames()
    {
      return CodeInfoUtil.EMPTY_FRAMEINFOS;
    }
    
    public IHandleInfo[] getHandles()
    {
      return CodeInfoUtil.EMPTY_HANDLEINFOS;
    }
    
    public IQueryInfo[] getQueries()
    {
      return CodeInfoUtil.EMPTY_QUERYINFOS;
    }
    
    public ITempTableInfo[] getTempTables()
    {
      return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    }
    
    public ITriggerInfo[] getTriggers()
    {
      return CodeInfoUtil.EMPTY_TRIGGERINFOS;
    }
    
    public IWidgetInfo[] getWidgets()
    {
      return CodeInfoUtil.EMPTY_WIDGETINFOS;
    }
    
    public IWorkTableInfo[] getWorkTables()
    {
      return CodeInfoUtil.EMPTY_WORKTABLEINFOS;
    }
    
    /**
     * Fixed kind code returned by every instance; getAncestor in these classes matches parents by
     * comparing getType() with the requested code.
     */
    public int getType()
    {
      return 6;
    }
    
    /**
     * Concatenates ten member groups in a fixed order: handles, variables, buffers, datasets, data
     * sources, methods, properties, events, queries, temp tables. Callers see that order in the
     * array. Each group is fetched with the same includeInherited flag, so overriding any of those
     * getters changes what appears here, and no duplicates are removed.
     */
    public IMemberInfo[] getAllMembers(boolean includeInherited)
    {
      List<? super IMemberInfo> memberInfoList = new ArrayList();
      
      Collections.addAll(memberInfoList, getHandles(includeInherited));
      Collections.addAll(memberInfoList, getVariables(includeInherited));
      Collections.addAll(memberInfoList, getBuffers(includeInherited));
      Collections.addAll(memberInfoList, getDatasets(includeInherited));
      Collections.addAll(memberInfoList, getDataSources(includeInherited));
      Collections.addAll(memberInfoList, getMethods(includeInherited));
      Collections.addAll(memberInfoList, getProperties(includeInherited));
      Collections.addAll(memberInfoList, getEvents(includeInherited));
      
      Collections.addAll(memberInfoList, getQueries(includeInherited));
      Collections.addAll(memberInfoList, getTempTables(includeInherited));
      
      // Passing a presized IMemberInfo array makes toArray return an IMemberInfo[]; when every
      // group is empty the result has length 0.
      return memberInfoList.toArray(new IMemberInfo[memberInfoList.size()]);
    }
    
    public boolean isFinal()
    {
      return false;
    }
    
    public boolean isInterface()
    {
      return false;
    }
    
    public boolean isProcedure()
    {
      return false;
    }
    
    public boolean isAbstract()
    {
      return false;
    }
    
    public boolean isSerializable()
    {
      return false;
    }

    /**
     * The label joins name and package with " - ", so name Foo in package acme.util gives "Foo -
     * acme.util". The full description comes from getFullPath, which throws at this level unless a
     * subclass overrides it.
     */
    public IElementDescriptor getDescription()
    {
      String label = getName() + " - " + getPackageName();
      String fullDescription = getFullPath();
      ElementDescriptor elementDescriptor = new ElementDescriptor(label, fullDescription);
      return elementDescriptor;
    }
    
    /**
     * Returns at once if the visitor is already done; otherwise it visits this type and descends
     * only when visit returns true. The children are the non-inherited members from
     * getAllMembers(), and isDone is rechecked before each one, so a visitor can end the walk
     * partway through the list.
     */
    public void accept(IOpenEdgeElementVisitor visitor)
    {
      if (visitor.isDone()) {
        return;
      }
      boolean visitChildren = visitor.visit(this);
      if ((!visitChildren) || (visitor.isDone())) {
        return;
      }
      IMemberInfo[] memberInfos = getAllMembers();
      for (IMemberInfo info : memberInfos)
      {
        if (visitor.isDone()) {
          return;
        }
        info.accept(visitor);
      }
    }
    
    public IBufferInfo[] getBuffers(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getBuffers(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_BUFFERINFOS;
    }
    
    public IMethodInfo[] getConstructors()
    {
      return CodeInfoUtil.EMPTY_METHODINFOS;
    }
    
    public IDataSourceInfo[] getDataSources(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getDataSources(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    }
    
    public IDatasetInfo[] getDatasets(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getDatasets(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_DATASETINFOS;
    }
    
    /**
     * Adds the package and a dot only when the package name is non-empty. Package "acme.util" with
     * name "Foo" gives "acme.util.Foo", while an empty package gives just "Foo". isInheritedFrom
     * compares superclasses against this form.
     */
    public String getFullName()
    {
      if (getPackageName().length() > 0) {
        return getPackageName() + "." + getName();
      }
      return getName();
    }
    
    /**
     * Shorthand for the non-inherited member list, which is what accept walks.
     */
    public IMemberInfo[] getAllMembers()
    {
      return getAllMembers(false);
    }
    
    /**
     * Name lookups find nothing at this level, whatever the name or kind code. The single-argument
     * form passes -1 as the kind and so also yields an empty array.
     */
    public ICodeElementInfo[] findMembers(String name, int type) {
        return new ICodeElementInfo[0];
    }

    public ICodeElementInfo[] findMembers(String name) {
        return findMembers(name, -1);
    }

    /**
     * Returns variables followed by properties, both fetched with the same includeInherited flag.
     * Property entries go straight into the IVariableInfo list, so properties count as variables
     * here.
     */
    public IVariableInfo[] getAllVariables(boolean includeInherited)
    {
      List<IVariableInfo> variables = new ArrayList();
      variables.addAll(Arrays.asList(getVariables(includeInherited)));
      variables.addAll(Arrays.asList(getProperties(includeInherited)));
      return variables.toArray(new IVariableInfo[variables.size()]);
    }
    
    public boolean isResolved()
    {
      return true;
    }
    
    /**
     * This and the two path accessors below throw NotImplementedException, a JDK-internal sun.*
     * class, at this level. A subclass must override any of them that its callers reach,
     * getDescription among them.
     */
    public String getFullPath()
    {
      throw new NotImplementedException();
    }
    
    public String getRfilePath()
    {
      throw new NotImplementedException();
    }
    
    public String getSourceFilePath()
    {
      throw new NotImplementedException();
    }
    
    /**
     * Recurses up the parent chain and returns the nearest ancestor whose getType() equals type,
     * or null when the top is reached without a match. The type itself is never checked, only its
     * parents.
     */
    public ICodeElementInfo getAncestor(int type)
    {
      ICodeElementInfo parent = getParent();
      if (parent == null) {
        return null;
      }
      if (parent.getType() == type) {
        return parent;
      }
      return parent.getAncestor(type);
    }
    
    /**
     * Walks the superclass chain one level at a time, comparing each getFullName() to
     * qualifiedName with case-sensitive String.equals. For C extends B extends A,
     * C.isInheritedFrom("A") fails at B and succeeds at A, and the type's own name never matches.
     */
    public boolean isInheritedFrom(String qualifiedName)
    {
      ITypeInfo baseType = getSuperClass();
      if (baseType == null) {
        return false;
      }
      if (baseType.getFullName().equals(qualifiedName)) {
        return true;
      }
      return baseType.isInheritedFrom(qualifiedName);
    }
    
    public IVariableInfo[] getVariables()
    {
      return CodeInfoUtil.EMPTY_VARIABALEINFOS;
    }
    
    public IPropertyInfo[] getProperties()
    {
      return CodeInfoUtil.EMPTY_PROPERTYINFOS;
    }
    
    public IPropertyInfo[] getProperties(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getProperties(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_PROPERTYINFOS;
    }
    
    public IMethodInfo[] getMethods()
    {
      return CodeInfoUtil.EMPTY_METHODINFOS;
    }
    
    public IMethodInfo[] getMethods(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getMethods(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_METHODINFOS;
    }
    
    public IEventInfo[] getEvents()
    {
      return CodeInfoUtil.EMPTY_EVENTSINFOS;
    }
    
    public IEventInfo[] getEvents(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getEvents(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_EVENTSINFOS;
    }
    
    /**
     * Reports no imported packages, allocating a fresh empty array on each call.
     */
    public String[] getImportedPackages()
    {
      return new String[0];
    }
    
    public IVariableInfo[] getVariables(boolean includeInherited)
    {
      if (includeInherited)
      {
        ITypeInfo superType = getSuperClass();
        if (superType != null) {
          return superType.getVariables(includeInherited);
        }
      }
      return CodeInfoUtil.EMPTY_VARIABALEINFOS;
    }
    
    public boolean isGeneric()
    {
      return false;
    }
}
