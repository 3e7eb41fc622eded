/*
 * Fills a type metadata object from a parsed compilation unit in two stages. getCodeContainerInfo
 * picks the container for a build scope. readPartialInfo records the header facts of the type
 * declaration: name, source path, modifiers, super type, interfaces, imports and annotations.
 * readFullInfo adds constructors, methods, properties and events. Both stages first run the
 * superclass stage of the same name, and they act only when the unit is present and the container
 * is a TypeInfo. Each member list goes through a get...Infos helper that converts declarations one
 * by one and leaves out those the per-item converter returns null for.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.OOABLUtil;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.EventInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.PropertyMethod;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class ASTClassCodeReader extends ASTCodeReader
{
    public ASTClassCodeReader(ICompilationUnit unit)
    {
        super(unit);
    }

    /**
     * PARTIAL gets a CachedTypeInfo, and every other scope gets a plain TypeInfo.
     */
    protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo)
    {
        switch (scopeInfo)
        {
            case PARTIAL:
                return new CachedTypeInfo();
            default:
                return new TypeInfo();
        }
    }

    protected void readPartialInfo() throws CodeReaderException
    {
        super.readPartialInfo();
        // The instanceof test gates all work here. If the container made for this scope is not a
        // TypeInfo, this stage adds nothing beyond the superclass stage.
        if (cu != null && codeContainerInfo instanceof TypeInfo)
        {
            TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
            TypeDeclaration declaration = cu.getTypeDeclaration();

            if(declaration != null)
            {
                // The name node is searched in three places, stopping at the first hit: directly
                // under the declaration, then under its CLASS child, then under its INTERFACE
                // child. If none has a TYPE__NAME child, the class name and source path stay
                // unset.
                TypeName node = (TypeName) declaration.getChildFirstLevel(TYPE__NAME);
                if (node == null)
                {
                    IASTNode classNode = declaration.getChildFirstLevel(CLASS);
    
                    if (classNode == null)
                        classNode = declaration.getChildFirstLevel(INTERFACE);
    
                    if (classNode != null)
                        node = (TypeName) classNode.getChildFirstLevel(TYPE__NAME);
                }
    
                // set a class name
                if (node != null)
                {
                    // The qualified name wins, and getClassName is used only when the node has no
                    // qualified name.
                    String qualifiedName = node.getQualifiedName();
                    if (qualifiedName != null)
                        typeInfo.setClassName(qualifiedName);
                    else
                        typeInfo.setClassName(node.getClassName());
                    
                    // set a source file path
                    if (filePath != null)
                    {
                    	// The reader's own filePath takes precedence over the path stored on the
                    	// name node. Either string is passed through NamePool.getCachedValue
                    	// before it is stored.
                    	typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));                    	
                    }
                    else
                    {
	                    IPath path = node.getPath();
	                    if (path != null)
	                    	typeInfo.setSourceFilePath(NamePool.getCachedValue(path.toString()));                    		
                    }
                }
    
                // This is set to true for every declaration read here, interfaces included; the
                // interface flag is set separately below.
                typeInfo.setClass(true);
    
                // set the Annotation Info for the class
                IAnnotationInfo[] annotation = getAnnotationInfos(cu, typeInfo);
                typeInfo.setAnnotationInfos(annotation);
    
                typeInfo.setInterface(declaration.isInterface());
                typeInfo.setFinal(declaration.isFinal());
                typeInfo.setSerializable(declaration.isSerializable());                
                typeInfo.setAbstract(declaration.isAbstract());
    
                // A missing INHERITS leaves the super class name unset. Only this name is taken
                // qualified, while interface names below use getName.
                TypeName inherits = declaration.getInherits();
                if (inherits != null)
                    typeInfo.setSuperClassName(inherits.getQualifiedName());
    
                // A null array leaves the names unset, and an empty one sets a zero-length array.
                TypeName interfaces[] = declaration.getImplements();
                if (interfaces != null)
                {
                    String interfaceNames[] = new String[interfaces.length];
                    for (int i = 0; i < interfaces.length; i++)
                    {
                        interfaceNames[i] = interfaces[i].getName();
                    }
                    typeInfo.setInterfaceNames(interfaceNames);
                }
                
                // For an interface, setInterfaceNames is called a second time with the
                // super-interface names, so the last call carries those instead of the implements
                // list.
                if (declaration.isInterface())
                {
                	interfaces = declaration.getSuperInterfaces();
                    if (interfaces != null)
                    {
                        String interfaceNames[] = new String[interfaces.length];
                        for (int i = 0; i < interfaces.length; i++)
                        {
                            interfaceNames[i] = interfaces[i].getName();
                        }
                        typeInfo.setInterfaceNames(interfaceNames);
                    }                	
                }    
    
                // Set the packages which are imported
                List<UsingDeclaration> usingList = new ArrayList<UsingDeclaration>(cu.getUsingDeclarations());
    
                // With no USING declarations, setImportedPackages is never called, rather than
                // being given a zero-length array.
                if (!usingList.isEmpty())
                {
                    String usingDeclaration[] = new String[usingList.size()];
                    for (int i = 0; i < usingList.size(); i++)
                    {
                        usingDeclaration[i] = usingList.get(i).getName();
                    }
                    typeInfo.setImportedPackages(usingDeclaration);
                }
            }
            
            
        }
    }

    protected void readFullInfo() throws CodeReaderException
    {
        super.readFullInfo();
        if (cu != null && codeContainerInfo instanceof TypeInfo)
        {
            TypeInfo typeInfo = (TypeInfo) codeContainerInfo;

            typeInfo.setAnnotationInfos(getAnnotationInfos(cu, typeInfo));
            // Constructors and ordinary methods share getMethodInfos. getMethodInfo tells them
            // apart by whether each declaration is a ConstructorDeclaration.
            typeInfo.setConstructors(getMethodInfos(new ArrayList<CallableDeclaration>(cu.getConstructors())));
            typeInfo.setMethods(getMethodInfos(new ArrayList<CallableDeclaration>(cu.getMethods())));
            typeInfo.setPropertyInfos(getPropertyInfos(new ArrayList<PropertyDeclaration>(cu.getProperties())));
            typeInfo.setEventsInfos(getEventInfos(new ArrayList<EventDeclaration>(cu.getEvents())));
        }
    }

    /**
     * A null or empty list returns the shared CodeInfoUtil.EMPTY_EVENTSINFOS constant. A list
     * whose entries are all rejected returns a new zero-length array instead; for example, two
     * declarations both named <Non-standard name> give new IEventInfo[0].
     */
    private IEventInfo[] getEventInfos(List<EventDeclaration> events)
    {
        List<IEventInfo> eventInfos = null;

        if (events != null && !events.isEmpty())
        {
            eventInfos = new ArrayList<IEventInfo>(events.size());

            for (EventDeclaration element : events)
            {
                IEventInfo event = getEvent(element);
                if (event != null)
                    eventInfos.add(event);
            }
        }
        return eventInfos == null ? CodeInfoUtil.EMPTY_EVENTSINFOS : eventInfos.toArray(new IEventInfo[eventInfos.size()]);
    }

    /**
     * This returns null for a null declaration or one named <Non-standard name>. Otherwise it
     * builds an EventInfo owned by the current container, never marked as a constructor, whose
     * parameters take the new EventInfo as their owner.
     */
    private IEventInfo getEvent(EventDeclaration element)
    {
        EventInfo eventInfo = null;
        if (element != null && !"<Non-standard name>".equals(element.getName()))
        {
            eventInfo = new EventInfo(codeContainerInfo);
            eventInfo.setParameters(getParameterInfos(new ArrayList<>(element.getParameters()), eventInfo));
            eventInfo.setConstructor(false);
            eventInfo.setStatic(element.isStatic());
            eventInfo.setName(element.getName());
            eventInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
            // The return type is looked up among known DataTypes first and created only when the
            // lookup gives null. A null return type string means VOID.
            String returnType = element.getReturnType();
            IDataType dataType = null;
            if (returnType != null)
            {
                dataType = DataTypes.getDataType(returnType);
                if (dataType == null)
                    dataType = DataTypes.createDataType(returnType);
            }
            else
            {
                dataType = DataTypes.VOID;
            }
            eventInfo.setReturnType(dataType, element.getExtent());
            eventInfo.setFinal(isFinal(element));
            eventInfo.setOverride(element.isOverride());
            eventInfo.setAbstract(element.isAbstract());
            eventInfo.setSignature(element.isSignature());
            eventInfo.setDelegate(element.isDelegate());
            // A delegate data type is set only for a non-empty delegate name, and it is always
            // created directly without a lookup.
            String delegateName = element.getDelegateName();
            if (delegateName != null && delegateName.length() != 0)
            {
                IDataType delegateDataType = DataTypes.createDataType(delegateName);
                eventInfo.setDelegateDataType(delegateDataType);
            }
        }
        return eventInfo;
    }

    /**
     * This follows the same pattern as getEventInfos, with CodeInfoUtil.EMPTY_PROPERTYINFOS for
     * null or empty input.
     */
    private IPropertyInfo[] getPropertyInfos(List<PropertyDeclaration> properties)
    {
        List<IPropertyInfo> propertyInfos = null;

        if (properties != null && !properties.isEmpty())
        {
            propertyInfos = new ArrayList<IPropertyInfo>(properties.size());

            for (PropertyDeclaration element : properties)
            {
                IPropertyInfo property = getProperty(element);
                if (property != null)
                    propertyInfos.add(property);
            }
        }
        return propertyInfos == null ? CodeInfoUtil.EMPTY_PROPERTYINFOS : propertyInfos.toArray(new IPropertyInfo[propertyInfos
                .size()]);
    }

    /**
     * This copies the fields of the info produced by the inherited getPropertyInfo helper onto a
     * new PropertyInfo owned by the current container. It then derives read and write access from
     * the accessor children and adds annotations. Null and placeholder-named declarations give
     * null.
     */
    private IPropertyInfo getProperty(PropertyDeclaration declaration)
    {
        PropertyInfo propertyInfo = null;
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName()))
        {
            propertyInfo = new PropertyInfo(codeContainerInfo);
            IPropertyInfo tempPropInfo = getPropertyInfo(declaration, codeContainerInfo);
            propertyInfo.setAccessMode(tempPropInfo.getAccessMode());
            propertyInfo.setDataType(tempPropInfo.getDataType());
            propertyInfo.setExtent(tempPropInfo.getExtent());
            propertyInfo.setFinal(tempPropInfo.isFinal());
            propertyInfo.setStatic(tempPropInfo.isStatic());
            propertyInfo.setAbstract(tempPropInfo.isAbstract());
            propertyInfo.setOverride(tempPropInfo.isOverride());
            propertyInfo.setName(tempPropInfo.getName());
            propertyInfo.setNoUndo(tempPropInfo.isNoUndo());

            // Only direct PropertyMethod children are examined, and accessor names are matched
            // case-insensitively. Without a GET child setCanRead is never called, and likewise
            // setCanWrite without a SET child.
            List<IASTNode> cNodes = new ArrayList<IASTNode>(declaration.getChildren());
            for (IASTNode node : cNodes)
            {
                if (node instanceof PropertyMethod)
                {
                    PropertyMethod method = (PropertyMethod) node;
                    if ("get".equalsIgnoreCase(method.getName()))
                    {
                        // Readability is true when OOABLUtil.getAccessModifier maps the GET
                        // accessor's modifier to a nonzero value. The same modifier also sets the
                        // separate get access mode.
                        propertyInfo.setCanRead(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                        propertyInfo.setGetAccessMode(getAccessMode(method.getAccessModifier()));
                    }
                    else if ("set".equalsIgnoreCase(method.getName()))
                    {
                        propertyInfo.setCanWrite(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                        propertyInfo.setSetAccessMode(getAccessMode(method.getAccessModifier()));
                    }
                }
            }
            propertyInfo.setAnnotationInfos(getAnnotationInfos(declaration, propertyInfo));
        }

        return propertyInfo;
    }

    /**
     * Null or empty input returns CodeInfoUtil.EMPTY_METHODINFOS. If every entry is rejected, the
     * result is a new empty array rather than that constant.
     */
    private IMethodInfo[] getMethodInfos(List<? extends CallableDeclaration> declarationList)
    {
        List<IMethodInfo> methodInfoList = null;

        if (declarationList != null && !declarationList.isEmpty())
        {
            methodInfoList = new ArrayList<IMethodInfo>(declarationList.size());
            for (CallableDeclaration declaration : declarationList)
            {
                IMethodInfo method = getMethodInfo(declaration);
                if (method != null)
                {
                    methodInfoList.add(method);
                }
            }
        }
        return methodInfoList == null ? CodeInfoUtil.EMPTY_METHODINFOS : methodInfoList.toArray(new IMethodInfo[methodInfoList
                .size()]);
    }

    private IMethodInfo getMethodInfo(CallableDeclaration declaration)
    {
        MethodInfo methodInfo = null;
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName()))
        {
            methodInfo = new MethodInfo(codeContainerInfo);

            methodInfo.setName(declaration.getName());
            methodInfo.setConstructor(declaration instanceof ConstructorDeclaration);
            methodInfo.setStatic(declaration.isStatic());
            methodInfo.setAccessMode(this.getAccessMode(declaration.getAccessModifier()));
            // The return type follows the same rule as for events: a known type, else a newly
            // created one, else VOID when there is no return type string.
            String returnType = declaration.getReturnType();
            IDataType dataType = null;
            if (returnType != null)
            {
                dataType = DataTypes.getDataType(returnType);
                if (dataType == null)
                    dataType = DataTypes.createDataType(returnType);
            }
            else
            {
                dataType = DataTypes.VOID;
            }
            methodInfo.setReturnType(dataType, declaration.getExtent());
            methodInfo.setFinal(isFinal(declaration));
            methodInfo.setOverride(declaration.isOverride());
            // Abstractness comes from an ABSTRACT child directly under the declaration, unlike
            // events, which use isAbstract.
            methodInfo.setAbstract(declaration.getChildFirstLevel(ABSTRACT) != null);
            methodInfo.setParameters(getParameterInfos(new ArrayList<>(declaration.getParameters()),
                    methodInfo));
            methodInfo.setAnnotationInfos(getAnnotationInfos(declaration, methodInfo));
        }
        return methodInfo;
    }
}
