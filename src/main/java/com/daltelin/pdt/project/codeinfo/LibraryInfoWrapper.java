/*
 * Wraps an ILibraryInfo so that the packages and procedure folders it hands out are themselves
 * wrapped, each given this wrapper as its parent along with the shared ICodeModelContext. Name,
 * path, type and lookup queries go straight to the wrapped library, and their results are not
 * wrapped. accept drives a depth-first visitor walk: the library first, then every package, then
 * every procedure folder. It checks isDone before each step so a visitor can stop the walk at any
 * point. getCodeContainer and getCodeFolder always return null.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;

public class LibraryInfoWrapper implements ILibraryInfo {

    private static final long serialVersionUID = 1L;
    /**
     * The wrapped library; every delegating method reads from it and it is never reassigned after
     * construction.
     */
    private ILibraryInfo libraryInfo;
    /**
     * Shared context passed to every child wrapper created here.
     */
    private ICodeModelContext context;

    /**
     * Both arguments must be non-null; Eclipse Assert throws at construction rather than on a
     * later call.
     */
    public LibraryInfoWrapper(ILibraryInfo libraryInfo, ICodeModelContext context) {
        Assert.isNotNull(libraryInfo);
        Assert.isNotNull(context);
        this.libraryInfo = libraryInfo;
        this.context = context;
    }
    
    @Override
    public String getFullName() {
        return libraryInfo.getFullName();
    }

    @Override
    public String getFullPath() {
        return libraryInfo.getFullPath();
    }

    @Override
    public LibraryType getLibraryType() {
        return libraryInfo.getLibraryType();
    }

    @Override
    public String getName() {
        return libraryInfo.getName();
    }

    @Override
    public List<IPackageInfo> getPackages() {
        // Fresh wrappers are built on every call, so two calls return distinct objects for the
        // same packages.
        List<IPackageInfo> packages = libraryInfo.getPackages();
        List<IPackageInfo> returnPackages = new ArrayList<IPackageInfo>(packages.size());
        for (IPackageInfo info:packages) {
            // Passing this as parent lets a package wrapper's parent chain lead back to this
            // wrapper rather than to the raw library.
            returnPackages.add(new PackageInfoWrapper(info, this, context));
        }
        return returnPackages;
    }

    @Override
    public List<IProcedureFolderInfo> getProcedureFolders() {
        List<IProcedureFolderInfo> procedures = libraryInfo.getProcedureFolders();
        List<IProcedureFolderInfo> returnProcedures = new ArrayList<IProcedureFolderInfo>(procedures.size());
        for (IProcedureFolderInfo info:procedures) {
            returnProcedures.add(new ProcedureFolderInfoWrapper(info, this, context));
        }
        return returnProcedures;
    }

    @Override
    public boolean isAvailable() {
        return libraryInfo.isAvailable();
    }

    @Override
    public ICodeElementInfo getAncestor(int type) {
        // Delegated as is, so any ancestor found is an unwrapped element from the underlying
        // model.
        return libraryInfo.getAncestor(type);
    }

    @Override
    public ICodeContainerInfo getCodeContainer() {
        return null;
    }

    @Override
    public ICodeFolderInfo getCodeFolder() {
        return null;
    }

    @Override
    public IElementDescriptor getDescription() {
        return libraryInfo.getDescription();
    }

    @Override
    public ICodeElementInfo getParent() {
            return libraryInfo.getParent();
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        if (!visitor.isDone()) {
            // The visitor's return value decides whether the packages and procedure folders below
            // are walked at all.
            boolean visitChildren = visitor.visit(this);
            if (visitChildren && !visitor.isDone()) {
                // getPackages is used instead of the raw list so the visitor receives wrapped
                // packages.
                List<IPackageInfo> packagesList = getPackages();
                for (IPackageInfo info:packagesList) {
                    if(visitor.isDone())
                        break;
                    info.accept(visitor);
                }
                // Checked again so that a visitor finishing inside the package loop skips the
                // procedure folders entirely.
                if (!visitor.isDone()) {
                    List<IProcedureFolderInfo> procedureFoldersList = getProcedureFolders();
                    for (IProcedureFolderInfo info:procedureFoldersList) {
                        if(visitor.isDone())
                            break;
                        info.accept(visitor);
                    }
                }
            }
        }
    }

    @Override
    public int getType() {
        return libraryInfo.getType();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is whatever the wrapped library's equals says about obj, so this wrapper equals
        // exactly the objects the raw library does.
        return libraryInfo.equals(obj);
    }

    @Override
    public List<ITypeInfo> getAllTypes() {
        return libraryInfo.getAllTypes();
    }

    @Override
    public IPath getFullIPath() {
        return libraryInfo.getFullIPath();
    }

    @Override
    public IProcedureInfo getProcedure(String relativePath, String procedureName) {
        return libraryInfo.getProcedure(relativePath, procedureName);
    }

    @Override
    public IPackageInfo findPackageInfo(String packageName, boolean igonreCase) {
        return libraryInfo.findPackageInfo(packageName, igonreCase);
    }
}
