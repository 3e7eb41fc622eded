/*
 * Resolves ABL type, package and procedure names into info objects, first from the libraries the
 * ICodeModelContext returns and then from the object browser project and the built-in library held
 * by the OTM singleton. Most lookups walk context.getLibraries(context) in order, take the first
 * hit and wrap it with the context, then fall back to the OTM side, whose single-type lookups pass
 * through the context's code model cache. The public getType(String) decides how to resolve a name
 * by its characters, and the compilation-unit overload adds USING-clause resolution before calling
 * it. The object browser project is found per call, except that for an OEProject context it is
 * kept in a field once found. The model also drives visitors over both kinds of library and builds
 * procedure or type info straight from a parsed compilation unit.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.otm.OBProjectInfo;
import com.daltelin.core.otm.OTM;
import com.daltelin.core.otm.OTMUtil;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTProcedureCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.objectbrowser.ObjectBrowserManager;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Root of the code model tree, combining the context's libraries and the OTM libraries behind one
 * ICodeModel; every lookup reads the context passed to the constructor, so the class holds no
 * library data of its own.
 */
public class CodeModel implements ICodeModel
{
    private static final long serialVersionUID = 1L;
    /**
     * Source of libraries, the OTM cache, external procedures and types; set once in the
     * constructor and checked to be non-null there.
     */
    private ICodeModelContext context;
    /**
     * Object browser project found for an OEProject context; stays null until getOBProject finds
     * one, and is never reset afterwards.
     */
    private OBProjectInfo obProjectInfo;
    
    /**
     * Eclipse's Assert.isNotNull throws an AssertionFailedException for a null context, so no
     * instance ever holds a null context.
     */
    public CodeModel(ICodeModelContext context)
    {
        obProjectInfo = null;
        Assert.isNotNull(context, "Context should not be null.");
        this.context = context;
    }
    
    /**
     * The shape of the name picks the route, tested in this order: '<' means a constructed
     * generic, "[[" an internal constructed name, a backtick a generic definition, '[' an array,
     * and anything else is tried as a built-in type, then in the libraries, then in the OTM. For
     * example "Foo`1" goes straight to the OTM and never reaches the project libraries, while
     * "Foo[]" resolves "Foo" through this same method and then wraps the result as an array.
     */
    public ITypeInfo getType(String qualifiedName)
    {
        // Null or empty names are rejected with IllegalArgumentException here, unlike
        // getType(String, ICompilationUnit), which returns null for them.
        if(!CorePdtUtil.isNotEmptyOrNull(qualifiedName))
        {
            throw new IllegalArgumentException("Qualified Name should not null and empty.");
        } else
        {
            ITypeInfo typeInfo = null;
            if(isConstructedName(qualifiedName))
            {
                typeInfo = getType(qualifiedName, (ICompilationUnit)null);
                return typeInfo;
            }
            // This test must come before isArrayName, because any name holding "[[" also holds '['
            // and would otherwise be treated as an array.
            if(isInternalConstructedName(qualifiedName))
            {
                typeInfo = getConstructedType(qualifiedName);
                return typeInfo;
            }
            if(isGenericName(qualifiedName))
            {
                typeInfo = getTypeFromOTM(qualifiedName);
                return typeInfo;
            }
            if(isArrayName(qualifiedName))
            {
                typeInfo = getArrayName(qualifiedName);
                return typeInfo;
            }
            // Built-in types are tried first, so a built-in type shadows a project type that has
            // the same package and short name.
            typeInfo = findBuiltinType(qualifiedName);
            if(typeInfo == null)
                typeInfo = getType(qualifiedName, false);
            return typeInfo;
        }
    }

    private boolean isArrayName(String qualifiedName)
    {
        if(qualifiedName.indexOf('[') != -1)
            return true;
        else
            return false;
    }

    private boolean isGenericName(String qualifiedName)
    {
        if(qualifiedName.indexOf('`') != -1)
            return true;
        else
            return false;
    }

    /**
     * Callers rely on running this check before isArrayName, since the substring "[[" always
     * contains '['.
     */
    private boolean isInternalConstructedName(String qualifiedName)
    {
        if(qualifiedName.indexOf("[[") != -1)
            return true;
        else
            return false;
    }

    private boolean isConstructedName(String qualifiedName)
    {
        if(qualifiedName.indexOf('<') != -1)
            return true;
        else
            return false;
    }

    private ITypeInfo getArrayName(String arrayName)
    {
        ITypeInfo typeInfo = null;
        // The base type is the text before the first '['; for "Foo[][]" that is "Foo", and the
        // loop below counts two brackets, giving rank 2. An unresolved base type makes the whole
        // result null.
        int bracket = arrayName.indexOf('[');
        if(bracket > -1)
        {
            String baseType = arrayName.substring(0, bracket);
            // The base name goes back through the full public dispatch, so a generic or built-in
            // base type resolves the same way it would on its own.
            typeInfo = getType(baseType);
            if(typeInfo != null)
            {
                // the rank is the number of opening brackets
                int arrayRank = 0;
                for(char c : arrayName.toCharArray())
                    if(c == '[')
                        arrayRank++;

                typeInfo = getArrayTypeInfo(typeInfo, arrayRank);
            }
        }
        return typeInfo;
    }

