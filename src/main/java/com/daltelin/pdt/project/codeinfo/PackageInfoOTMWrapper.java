/*
 * Adapts a package from the ooabl model to the metadata IPackageInfo interface, using an
 * ICodeModel carried along to every object it creates. Types and the owning library are wrapped
 * anew on each call, and the library wrapper doubles as this package's parent. Because of that,
 * getAncestor climbs through it. The description is built lazily from the name and cached.
 * Equality is by simple name against any IPackageInfo.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.ElementDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class of IPackageInfo for OTM.
 *
 */
public class PackageInfoOTMWrapper implements IPackageInfo {
    private static final long serialVersionUID = 1L;
    /**
     * The wrapped ooabl package; name, full name, types and library all come from it.
     */
    private com.daltelin.core.ooabl.model.IPackageInfo packageInfo;
    /**
     * Transient cache for getDescription; after deserialization it is null and is rebuilt on the
     * next call.
     */
    private transient IElementDescriptor elementDescriptor;
    /**
     * Transient, so it is not restored on deserialization and will be null in a deserialized copy.
     */
    private final transient ICodeModel codeModel;
    
    public PackageInfoOTMWrapper(com.daltelin.core.ooabl.model.IPackageInfo packageInfo, ICodeModel codeModel) {
        this.packageInfo = packageInfo;
        this.codeModel = codeModel;
    }

    @Override
    public String getFullName() {
        return packageInfo.getFullName();
    }

    @Override
    public ILibraryInfo getLibrary() {
        // A new LibraryInfoOTMWrapper is created per call, so getLibrary and getParent never
        // return the same instance twice.
        return new LibraryInfoOTMWrapper(packageInfo.getLibraryInfo(), codeModel);
    }

    @Override
    public String getName() {
        return packageInfo.getName();
    }

    @Override
    public String toString() {
        return "package wrapper for OTM IPackageInfo : " + getName(); //$NON-NLS-1$
    }

    @Override
    public boolean isClassPackage() {
        // Always true; packages from this model are treated as class packages.
        return true;
    }

    @Override
    public List<ITypeInfo> getTypes() {
        // The ooabl model supplies an array; each entry is wrapped in a TypeInfoOTMWrapper sharing
        // this package's code model.
        com.daltelin.core.ooabl.model.ITypeInfo[] typeInfos = packageInfo.getTypes();
        List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
        for (com.daltelin.core.ooabl.model.ITypeInfo info : typeInfos) {
            typeInfosList.add(new TypeInfoOTMWrapper(info, codeModel));
        }
        return typeInfosList;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        if (!visitor.isDone()) {
            // Types are visited only if visit returns true and the visitor has not finished.
            boolean visitChildren = visitor.visit(this);
            if (!visitor.isDone() && visitChildren) {
                List<ITypeInfo> typeList = getTypes();
                for (ITypeInfo info:typeList) {
                    if (visitor.isDone())
                        break;
                    info.accept(visitor);
                }
            }
        }
    }

    @Override
    public int getType() {
        // package element type
        return 3;
    }

    @Override
    public IElementDescriptor getDescription() {
        // First call builds an ElementDescriptor labelled with the package name; later calls
        // return the cached one even if the name changes.
        if (elementDescriptor == null) {
            String label = getName();
            elementDescriptor = new ElementDescriptor(label);
        }
        return elementDescriptor;
    }

    @Override
    public ICodeElementInfo getAncestor(int type) {
        // The parent is the wrapped library; when none exists the search ends with null.
        ICodeElementInfo parent = getParent();
        if (parent == null)
            return null;
        
        // Only the immediate parent is tested here; if its type does not match, the rest of the
        // search is left to the parent's own getAncestor.
        if (parent.getType() == type)
            return parent;
        return parent.getAncestor(type);
    }

    @Override
    public ICodeContainerInfo getCodeContainer() {
        return null;
    }

    @Override
    public ICodeFolderInfo getCodeFolder() {
        return null;
    }

    public ICodeModel getCodeModel() {
        return null;
    }

    @Override
    public ICodeElementInfo getParent() {
        return getLibrary();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof IPackageInfo))
            return false;
        
        IPackageInfo otherPackage = (IPackageInfo)obj;

        // Compares getName only, so packages from different libraries with the same simple name
        // compare equal, and any IPackageInfo implementation can match.
        return this.getName().equals(otherPackage.getName());
    }
}
