/*
 * Wraps an existing code folder info so it can sit under a different parent in the code model
 * tree. Name, library, description, type and class-package queries are forwarded to the wrapped
 * folder. The parent, the ancestor walk, the code folder and the code container are answered by
 * the wrapper itself. The context is only stored and handed to subclasses.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;

import org.eclipse.core.runtime.Assert;

/**
 * Code folder info wrapper class.
 *
 */
public class CodeFolderInfoWrapper implements ICodeFolderInfo
{
    private static final long serialVersionUID = 1L;

    private ICodeFolderInfo codeFolder;
    private ICodeModelContext context;
    private ICodeElementInfo parent;

    public CodeFolderInfoWrapper(ICodeFolderInfo codeFolder, ICodeElementInfo parent, ICodeModelContext context)
    {
        // All three arguments are checked with Eclipse Assert, which throws on null, so getParent
        // and the delegating getters can use the fields without null checks.
        Assert.isNotNull(codeFolder);
        Assert.isNotNull(context);
        Assert.isNotNull(parent);

        this.codeFolder = codeFolder;
        this.context = context;
        this.parent = parent;
    }

    public String getFullName()
    {
        return codeFolder.getFullName();
    }

    public ILibraryInfo getLibrary()
    {
        return codeFolder.getLibrary();
    }

    public String getName()
    {
        return codeFolder.getName();
    }

    public boolean isClassPackage()
    {
        return codeFolder.isClassPackage();
    }

    /**
     * Starts from the wrapper's parent, never from the wrapper itself, and walks up getParent
     * until an element's type equals the requested one. It returns null when the chain ends first.
     */
    public ICodeElementInfo getAncestor(int type)
    {
        ICodeElementInfo parent = getParent();
        while (parent != null && parent.getType() != type)
        {
            parent = parent.getParent();
        }

        return parent;
    }

    public ICodeContainerInfo getCodeContainer()
    {
        return null;
    }

    public ICodeFolderInfo getCodeFolder()
    {
        return this;
    }

    public IElementDescriptor getDescription()
    {
        return codeFolder.getDescription();
    }

    // overridden to supply the proper parent (in wrapper)
    public ICodeElementInfo getParent()
    {
        return parent;
    }

    // does not use this info at this time
    public void accept(IOpenEdgeElementVisitor visitor)
    {

    }

    public int getType()
    {
        return codeFolder.getType();
    }

    protected ICodeModelContext getContext()
    {
        return context;
    }

    protected ICodeFolderInfo getCodeFolderInfo()
    {
        return codeFolder;
    }
}
