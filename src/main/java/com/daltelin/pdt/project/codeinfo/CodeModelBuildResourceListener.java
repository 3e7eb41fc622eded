/*
 * Build-time variant of the full resource listener: it keeps the inherited event handling but
 * swaps in a visitor that turns project deltas into code model build operations. Those operations
 * cover folder removals, r-code files, and source files that need no compilation. They are queued
 * through the inherited addCodeModelBuildOperation, in every case with the r-code check off.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * This is the resource visitor implementation.
 * 
 * 
 */
public class CodeModelBuildResourceListener extends CodeModelFullResourceListener
{

    public final CodeModelManager codeMgr;

    /**
     * 
     * @param codeMgr
     */
    public CodeModelBuildResourceListener(CodeModelManager codeMgr)
    {
        super(codeMgr);
        this.codeMgr = codeMgr;
    }

    /**
     * Called by the inherited project visitor for each project delta, so each project's changes
     * are walked with the folder visitor below.
     */
    @Override
    protected IResourceDeltaVisitor createResourceVisitor()
    {
        return new FolderDeltaVisitor();
    }

    protected class FolderDeltaVisitor implements IResourceDeltaVisitor
    {

        /**
         * This methods inspects delta of the file i.e. the resource type, and type of change(addition, removal, content change)
         * and handles change appropriately.
         */
        @Override
        public boolean visit(IResourceDelta delta) throws CoreException
        {
            IResource resource = delta.getResource();
            int resourceType = resource.getType();
            int changeType = delta.getFlags();

            // A project that was opened or closed is skipped along with its whole subtree.
            if ((resourceType == IResource.PROJECT) && ((changeType & IResourceDelta.OPEN) != 0))
            {
                return false;
            }
            else if (IResourceDelta.REMOVED == delta.getKind())
            {
                // A removed folder falls through to return true after scheduling, so its removed
                // children are visited too. A removed file returns false, and only r-code removals
                // are queued.
                switch (resourceType)
                {
                    case IResource.PROJECT:
                        return false;
                    case IResource.FOLDER:
                    {
                        // Folder has been removed; schedule its removal
                        addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FOLDER, resource, false);
                        break;
                    }
                    case IResource.FILE:
                    {
                        // only removal of r-code files is scheduled
                        if (CodeReaderUtil.isRFileExtension(resource))
                        {
                            addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FILE, resource, false);
                        }
                        return false;
                    }
                }
            }
            else if (delta.getKind() == IResourceDelta.ADDED
                    || delta.getKind() == IResourceDelta.CHANGED)
            {
                // An added or changed resource outside an OpenEdge project is logged and its
                // subtree is not visited.
                if (!OEProjectUtil.isOpenEdgeProject(resource.getProject()))
                {
                    OECommonServicesPlugin.log("com.daltelin.pdt.project", "The resource does not belong to an openedge project: " + resource, 20040);
                    return false;
                }                       

                // Unlike the full listener's visitor, the delta kind alone picks ADD or UPDATE
                // here, with no check of the CONTENT flag. Files that need compilation fall
                // through to return true and are not scheduled by this visitor, and folders keep
                // descending.
                if (resourceType == IResource.FILE)
                {
                    // r-code files and files that need no compilation are scheduled directly
                    if (CodeReaderUtil.isRFileExtension(resource)
                            || !OEBuildUtil.isCompilationRequired((IFile)resource, resource.getProject()))
                    {
                        addCodeModelBuildOperation(delta.getKind() == IResourceDelta.ADDED ? CodeModelBuildOperation.Operation.ADD : CodeModelBuildOperation.Operation.UPDATE,
                                CodeModelBuildOperation.ResourceType.FILE, resource, false);
                        return false;
                    }
                }
            }
            return true;
        }
    }

}