    /**
     * Only LibraryInfo instances are searched; the first library holding the name wins, and its
     * result is wrapped with the context. When onlyABLType is true, a miss returns null instead of
     * consulting the OTM.
     */
    private ITypeInfo getType(String qualifiedName, boolean onlyABLType)
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    ITypeInfo typeInfo = lib.getType(qualifiedName);
                    if(typeInfo != null)
                        return new TypeInfoWrapper(typeInfo, context);
                }
            }

        }
        return onlyABLType ? null : getTypeFromOTM(qualifiedName);
    }

    /**
     * packageName may be empty but not null. Order is built-in, then LibraryInfo libraries, then
     * the OTM under "package.class"; for ("", "Foo") the OTM key is ".Foo", which getPackageName
     * and getClassName split back into "" and "Foo".
     */
    public ITypeInfo getType(String packageName, String className)
    {
        if(packageName == null)
            throw new IllegalArgumentException("Package Name should not null.");
        if(!CorePdtUtil.isNotEmptyOrNull(className))
            throw new IllegalArgumentException("Class Name should not null and empty.");
        ITypeInfo type = findBuiltinType(packageName, className);
        if(type != null)
            return type;
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    ITypeInfo typeInfo = lib.getType(packageName, className);
                    if(typeInfo != null)
                        return new TypeInfoWrapper(typeInfo, context);
                }
            }

        }
        return getTypeFromOTM((new StringBuilder()).append(packageName).append(".").append(className).toString());
    }

    /**
     * Turns a parsed generic name into a constructed type. For Map with two parameters, "Map`2" is
     * resolved first; if its full name is "Pkg.Map`2", the text before the backtick, "Pkg.Map",
     * gets the parameter list appended, such as "Pkg.Map<A,B>", and that string is looked up
     * through getConstructedType. Any part that fails to resolve gives null.
     */
    private ITypeInfo getType(IDataType constructedName, ICompilationUnit cu)
    {
        int paramCount = constructedName.getChildren().size();
        String baseName = constructedName.getBaseTypeName();
        // With no type parameters this is a plain name, resolved with the same compilation unit so
        // that USING clauses still apply.
        if(paramCount == 0)
            return getType(baseName, cu);
        if(constructedName.isInnerTypeName())
        {
            // For an inner type the outer type is resolved on its own first, and the inner base
            // name is appended directly to the outer type's full name, followed by the inner
            // type's own parameters if it has any.
            IDataType outterTypeName = constructedName.getOuterTypeName();
            ITypeInfo outerType = getType(outterTypeName, cu);
            if(outerType != null)
            {
                String outterFullName = outerType.getFullName();
                StringBuilder sb = new StringBuilder();
                sb.append(outterFullName);
                IDataType innerType = constructedName.getInnerTypeName();
                sb.append(innerType.getBaseTypeName());
                if(innerType.getChildren().size() > 0)
                {
                    String parameters = buildGenericParameterString(innerType, cu);
                    if(parameters == null)
                        return null;
                    sb.append(parameters);
                }
                return getConstructedType(sb.toString());
            } else
            {
                return null;
            }
        }
        // the generic definition is named with a backtick and its parameter count
        StringBuilder genericName = new StringBuilder();
        genericName.append(baseName);
        genericName.append("`");
        genericName.append(paramCount);
        ITypeInfo typeInfo = getType(genericName.toString(), cu);
        if(typeInfo == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // A resolved generic definition without a backtick in its full name cannot have its
        // parameters substituted, so the lookup gives up with null.
        int pos = typeInfo.getFullName().indexOf('`');
        if(pos > -1)
        {
            sb.append(typeInfo.getFullName().substring(0, pos));
            String parameters = buildGenericParameterString(constructedName, cu);
            if(parameters == null)
            {
                return null;
            } else
            {
                sb.append(parameters);
                return getConstructedType(sb.toString());
            }
        } else
        {
            return null;
        }
    }

    /**
     * Builds "<A,B,...>" from the children of a parsed generic name, using each resolved child's
     * ABL name. Each child is tried in turn as a scalar data type, as an unqualified non-generic
     * name known to DataTypes, and finally as a type resolved through getType. A single unresolved
     * child makes the whole string null, which every caller passes on as a null type.
     */
    private String buildGenericParameterString(IDataType constructedName, ICompilationUnit cu)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        boolean firstChild = true;
        IDataType childName;
        // The update clause clears firstChild after each pass, so a comma is written before every
        // child except the first.
        for(Iterator iterator = constructedName.getChildren().iterator(); iterator.hasNext(); firstChild = false)
        {
            childName = (IDataType)iterator.next();
            if(!firstChild)
                sb.append(',');
            IDataType dataType = null;
            if(childName.isScalar())
                dataType = childName;
            if(dataType == null)
            {
                int childParamCount = childName.getChildren().size();
                if(childParamCount == 0)
                {
                    String childBaseName = childName.getBaseTypeName();
                    // Only unqualified names are offered to DataTypes; a dotted name is always
                    // resolved as a class type below.
                    if(childBaseName.indexOf('.') == -1)
                        dataType = DataTypes.getDataType(childBaseName);
                }
            }
            if(dataType == null)
            {
                ITypeInfo childType = getType(childName, cu);
                if(childType != null)
                    dataType = DataTypes.createDataType(childType.getFullName());
            }
            if(dataType == null)
                return null;
            sb.append(dataType.getABLName(true));
        }

        sb.append('>');
        return sb.toString();
    }

    /**
     * Resolution order: a constructed name is parsed and resolved structurally; a dotted name is
     * looked up as given; without a compilation unit an unqualified name gives null; otherwise
     * USING clauses are tried, and the bare name is the last resort. Blank or null input gives
     * null rather than an exception.
     */
    public ITypeInfo getType(String qualifiedName, ICompilationUnit cu)
    {
        ITypeInfo typeInfo = null;
        if(qualifiedName == null)
            return null;
        String searchClass = qualifiedName.trim();
        if(searchClass.length() == 0)
            return null;
        if(isConstructedName(qualifiedName))
        {
            // The '<' test reads the untrimmed argument, while the dotted path below uses the
            // trimmed text.
            IDataType nameDesc = OTMUtil.parseABLTypeName(qualifiedName);
            if(nameDesc == null)
                return null;
            else
                return getType(nameDesc, cu);
        }
        if(searchClass.indexOf('.') > -1)
            return getType(searchClass);
        if(cu == null)
            return null;
        List<UsingDeclaration> usingDeclarations = cu.getUsingDeclarations();
        // explicit USING declarations take precedence over wildcard ones
        for(UsingDeclaration declaration : usingDeclarations)
        {
            // The last segment is compared case-insensitively, so "USING Pkg.Foo" matches a search
            // for "foo".
            String declarationClassName = declaration.getName();
            if(declarationClassName.indexOf("*") != -1)
                continue;
            String name[] = declarationClassName.split("\\.");
            if(name[name.length - 1].equalsIgnoreCase(searchClass))
            {
                typeInfo = getType(declarationClassName);
                if(typeInfo != null)
                    return typeInfo;
            }
        }

        for(UsingDeclaration declaration : usingDeclarations)
        {
            String declarationClassName = declaration.getName();
            int index;
            if((index = declarationClassName.indexOf("*")) == -1)
                continue;
            // The '*' is assumed to follow a separator that is dropped: for "Pkg.Sub.*" the star
            // is at index 8, substring(0, 7) gives "Pkg.Sub", and the candidate becomes
            // "Pkg.Sub.Foo". The first wildcard that resolves wins.
            declarationClassName = (new StringBuilder()).append(declarationClassName.substring(0, index - 1)).append(".").append(searchClass).toString();
            typeInfo = getType(declarationClassName);
            if(typeInfo != null)
                return typeInfo;
        }

        // No USING clause matched, so the unqualified name goes through the general dispatch,
        // which still tries built-in types, libraries and the OTM.
        return getType(searchClass);
    }

    /**
     * Splits an absolute file path into a folder relative to its owning library plus a file name.
     * For library "C:/ws/lib" and file "C:/ws/lib/src/a.p", two segments match and the device is
     * cleared, leaving "src/a.p", so the lookup is folder "src" and name "a.p". Files outside
     * every library go to the context's external procedures.
     */
    public IProcedureInfo getProcedureForAbsolutePath(String filePath)
    {
        if(!CorePdtUtil.isNotEmptyOrNull(filePath))
            throw new IllegalArgumentException("File path should not null and empty.");
        IProcedureInfo procedureInfo = null;
        if(filePath != null)
        {
            IPath fileIPath = new Path(filePath);
            ILibraryInfo libraryInfo = context.getLibrary(context, fileIPath);
            if(libraryInfo != null)
            {
                int count = libraryInfo.getFullIPath().matchingFirstSegments(fileIPath);
                IPath procedureName = fileIPath.removeFirstSegments(count).setDevice(null);
                procedureInfo = libraryInfo.getProcedure(procedureName.removeLastSegments(1).toString(), procedureName.lastSegment());
            } else
            {
                procedureInfo = context.getExternalProcedure(filePath);
            }
        }
        if(procedureInfo != null)
            procedureInfo = new ProcedureInfoWrapper(procedureInfo, context);
        return procedureInfo;
    }

    /**
     * Searches each library whose path is a prefix of the file path, comparing every type's full
     * path with the file as an IPath. The first exact match is returned wrapped; when no library
     * contains it, the context's external type, if any, is wrapped instead.
     */
    public ITypeInfo getTypeForAbsolutePath(String filePath)
    {
        if(!CorePdtUtil.isNotEmptyOrNull(filePath))
            throw new IllegalArgumentException("File path should not null and empty.");
        IPath fileIPath = new Path(filePath);
        ILibraryInfo libs[] = context.getLibraries(context);
// When a library's type iterator runs out, the labeled continue moves on to the next library
// instead of leaving the method.
libraryLoop:
        for(ILibraryInfo lib : libs)
        {
            if(lib.getFullIPath().isPrefixOf(fileIPath))
            {
                List<ITypeInfo> typeList = lib.getAllTypes();
                Iterator typeIter = typeList.iterator();
                ITypeInfo info;
                IPath p;
                do
                {
                    if(!typeIter.hasNext())
                        continue libraryLoop;
                    info = (ITypeInfo)typeIter.next();
                    p = new Path(info.getFullPath());
                } while(!p.equals(fileIPath));
                return new TypeInfoWrapper(info, context);
            }
        }
        ITypeInfo typeInfo = context.getExternalType(filePath);
        if(typeInfo != null)
            typeInfo = new TypeInfoWrapper(typeInfo, context);
        return typeInfo;
    }

    /**
     * Unlike the other scans, this one casts without an instanceof test, so it relies on every
     * library being a LibraryInfo; a different implementation would throw ClassCastException.
     * Library types come first, then OTM types, with no removal of duplicates.
     */
    private List<ITypeInfo> getAllTypes(boolean includeOTMTypes)
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo libraryInfo : libinfoList)
            {
                LibraryInfo inLibraryInfo = (LibraryInfo)libraryInfo;
                List<ITypeInfo> typeClassInfos = inLibraryInfo.getAllTypes();
                ITypeInfo typeInfo;
                // The loop body only fetches the next type, and the update clause wraps and adds
                // it, so every library type is added exactly once.
                for(Iterator iterator = typeClassInfos.iterator(); iterator.hasNext(); typeInfoList.add(new TypeInfoWrapper(typeInfo, context)))
                    typeInfo = (ITypeInfo)iterator.next();

            }

        }
        if(includeOTMTypes)
            typeInfoList.addAll(getTypesFromOTM());
        return typeInfoList;
    }

    public List<ITypeInfo> getAllTypes()
    {
        return getAllTypes(true);
    }

    /**
     * A null prefix throws, but an empty one is accepted; on the OTM side an empty prefix matches
     * every type, because every string starts with "".
     */
    public List<ITypeInfo> findAllTypes(String classNamePrefix)
    {
        if(classNamePrefix == null)
            throw new IllegalArgumentException("prefix should not null.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    List<ITypeInfo> typeClassInfos = lib.findAllTypes(classNamePrefix);
                    ITypeInfo typeInfo;
                    for(Iterator iterator = typeClassInfos.iterator(); iterator.hasNext(); typeInfoList.add(new TypeInfoWrapper(typeInfo, context)))
                        typeInfo = (ITypeInfo)iterator.next();

                }
            }

        }
        typeInfoList.addAll(findAllOTMTypes(classNamePrefix));
        return typeInfoList;
    }

    /**
     * Unlike findAllTypes, the prefix is not checked here; a null prefix contributes no OTM types,
     * since getTypesFromOTM returns an empty list for it.
     */
    public List<ITypeInfo> findTypes(String prefix)
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    List<ITypeInfo> typeClassInfos = lib.findTypes(prefix);
                    ITypeInfo typeInfo;
                    for(Iterator iterator = typeClassInfos.iterator(); iterator.hasNext(); typeInfoList.add(new TypeInfoWrapper(typeInfo, context)))
                        typeInfo = (ITypeInfo)iterator.next();

                }
            }

        }
        typeInfoList.addAll(getTypesFromOTM(prefix));
        return typeInfoList;
    }

    /**
     * The TreeSet, ordered by getName with a case-sensitive compareTo, both sorts the result and
     * drops later packages whose name equals an earlier one. Library packages are added before OTM
     * packages, so on a clash the library package is the one kept.
     */
    public List<IPackageInfo> getPackages()
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        Set<IPackageInfo> packageInfoSet = new TreeSet<IPackageInfo>(new Comparator<IPackageInfo>() {

            public int compare(IPackageInfo o1, IPackageInfo o2)
            {
                return o1.getName().compareTo(o2.getName());
            }

        });
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    packageInfoSet.addAll(lib.getPackages());
                }
            }

        }
        packageInfoSet.addAll(getPackagesFromOTM());
        return new ArrayList<IPackageInfo>(packageInfoSet);
    }

    /**
     * Same merge as getPackages, restricted to a prefix that must be non-empty; the OTM side
     * compares it case-insensitively.
     */
    public List<IPackageInfo> findPackages(String prefix)
    {
        if(!CorePdtUtil.isNotEmptyOrNull(prefix))
            throw new IllegalArgumentException("Prefix Name should not null and empty.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        Set<IPackageInfo> packageInfoSet = new TreeSet<IPackageInfo>(new Comparator<IPackageInfo>() {

            public int compare(IPackageInfo o1, IPackageInfo o2)
            {
                return o1.getName().compareTo(o2.getName());
            }

        });
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo libraryInfo : libinfoList)
            {
                if(libraryInfo instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)libraryInfo;
                    packageInfoSet.addAll(lib.findPackages(prefix));
                }
            }

        }
        packageInfoSet.addAll(findOTMPackages(prefix));
        return new ArrayList<IPackageInfo>(packageInfoSet);
    }

    /**
     * Returns the first LibraryInfo that knows the procedure name, wrapped; null when none does or
     * the context has no libraries.
     */
    public IProcedureInfo getProcedure(String procedureName)
    {
        if(!CorePdtUtil.isNotEmptyOrNull(procedureName))
            throw new IllegalArgumentException("Procedure Name should not null and empty.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    IProcedureInfo procedureInfo = lib.getProcedure(procedureName);
                    if(procedureInfo != null)
                        return new ProcedureInfoWrapper(procedureInfo, context);
                }
            }

            return null;
        } else
        {
            return null;
        }
    }

    /**
     * relativePath may be empty but not null; it is passed unchanged to each library along with
     * the name.
     */
    public IProcedureInfo getProcedure(String relativePath, String procedureName)
    {
        if(!CorePdtUtil.isNotEmptyOrNull(procedureName))
            throw new IllegalArgumentException("Procedure Name should not null and empty.");
        if(relativePath == null)
            throw new IllegalArgumentException("Relative path should not null.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    IProcedureInfo procedureInfo = lib.getProcedure(relativePath, procedureName);
                    if(procedureInfo != null)
                        return new ProcedureInfoWrapper(procedureInfo, context);
                }
            }

            return null;
        } else
        {
            return null;
        }
    }

    /**
     * Collects every procedure of every LibraryInfo, each wrapped; an empty list, never null, when
     * there are no libraries. OTM libraries contribute nothing to procedures.
     */
    public List<IProcedureInfo> getAllProcedures()
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        List<IProcedureInfo> procedureInfoList = new ArrayList<IProcedureInfo>();
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    List<IProcedureInfo> allProcedures = lib.getAllProcedures();
                    IProcedureInfo procedureInfo;
                    for(Iterator iterator = allProcedures.iterator(); iterator.hasNext(); procedureInfoList.add(new ProcedureInfoWrapper(procedureInfo, context)))
                        procedureInfo = (IProcedureInfo)iterator.next();

                }
            }

            return procedureInfoList;
        } else
        {
            return procedureInfoList;
        }
    }

    /**
     * Same collection as getAllProcedures, filtered by each library's own findProcedures; a null
     * prefix throws.
     */
    public List<IProcedureInfo> findProcedures(String prefix)
    {
        if(prefix == null)
            throw new IllegalArgumentException("prefix should not null.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        List<IProcedureInfo> procedureInfoList = new ArrayList<IProcedureInfo>();
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    List<IProcedureInfo> allProcedures = lib.findProcedures(prefix);
                    IProcedureInfo procedureInfo;
                    for(Iterator iterator = allProcedures.iterator(); iterator.hasNext(); procedureInfoList.add(new ProcedureInfoWrapper(procedureInfo, context)))
                        procedureInfo = (IProcedureInfo)iterator.next();

                }
            }

            return procedureInfoList;
        } else
        {
            return procedureInfoList;
        }
    }

    /**
     * Each folder gets a wrapper for its library as parent, created once per library. The
     * name-ordered TreeSet keeps only the first folder for each name, so same-named folders from
     * later libraries are dropped.
     */
    public List<IProcedureFolderInfo> getProcedureFolders()
    {
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        Set<IProcedureFolderInfo> proceduresSet = new TreeSet<IProcedureFolderInfo>(new Comparator<IProcedureFolderInfo>() {

            public int compare(IProcedureFolderInfo o1, IProcedureFolderInfo o2)
            {
                return o1.getName().compareTo(o2.getName());
            }

        });
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo libraryInfo : libinfoList)
            {
                if(libraryInfo instanceof LibraryInfo)
                {
                    LibraryInfo library = (LibraryInfo)libraryInfo;
                    List<IProcedureFolderInfo> procedureFolders = library.getProcedureFolders();
                    LibraryInfoWrapper parent = new LibraryInfoWrapper(library, context);
                    IProcedureFolderInfo procedureInfo;
                    for(Iterator iterator = procedureFolders.iterator(); iterator.hasNext(); proceduresSet.add(new ProcedureFolderInfoWrapper(procedureInfo, parent, context)))
                        procedureInfo = (IProcedureFolderInfo)iterator.next();

                }
            }

        }
        return new ArrayList<IProcedureFolderInfo>(proceduresSet);
    }

    /**
     * Prefix-filtered form of getProcedureFolders with the same per-library parent wrapper and the
     * same collapse of equal names.
     */
    public List<IProcedureFolderInfo> findProcedureFolders(String prefix)
    {
        if(prefix == null)
            throw new IllegalArgumentException("prefix should not null.");
        ILibraryInfo libinfoList[] = context.getLibraries(context);
        Set<IProcedureFolderInfo> proceduresSet = new TreeSet<IProcedureFolderInfo>(new Comparator<IProcedureFolderInfo>() {

            public int compare(IProcedureFolderInfo o1, IProcedureFolderInfo o2)
            {
                return o1.getName().compareTo(o2.getName());
            }

        });
        if(libinfoList != null && libinfoList.length > 0)
        {
            for(ILibraryInfo library : libinfoList)
            {
                if(library instanceof LibraryInfo)
                {
                    LibraryInfo lib = (LibraryInfo)library;
                    List<IProcedureFolderInfo> findProcedureFolders = lib.findProcedureFolders(prefix);
                    LibraryInfoWrapper parent = new LibraryInfoWrapper(library, context);
                    IProcedureFolderInfo procedureInfo;
                    for(Iterator iterator = findProcedureFolders.iterator(); iterator.hasNext(); proceduresSet.add(new ProcedureFolderInfoWrapper(procedureInfo, parent, context)))
                        procedureInfo = (IProcedureFolderInfo)iterator.next();

                }
            }

        }
        return new ArrayList<IProcedureFolderInfo>(proceduresSet);
    }

    /**
     * Goes through getType(String), so a null or empty name throws instead of returning false, and
     * a type found only in the OTM still counts as existing.
     */
    public boolean typeExists(String qualifiedName)
    {
        if(getType(qualifiedName) != null)
            return true;
        else
            return false;
    }

    /**
     * Asks the OTM singleton for the constructed type; when it has none, the result is whatever
     * buildConstructedType returns, which is null.
     */
    private ITypeInfo getConstructedType(String constructedTypeName)
    {
        com.daltelin.core.ooabl.model.ITypeInfo dynamicType = OTM.getInstance().getConstructedType(constructedTypeName);
        if(dynamicType != null)
            return new TypeInfoOTMWrapper(dynamicType, this);
        else
            return buildConstructedType(constructedTypeName);
    }

    private ITypeInfo buildConstructedType(String constructedTypeName)
    {
        return null;
    }

    /**
     * Trims the name first; a null or blank name gives null without touching the OTM or its cache.
     */
    private ITypeInfo getTypeFromOTM(String qualifiedName)
    {
        ITypeInfo typeInfo = null;
        if(qualifiedName != null)
        {
            String properName = qualifiedName.trim();
            if(properName.length() > 0)
                typeInfo = internalGetTypeFromOTM(properName);
        }
        return typeInfo;
    }

    private ITypeInfo getArrayTypeInfo(ITypeInfo typeInfo, int arrayRank)
    {
        return new ArrayTypeInfoWrapper(typeInfo, arrayRank);
    }

    /**
     * Gives null when no object browser project is available for the context.
     */
    private ITypeInfo internalGetTypeFromOTM(String qualifiedName)
    {
        ITypeInfo typeInfo = null;
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
            typeInfo = getTypeFromOTM(projectInfo, qualifiedName);
        return typeInfo;
    }

    /**
     * The cache key combines the project location with the name, so each project has its own
     * entries. On a miss, every OB library is searched for the package (case-insensitive) and then
     * the short name; for "a.b.C" that means package "a.b" and class "C". Only hits are stored, so
     * an unknown name is searched again on every call.
     */
    private ITypeInfo getTypeFromOTM(OBProjectInfo projectInfo, String qualifiedName)
    {
        CodeModelCacheManager codeModelCacheManager = context.getCodeModelCache();
        String cacheKey = codeModelCacheManager.getOTMCacheKey(projectInfo.getLocation(), qualifiedName);
        ITypeInfo typeInfo = (ITypeInfo)codeModelCacheManager.getCodeContainerInfo(cacheKey);
        if(typeInfo == null)
        {
            String packageName = getPackageName(qualifiedName);
            String className = getClassName(qualifiedName);
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.IPackageInfo packageInfo = getPackageInfo(library, packageName);
                if(packageInfo == null)
                    continue;
                typeInfo = getTypeInfo(packageInfo, className);
                if(typeInfo != null)
                {
                    codeModelCacheManager.put(cacheKey, typeInfo);
                    return typeInfo;
                }
            }

        }
        return typeInfo;
    }

    /**
     * Splits at the last dot; a name without a dot, such as "Foo", is searched in the package "".
     */
    private ITypeInfo findBuiltinType(String qualifiedName)
    {
        String packageName = "";
        String className = qualifiedName;
        int lastIndex = qualifiedName.lastIndexOf('.');
        if(lastIndex != -1)
        {
            packageName = qualifiedName.substring(0, lastIndex);
            className = qualifiedName.substring(lastIndex + 1);
        }
        return findBuiltinType(packageName, className);
    }

    /**
     * Searches only the OTM's built-in library, matching short names case-insensitively. Gives
     * null when that library is absent, the package has no types, or no short name matches.
     */
    private ITypeInfo findBuiltinType(String packageName, String className)
    {
        com.daltelin.core.ooabl.model.ILibraryInfo library = OTM.getInstance().getProgressBuiltIn();
        if(library != null)
        {
            com.daltelin.core.ooabl.model.ITypeInfo types[] = library.getTypes(packageName);
            if(types != null && types.length > 0)
            {
                for(com.daltelin.core.ooabl.model.ITypeInfo info : types)
                {
                    if(info.getShortName().equalsIgnoreCase(className))
                        return new TypeInfoOTMWrapper(info, this);
                }

                return null;
            }
        }
        return null;
    }

    /**
     * First package whose name equals packageName ignoring case; null for null arguments or no
     * match.
     */
    private com.daltelin.core.ooabl.model.IPackageInfo getPackageInfo(com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo, String packageName)
    {
        if(libraryInfo != null && packageName != null)
        {
            com.daltelin.core.ooabl.model.IPackageInfo packages[] = libraryInfo.getPackages();
            if(packages != null)
            {
                for(com.daltelin.core.ooabl.model.IPackageInfo pkg : packages)
                {
                    String name = pkg.getName();
                    if(name != null && name.equalsIgnoreCase(packageName))
                        return pkg;
                }

            }
            return null;
        } else
        {
            return null;
        }
    }

    /**
     * First type whose short name equals className ignoring case, wrapped with this model as
     * owner; null if none.
     */
    private ITypeInfo getTypeInfo(com.daltelin.core.ooabl.model.IPackageInfo packageInfo, String className)
    {
        ITypeInfo typeInfo = null;
        if(packageInfo != null && className != null)
        {
            com.daltelin.core.ooabl.model.ITypeInfo types[] = packageInfo.getTypes();
            for(com.daltelin.core.ooabl.model.ITypeInfo type : types)
            {
                if(!className.equalsIgnoreCase(type.getShortName()))
                    continue;
                typeInfo = new TypeInfoOTMWrapper(type, this);
                break;
            }

        }
        return typeInfo;
    }

    /**
     * Text before the last dot, or "" without a dot; "x.y.Z" gives "x.y". Null only for a null
     * argument.
     */
    private String getPackageName(String qualifiedName)
    {
        String packageName = null;
        if(qualifiedName != null)
        {
            int index = qualifiedName.lastIndexOf('.');
            packageName = index != -1 ? qualifiedName.substring(0, index) : "";
        }
        return packageName;
    }

    /**
     * Text after the last dot, or the whole name without a dot; "x.y.Z" gives "Z".
     */
    private String getClassName(String qualifiedName)
    {
        String className = null;
        if(qualifiedName != null)
        {
            int index = qualifiedName.lastIndexOf('.');
            className = index != -1 ? qualifiedName.substring(index + 1) : qualifiedName;
        }
        return className;
    }

    /**
     * Every type of every OB library, each wrapped with this model as owner; an empty list when
     * there is no object browser project.
     */
    public List<ITypeInfo> getTypesFromOTM()
    {
        List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.ITypeInfo types[] = library.getTypes();
                for(com.daltelin.core.ooabl.model.ITypeInfo type : types)
                {
                    typeInfosList.add(new TypeInfoOTMWrapper(type, this));
                }
            }

        }
        return typeInfosList;
    }

    /**
     * Filters on the type's getName, not its short name, after upper-casing both sides, so
     * matching ignores case.
     */
    public List<ITypeInfo> findAllOTMTypes(String classNamePrefix)
    {
        List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            String classNameUpper = classNamePrefix.toUpperCase();
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.ITypeInfo types[] = library.getTypes();
                for(com.daltelin.core.ooabl.model.ITypeInfo type : types)
                {
                    if(type.getName().toUpperCase().startsWith(classNameUpper))
                        typeInfosList.add(new TypeInfoOTMWrapper(type, this));
                }
            }

        }
        return typeInfosList;
    }

    /**
     * Same filter as findAllOTMTypes, except a null prefix gives an empty list before the project
     * is even looked up.
     */
    private Collection<? extends ITypeInfo> getTypesFromOTM(String prefix)
    {
        if(prefix == null)
            return new ArrayList<ITypeInfo>();
        List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            String prefixUpper = prefix.toUpperCase();
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.ITypeInfo types[] = library.getTypes();
                for(com.daltelin.core.ooabl.model.ITypeInfo type : types)
                {
                    if(type.getName().toUpperCase().startsWith(prefixUpper))
                        typeInfosList.add(new TypeInfoOTMWrapper(type, this));
                }
            }

        }
        return typeInfosList;
    }

    /**
     * Case-insensitive prefix match on package names across all OB libraries, each result wrapped
     * with this model as owner.
     */
    public List<IPackageInfo> findOTMPackages(String prefix)
    {
        List<IPackageInfo> packageInfosList = new ArrayList<IPackageInfo>();
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            String prefixUpper = prefix.toUpperCase();
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.IPackageInfo packageInfos[] = library.getPackages();
                for(com.daltelin.core.ooabl.model.IPackageInfo info : packageInfos)
                {
                    if(info.getName().toUpperCase().startsWith(prefixUpper))
                        packageInfosList.add(new PackageInfoOTMWrapper(info, this));
                }
            }

        }
        return packageInfosList;
    }

    /**
     * Every package of every OB library, wrapped; the caller's TreeSet removes names already seen
     * in the project libraries.
     */
    private Collection<? extends IPackageInfo> getPackagesFromOTM()
    {
        List<IPackageInfo> packageInfosList = new ArrayList<IPackageInfo>();
        OBProjectInfo projectInfo = getOBProject();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            for(com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
            {
                com.daltelin.core.ooabl.model.IPackageInfo packageInfos[] = library.getPackages();
                for(com.daltelin.core.ooabl.model.IPackageInfo info : packageInfos)
                {
                    packageInfosList.add(new PackageInfoOTMWrapper(info, this));
                }
            }

        }
        return packageInfosList;
    }

    /**
     * Which object browser project applies depends on the kind of context; any other kind of
     * context has none, which makes every OTM lookup empty or null.
     */
    private OBProjectInfo getOBProject()
    {
        // only a project context caches its object browser project
        if(context instanceof OEProject)
        {
            // A null lookup leaves the field null, so the manager is asked again on the next call
            // until a project is found.
            if(obProjectInfo == null)
                obProjectInfo = ObjectBrowserManager.getInstance().getOBProject(((OEProject)context).getProject());
            return obProjectInfo;
        }
        // For a shared AVM the project is looked up anew on each call, from the first project that
        // uses it, and is not stored in the field.
        if(context instanceof SharedAVM)
        {
            IProject project = SharedAVM.getFirstProjectUsingSharedAVM();
            if(project != null)
                return ObjectBrowserManager.getInstance().getOBProject(project);
        }
        return null;
    }

    /**
     * Checks isDone before the visit, after it and before each library, so a visitor can stop at
     * any point. A false result from visit skips all libraries. Project libraries, wrapped with
     * the context, are visited before the OTM libraries.
     */
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        if(visitor.isDone())
            return;
        boolean visitChildren = visitor.visit(this);
        if(visitor.isDone())
            return;
        if(visitChildren)
        {
            ILibraryInfo infos[] = getCodeModelLibraries();
            int length = infos.length;
            int i = 0;
            // Each pass visits one library and stops early once the visitor reports done; the loop
            // below does the same for the OTM libraries.
            do
            {
                if(i >= length)
                    break;
                ILibraryInfo info = infos[i];
                if(visitor.isDone())
                    break;
                info.accept(visitor);
                i++;
            } while(true);
            if(!visitor.isDone())
            {
                infos = getOTMLibraries();
                length = infos.length;
                int i1 = 0;
                do
                {
                    if(i1 >= length)
                        break;
                    ILibraryInfo info = infos[i1];
                    if(visitor.isDone())
                        break;
                    info.accept(visitor);
                    i1++;
                } while(true);
            }
        }
    }

    /**
     * Element kind of the model; getAncestor answers with this object only for the same value, 1.
     */
    public int getType()
    {
        return 1;
    }

    public String toString()
    {
        return (new StringBuilder()).append("CodeModel for ").append(context.getName()).toString();
    }

    public IElementDescriptor getDescription()
    {
        return null;
    }

    /**
     * The model has no parent, so the only ancestor it can return is itself, and only for its own
     * kind.
     */
    public ICodeElementInfo getAncestor(int type)
    {
        if(1 == type)
            return this;
        else
            return null;
    }

    public ICodeContainerInfo getCodeContainer()
    {
        return null;
    }

    public ICodeFolderInfo getCodeFolder()
    {
        return null;
    }

    /**
     * Like getCodeContainer and getCodeFolder, this returns null, so ancestor and parent chains
     * end at the model.
     */
    public ICodeElementInfo getParent()
    {
        return null;
    }

    public boolean isModelBuilding()
    {
        return context.isModelBuilding();
    }

    /**
     * Builds a new array on each call: the context's libraries, wrapped, followed by the OTM
     * libraries.
     */
    public ILibraryInfo[] getLibraries()
    {
        List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
        Collections.addAll(libs, getCodeModelLibraries());
        Collections.addAll(libs, getOTMLibraries());
        return libs.toArray(new ILibraryInfo[libs.size()]);
    }

    /**
     * Wraps every library from the context, including ones that are not LibraryInfo instances,
     * keeping the context's order.
     */
    private ILibraryInfo[] getCodeModelLibraries()
    {
        ILibraryInfo libraries[] = context.getLibraries(context);
        List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
        for(ILibraryInfo info : libraries)
        {
            libs.add(new LibraryInfoWrapper(info, context));
        }

        return libs.toArray(new ILibraryInfo[libs.size()]);
    }

    /**
     * An empty array when there is no object browser project; otherwise every OB library, wrapped
     * with this model.
     */
    private ILibraryInfo[] getOTMLibraries()
    {
        OBProjectInfo projectInfo = getOBProject();
        List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
        if(projectInfo != null)
        {
            com.daltelin.core.ooabl.model.ILibraryInfo libraries[] = projectInfo.getResourcesByType(true, true);
            for(com.daltelin.core.ooabl.model.ILibraryInfo info : libraries)
            {
                libs.add(new LibraryInfoOTMWrapper(info, this));
            }

        }
        return libs.toArray(new ILibraryInfo[libs.size()]);
    }

    /**
     * Reads the whole compilation unit with BuildScope.FULL and wraps the result with the context.
     * Both a null result and a CodeReaderException give null, so callers cannot tell a read
     * failure from an empty result.
     */
    public IProcedureInfo createProcedure(ICompilationUnit compilationUnit, IPath resourcePath)
    {
        try
        {
            ProcedureInfo procedureInfo = (ProcedureInfo)new ASTProcedureCodeReader(compilationUnit)
                    .readFileContent(resourcePath, BuildScope.FULL);
            if(procedureInfo == null)
                return null;
            else
                return new ProcedureInfoWrapper(procedureInfo, context);
        }
        catch(CodeReaderException e)
        {
            return null;
        }
    }

    /**
     * Type counterpart of createProcedure: same full read and wrapping, and null on a reader
     * exception or an empty result.
     */
    public ITypeInfo createType(ICompilationUnit compilationUnit, IPath resourcePath)
    {
        try
        {
            ITypeInfo typeInfo = (ITypeInfo)new ASTClassCodeReader(compilationUnit).readFileContent(resourcePath, BuildScope.FULL);
            if(typeInfo == null)
                return null;
            else
                return new TypeInfoWrapper(typeInfo, context);
        }
        catch(CodeReaderException e)
        {
            return null;
        }
    }

    /**
     * Anything that is not an OTM wrapper counts as an ABL type, including a null argument,
     * because instanceof is false for null.
     */
    public boolean isABLType(ITypeInfo typeInfo)
    {
        return !(typeInfo instanceof TypeInfoOTMWrapper);
    }
    
    /**
     * Only contains is overridden, comparing strings ignoring case; indexOf, remove and the other
     * list methods keep the case-sensitive behaviour inherited from ArrayList.
     */
    private static class CaseInsensitiveArrayList extends ArrayList<String>
    {

        private static final long serialVersionUID = 2917511859133362774L;

        public boolean contains(Object o)
        {
            String paramStr = (String)o;
            Iterator iterator = iterator();
            String s;
            do
            {
                if(!iterator.hasNext())
                    return false;
                s = (String)iterator.next();
            } while(!paramStr.equalsIgnoreCase(s));
            return true;
        }

    }



	/**
	 * Collects types whose simple name equals className ignoring case: first from the context's
	 * libraries, unwrapped and identified by full name, then from the OTM, where "List" also
	 * matches a generic such as "List`1". The two phases share one list of names already added, so
	 * an OTM type whose name equals a library type's full name is skipped. Library results always
	 * come before OTM results.
	 */
	@Override
	public List<ITypeInfo> findOOTypes(String className)
	{
		List<ITypeInfo> foundTypes = new ArrayList<ITypeInfo>();
		// Shared by both phases below; its case-insensitive contains is what stops duplicates that
		// differ only in case.
		List<String> typesAdded = new CaseInsensitiveArrayList();
		
		if (className != null && className.trim().length() != 0)
		{
			ILibraryInfo[] libinfoList = context.getLibraries(context);
			
			for (ILibraryInfo libInfo : libinfoList)
			{
				List<ITypeInfo> typeInfoList = libInfo.getAllTypes();
				
				for (ITypeInfo typeInfo : typeInfoList)
				{
					// Matching uses getName here, while the duplicate check uses getFullName, so
					// two libraries defining the same full name yield only the first.
					if (className.equalsIgnoreCase(typeInfo.getName()) && !typesAdded.contains(typeInfo.getFullName()))
					{
						foundTypes.add(typeInfo);
						typesAdded.add(typeInfo.getFullName());
					}  
				}
			}
			
			OBProjectInfo projectInfo = getOBProject();
			
			if (projectInfo != null)
			{
				com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
				
				for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries)
				{
					com.daltelin.core.ooabl.model.ITypeInfo[] types = library.getTypes();
					
					for (com.daltelin.core.ooabl.model.ITypeInfo typeInfo : types)
					{
						// The OTM side matches on the short name, while the duplicate key recorded
						// below is the type's getName.
						String typeName = typeInfo.getShortName();
						
						// generic types match by their name before the backtick
						if (className.equalsIgnoreCase(typeName) || typeName.toLowerCase().startsWith(className.toLowerCase()+"`")) 
						{
							if (!typesAdded.contains(typeInfo.getName()))
							{
								foundTypes.add(new TypeInfoOTMWrapper(typeInfo, this));
								typesAdded.add(typeInfo.getName());
							}
						}
					}
				}
			}
		}
		else 
		{
			// Null, empty and whitespace-only names all end here with IllegalArgumentException
			// before any library is read.
			throw new IllegalArgumentException("Given class name cannot be null or empty.");
		}
		
		return foundTypes;
	}
}
