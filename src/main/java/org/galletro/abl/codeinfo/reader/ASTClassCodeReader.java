/*
 * Builds class and interface metadata from a parsed compilation unit into a TypeInfo, which
 * getCodeContainerInfo returns for every build scope. After the superclass step, readPartialInfo
 * fills the header data: name, source path, modifiers, parent type, implemented or extended
 * interfaces, imports and annotations. After its own superclass step, readFullInfo sets the
 * annotations again and adds constructors, methods, properties and events. Each of these goes
 * through a list helper that drops declarations named "<Non-standard name>" and falls back to a
 * shared empty array. Both steps use the inherited cu, filePath and codeContainerInfo, and they
 * return early when cu is null or the container is not a TypeInfo.
 */
package org.galletro.abl.codeinfo.reader;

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

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * This Class is code reader implementation for Class Information and gather information from
 * the AST
 * 
 */
public class ASTClassCodeReader extends ASTCodeReader {

    public ASTClassCodeReader(ICompilationUnit cu) {
        super(cu);
    }

    /**
     * The switch has only a default branch, so PARTIAL and FULL both yield a TypeInfo.
     */
    @Override
    protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
        ICodeContainerInfo info;
        switch (scopeInfo) {
        default:
            info = new TypeInfo();
            break;
        }
        return info;
    }

    @Override
    protected void readPartialInfo() throws CodeReaderException {
        // The superclass step runs before any of the checks below, so it runs even when cu is
        // null.
        super.readPartialInfo();

        // don't fill information if the given compilation unit is null
        if (cu == null) {
            return;
        }

        if (!(codeContainerInfo instanceof TypeInfo)) {
            return;
        }

        TypeInfo typeInfo = (TypeInfo) codeContainerInfo;

        // procedure is parsed && is a class / built in types (interface / enum / ...)
        TypeDeclaration typeDeclaration = cu.getTypeDeclaration();

        // Without a type declaration nothing is filled here, not even the annotations set further
        // down.
        if (typeDeclaration == null) {
            return;
        }

        // The type name is normally a direct TYPE__NAME child. Otherwise it is looked up one level
        // below a CLASS node, and failing that below an INTERFACE node.
        TypeName typeName = (TypeName) typeDeclaration.getChildFirstLevel(TYPE__NAME);

        if (typeName == null) {
            // look for the type name below one of the nested type nodes
            IASTNode node = typeDeclaration.getChildFirstLevel(CLASS);
            if (node == null) {
                node = typeDeclaration.getChildFirstLevel(INTERFACE);
            }

            if (node != null) {
                typeName = (TypeName) node.getChildFirstLevel(TYPE__NAME);
            }
        }

        // Class name and source path are set only when a type name node was found, while the flags
        // and lists below are filled either way.
        if (typeName != null) {
            String className = typeName.getQualifiedName();
            // The qualified name is preferred, and when it is null the plain class name from the
            // same node is used.
            if (className != null) {
                typeInfo.setClassName(className);
            } else {
                typeInfo.setClassName(typeName.getClassName());
            }

            // fall back to the TypeName's path when no file path is known
            if (filePath != null) {
                typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));
            } else {
                IPath path = typeName.getPath();
                if (path != null) {
                    typeInfo.setSourceFilePath(NamePool.getCachedValue(path.toString()));
                }
            }
        }

        // set type category flag
        typeInfo.setClass(true);
        // assign generated Annotation details
        IAnnotationInfo[] info = getAnnotationInfos(cu, typeInfo);
        typeInfo.setAnnotationInfos(info);

        // setClass(true) above is applied even to interfaces, so this interface flag is what tells
        // the two apart.
        typeInfo.setInterface(typeDeclaration.isInterface());
        typeInfo.setFinal(typeDeclaration.isFinal());
        typeInfo.setSerializable(typeDeclaration.isSerializable());
        typeInfo.setAbstract(typeDeclaration.isAbstract());

        TypeName temp = typeDeclaration.getInherits();
        if (temp != null) {
            // The parent type is stored by its qualified name, while the interface names below use
            // getName.
            typeInfo.setSuperClassName(temp.getQualifiedName());
        }
        // Interface
        TypeName[] implementsNames = typeDeclaration.getImplements();
        // A class implementing A and B stores [A, B], and a null result leaves the interface names
        // untouched.
        if (implementsNames != null) {
            String[] interfaceNames = new String[implementsNames.length];
            for (int i = 0; i < (implementsNames.length); i++) {
                interfaceNames[i] = implementsNames[i].getName();
            }
            typeInfo.setInterfaceNames(interfaceNames);
        }

        // Super interfaces in case of an interface
        if (typeDeclaration.isInterface()) {
            // For an interface, a non-null list of super interfaces replaces any names stored from
            // getImplements above, so this last assignment wins.
            TypeName[] extendNames = typeDeclaration.getSuperInterfaces();
            if (extendNames != null) {
                String[] interfaceNames = new String[extendNames.length];
                for (int i = 0; i < (extendNames.length); i++) {
                    interfaceNames[i] = extendNames[i].getName();
                }
                typeInfo.setInterfaceNames(interfaceNames);
            }
        }

        // import packages
        List<UsingDeclaration> importList = new ArrayList<UsingDeclaration>(cu.getUsingDeclarations());
        // Imported packages are set only when at least one using declaration exists, with the
        // names kept in declaration order.
        if (!importList.isEmpty()) {
            String[] usingDeclaration = new String[importList.size()];
            for (int i = 0; i < importList.size(); i++) {
                usingDeclaration[i] = importList.get(i).getName();
            }
            typeInfo.setImportedPackages(usingDeclaration);
        }

    }

    @Override
    protected void readFullInfo() throws CodeReaderException {
        super.readFullInfo();

        // Unlike readPartialInfo, this step does not require a type declaration, only cu and a
        // TypeInfo container.
        if (cu == null) {
            return;
        }

        if (!(codeContainerInfo instanceof TypeInfo)) {
            return;
        }

        TypeInfo typeInfo = (TypeInfo) codeContainerInfo;

        // Annotations are set again here, with the same owner as in readPartialInfo.
        IAnnotationInfo[] info = getAnnotationInfos(cu, typeInfo);
        typeInfo.setAnnotationInfos(info);

        // Constructors and methods share getMethodInfos, and getMethodInfo tells them apart by the
        // declaration's class.
        typeInfo.setConstructors(getMethodInfos(new ArrayList<CallableDeclaration>(cu.getConstructors())));

        typeInfo.setMethods(getMethodInfos(new ArrayList<CallableDeclaration>(cu.getMethods())));

        typeInfo.setPropertyInfos(getPropertyInfos(new ArrayList<PropertyDeclaration>(cu.getProperties())));

        typeInfo.setEventsInfos(getEventInfos(new ArrayList<EventDeclaration>(cu.getEvents())));
    }

    /**
     * @param events list of event declarations present in this class
     * @return eventInfo array
     */
    private IEventInfo[] getEventInfos(List<EventDeclaration> events) {
        // The list stays null for a null or empty input, which selects the shared empty constant
        // instead of a new array.
        List<IEventInfo> eventInfos = null;
        if ((null != events) && !events.isEmpty()) {
            eventInfos = new ArrayList<IEventInfo>(events.size());
            for (EventDeclaration element : events) {
                IEventInfo event = getEvent(element);
                if (event != null) {
                    eventInfos.add(event);
                }
            }
        }
        // Skipped declarations shorten the result, so three events with one placeholder name give
        // an array of two.
        return (null == eventInfos) ? CodeInfoUtil.EMPTY_EVENTSINFOS : eventInfos
                .toArray(new IEventInfo[eventInfos.size()]);
    }

    private IEventInfo getEvent(EventDeclaration element) {
        EventInfo eventInfo = null;
        // A null declaration yields null, which getEventInfos drops.
        if (null != element) {
            // skip declarations carrying the compiler's placeholder name
            if ("<Non-standard name>".equals(element.getName()))
                return null;
            // Events are modelled with the same fields as methods (parameters, return type, access
            // and modifier flags), and the constructor flag is always false.
            eventInfo = new EventInfo(codeContainerInfo);
            eventInfo.setParameters(getParameterInfos(new ArrayList<>(element.getParameters()),
                    eventInfo));
            eventInfo.setConstructor(false);
            eventInfo.setStatic(element.isStatic());
            eventInfo.setName(element.getName());
            eventInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
            String returnType = element.getReturnType();
            IDataType dataType = null;
            if (returnType != null) {
                dataType = DataTypes.getDataType(returnType);
                if (dataType == null) {
                    dataType = DataTypes.createDataType(returnType);
                }
            } else {
                // A missing return type is stored as VOID rather than null.
                dataType = DataTypes.VOID;
            }
            eventInfo.setReturnType(dataType, element.getExtent());
            // Finality uses the inherited isFinal helper, while override, abstract, signature and
            // delegate come straight from the declaration.
            eventInfo.setFinal(isFinal(element));
            eventInfo.setOverride(element.isOverride());
            eventInfo.setAbstract(element.isAbstract());
            eventInfo.setSignature(element.isSignature());
            eventInfo.setDelegate(element.isDelegate());
            String delegateName = element.getDelegateName();
            // A delegate type is attached only for a non-empty name, and it is always created
            // through createDataType rather than looked up among known types.
            if (delegateName != null && delegateName.length() != 0) {
                IDataType delegateDataType = DataTypes.createDataType(delegateName);
                eventInfo.setDelegateDataType(delegateDataType);
            }
        }
        return eventInfo;
    }

    /**
     * @param properties list of property declarations present in this class
     * @return propertyInfo array
     */
    private IPropertyInfo[] getPropertyInfos(List<PropertyDeclaration> properties) {
        // Same shape as getEventInfos: null or empty input gives the shared empty constant, and
        // skipped entries shorten the array.
        List<IPropertyInfo> propertyInfos = null;
        if ((null != properties) && !properties.isEmpty()) {
            propertyInfos = new ArrayList<IPropertyInfo>(properties.size());
            for (PropertyDeclaration element : properties) {
                IPropertyInfo property = getProperty(element);
                if (property != null) {
                    propertyInfos.add(property);
                }
            }
        }
        return (null == propertyInfos) ? CodeInfoUtil.EMPTY_PROPERTYINFOS : propertyInfos
                .toArray(new IPropertyInfo[propertyInfos.size()]);
    }

    private IPropertyInfo getProperty(PropertyDeclaration declaration) {
        PropertyInfo propertyInfo = null;
        if (declaration != null) {
            // skip declarations carrying the compiler's placeholder name
            if ("<Non-standard name>".equals(declaration.getName()))
                return null;
            propertyInfo = new PropertyInfo(codeContainerInfo);
            // The inherited getPropertyInfo reads the declaration into a temporary info, and its
            // fields are copied into the new PropertyInfo that is returned.
            IPropertyInfo tempPropInfo = getPropertyInfo(declaration, this.codeContainerInfo);
            propertyInfo.setAccessMode(tempPropInfo.getAccessMode());
            propertyInfo.setDataType(tempPropInfo.getDataType());
            propertyInfo.setExtent(tempPropInfo.getExtent());
            propertyInfo.setFinal(tempPropInfo.isFinal());
            propertyInfo.setStatic(tempPropInfo.isStatic());
            propertyInfo.setAbstract(tempPropInfo.isAbstract());
            propertyInfo.setOverride(tempPropInfo.isOverride());
            propertyInfo.setName(tempPropInfo.getName());
            propertyInfo.setNoUndo(tempPropInfo.isNoUndo());

            // Only direct children are scanned, and accessors are recognised by being
            // PropertyMethod nodes named get or set, ignoring case.
            List<IASTNode> cNodes = new ArrayList<IASTNode>(declaration.getChildren());

            for (IASTNode node : cNodes) {
                if (!(node instanceof PropertyMethod)) {
                    continue;
                }

                PropertyMethod method = (PropertyMethod) node;

                if ("get".equalsIgnoreCase(method.getName())) {
                    // Readability is true when OOABLUtil maps the accessor's modifier to a
                    // non-zero value, and a property with no get child never has canRead assigned
                    // here.
                    propertyInfo.setCanRead(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                    propertyInfo.setGetAccessMode(getAccessMode(method.getAccessModifier()));
                } else if ("set".equalsIgnoreCase(method.getName())) {
                    // The set accessor follows the same rule: writability and the setter's access
                    // mode both come from the accessor's own modifier.
                    propertyInfo.setCanWrite(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                    propertyInfo.setSetAccessMode(getAccessMode(method.getAccessModifier()));
                }
            }
            // Annotations are read after the accessors, with the new PropertyInfo as their owner.
            IAnnotationInfo[] info = getAnnotationInfos(declaration, propertyInfo);
            propertyInfo.setAnnotationInfos(info);
        }
        return propertyInfo;
    }

    /**
     * @param methodDeclarations list of call - able declarations present in this class
     * @return methodInfo array
     */
    private IMethodInfo[] getMethodInfos(List<? extends CallableDeclaration> methodDeclarations) {
        // Null or empty input gives the shared EMPTY_METHODINFOS constant, and declarations
        // skipped by getMethodInfo shorten the array.
        List<IMethodInfo> methodInfoList = null;
        if ((null != methodDeclarations) && !methodDeclarations.isEmpty()) {
            methodInfoList = new ArrayList<IMethodInfo>(methodDeclarations.size());
            for (CallableDeclaration declaration : methodDeclarations) {
                IMethodInfo method = getMethodInfo(declaration);
                if (method != null) {
                    methodInfoList.add(method);
                }
            }
        }

        return (null == methodInfoList) ? CodeInfoUtil.EMPTY_METHODINFOS : methodInfoList
                .toArray(new IMethodInfo[methodInfoList.size()]);
    }

    /**
     * This method will get the method Info for the declaration passed
     * 
     * @param declaration
     * @return
     */
    private IMethodInfo getMethodInfo(CallableDeclaration declaration) {
        MethodInfo methodInfo = null;
        if (declaration != null) {
            // skip declarations carrying the compiler's placeholder name
            if ("<Non-standard name>".equals(declaration.getName()))
                return null;
            methodInfo = new MethodInfo(codeContainerInfo);
            methodInfo.setName(declaration.getName());
            // A declaration counts as a constructor exactly when it is a ConstructorDeclaration,
            // which lets this code serve both lists built in readFullInfo.
            methodInfo.setConstructor((declaration instanceof ConstructorDeclaration));
            methodInfo.setStatic(declaration.isStatic());
            methodInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
            String returnType = declaration.getReturnType();
            IDataType dataType = null;
            // constructors don't have a return type
            if (returnType != null) {
                dataType = DataTypes.getDataType(returnType);
                if (dataType == null) {
                    dataType = DataTypes.createDataType(returnType);
                }
            } else {
                // With no return type the method records VOID, as it does for constructors.
                dataType = DataTypes.VOID;
            }
            methodInfo.setReturnType(dataType, declaration.getExtent());
            methodInfo.setFinal(isFinal(declaration));
            methodInfo.setOverride(declaration.isOverride());
            // Abstractness comes from the presence of an ABSTRACT child node, not from an
            // isAbstract flag as it does for events.
            methodInfo.setAbstract((declaration.getChildFirstLevel(ABSTRACT) != null));
            // Parameters are read after the flags and attach to methodInfo as their owner, with
            // annotations read last.
            methodInfo.setParameters(getParameterInfos(new ArrayList<>(declaration.getParameters()),
                    methodInfo));

            IAnnotationInfo[] info = getAnnotationInfos(declaration, methodInfo);
            methodInfo.setAnnotationInfos(info);
        }
        return methodInfo;
    }

}
