/*
 * Wraps an IPackageInfo on top of CodeFolderInfoWrapper, which is given the package, its parent
 * and the shared context. Each type is returned inside a TypeInfoWrapper whose parent is this
 * package wrapper. The visitor walk visits the package, then each type, stopping as soon as the
 * visitor reports it is done.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoWrapper extends CodeFolderInfoWrapper implements IPackageInfo {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as IPackageInfo so getTypes can reach package-specific calls the base class does not
     * expose.
     */
    private IPackageInfo packageInfo;
    
    public PackageInfoWrapper(IPackageInfo packageInfo,
            ICodeElementInfo parent, ICodeModelContext context) {
        super(packageInfo, parent, context);
        this.packageInfo = packageInfo;
    }
    
    @Override
    public List<ITypeInfo> getTypes() {
        List<ITypeInfo> types = packageInfo.getTypes();
        // Fresh wrappers each call; the list reflects the wrapped package's types at call time.
        List<ITypeInfo> returnedTypes = new ArrayList<ITypeInfo>();
        for (ITypeInfo info:types) {
            returnedTypes.add(new TypeInfoWrapper(info, getContext(), this));
        }
        return returnedTypes;
    }

    @Override
    public boolean isClassPackage() {
        return true;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        if (!visitor.isDone()) {
            boolean visitChildren = visitor.visit(this);
            if (visitChildren && !visitor.isDone()) {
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
    public boolean equals(Object obj) {
        // Defers entirely to the wrapped package's equals.
        return packageInfo.equals(obj);
    }
}
