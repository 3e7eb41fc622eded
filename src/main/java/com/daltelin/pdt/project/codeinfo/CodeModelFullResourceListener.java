/*
 * Listens to workspace resource changes and turns them into code model build operations handed to
 * the code model manager's build manager. Only POST_CHANGE events are processed. The delta is
 * walked by a project visitor, which hands each project's delta to the visitor returned by
 * createResourceVisitor, so subclasses change the scheduling rules by overriding that factory. The
 * default visitor schedules additions of files the code reader accepts, removals of folders and of
 * compilable or r-code files, and updates of compilable files whose contents changed.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Resource change listener that schedules code model build operations.
 * 
 * 
 */
public class CodeModelFullResourceListener implements IResourceChangeListener
{

    public final CodeModelManager codeMgr;
    /**
     * Holds the last event that passed the workspace check; it is overwritten on every such call
     * and is not cleared in this class.
     */
    protected IResourceChangeEvent resourceChangeEvent;

    public CodeModelFullResourceListener(CodeModelManager codeMgr)
    {
        this.codeMgr = codeMgr;
    }

    /*
     * This method handles the events generated when the resource changes.
     */
    public void resourceChanged(final IResourceChangeEvent event)
    {

        // Events whose source is not the workspace are ignored before anything is stored.
        if (!(event.getSource() instanceof IWorkspace))
            return;

        resourceChangeEvent = event;
        IResourceDelta delta = event.getDelta();

        switch (event.getType())
        {
            case IResourceChangeEvent.POST_CHANGE:
            {
                try
                {
                    // Any exception from the walk, including a CoreException from a visitor, is
                    // logged rather than thrown back to the workspace that notified this listener.
                    delta.accept(new ProjectDeltaVisitor());
                }
                catch (Exception e)
                {
                    OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "CM Error:", 20040);
                }
                break;
            }
            case IResourceChangeEvent.PRE_CLOSE:
            case IResourceChangeEvent.PRE_DELETE:
            case IResourceChangeEvent.PRE_BUILD:
            case IResourceChangeEvent.POST_BUILD:
            {
                // Do nothing
                break;
            }
            default:
            {
                // Event types not listed above are only printed to standard output.
                System.out.println("resourceChanged.unknown=" + event.toString());
                break;
            }
        }
    }

    protected class ProjectDeltaVisitor implements IResourceDeltaVisitor
    {
        public boolean visit(IResourceDelta delta) throws CoreException
        {
            IResource resource = delta.getResource();
            int resourceType = resource.getType();
            int changeType = delta.getFlags();

            // The root delta reaches return true below, so its project children are visited. A
            // project with the OPEN flag set, meaning it was opened or closed, is skipped
            // entirely.
            if ((resourceType == IResource.PROJECT) && ((changeType & IResourceDelta.OPEN) != 0))
            {
                return false;
            }
            else if (resourceType == IResource.PROJECT)
            {
                // The project delta, including the project node itself, is walked with the
                // factory's visitor. Returning false stops this visitor from also descending, so
                // each resource is visited once.
                delta.accept(createResourceVisitor());
                return false;
            }
            return true;
        }
    }

    /*
     * Overridable factory for the visitor applied to project deltas
     */
    protected IResourceDeltaVisitor createResourceVisitor()
    {
        return new ResourceDeltaVisitor();
    }

    /**
     * Schedule an object to be added/removed etc later on, this will be based on resource change events
     * 
     * @param operation
     * @param resourceType
     * @param resource
     */
    protected void addCodeModelBuildOperation(CodeModelBuildOperation.Operation operation, CodeModelBuildOperation.ResourceType resourceType, IResource resource, boolean checkforRcode)
    {
        // The operation's constructor looks up the OpenEdge project name for the resource before
        // it is queued with the given r-code flag.
        CodeModelBuildOperation coblOps = new CodeModelBuildOperation(operation, resourceType, resource);
        coblOps.setCheckforRcode(checkforRcode);
        codeMgr.getCodeModelBuildManager().addCodeModelBuildOperation(coblOps);
    }

    protected void addCodeModelBuildOperation(CodeModelBuildOperation.Operation operation, CodeModelBuildOperation.ResourceType resourceType, IPath resource, boolean checkforRcode)
    {
        // The path overload leaves the resource and project name unset on the queued operation.
        CodeModelBuildOperation coblOps = new CodeModelBuildOperation(operation, resourceType, resource);
        coblOps.setCheckforRcode(checkforRcode);
        codeMgr.getCodeModelBuildManager().addCodeModelBuildOperation(coblOps);
    }

    protected class ResourceDeltaVisitor implements IResourceDeltaVisitor
    {
        public ResourceDeltaVisitor()
        {
        }

        /*
         * This methods inspects delta of the file i.e. the resource type, and type of change(addition, removal, content change)
         * and handles change appropriately.
         */
        public boolean visit(IResourceDelta delta) throws CoreException
        {
            IResource resource = delta.getResource();
            int resourceType = resource.getType();
            int changeType = delta.getFlags();
            // CONTENT is consulted only for changed files, so marker-only or property-only changes
            // schedule nothing.
            boolean contentsChanged = (changeType & IResourceDelta.CONTENT) != 0;

            if ((resourceType == IResource.PROJECT) && ((changeType & IResourceDelta.OPEN) != 0))
            {
                return false;
            }

            switch (delta.getKind())
            {
                case IResourceDelta.ADDED:
                {
                    if (resourceType == IResource.FILE)
                    {
                        // Added folders schedule nothing themselves, but true is returned so their
                        // added files are checked here.
                        if (CodeReaderUtil.canAddResourceToCodeModel(resource))
                        {
                            addCodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD, CodeModelBuildOperation.ResourceType.FILE, resource, false);
                        }
                    }
                    break;
                }
                case IResourceDelta.REMOVED:
                {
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
                            if (OEProjectUtil.isCompilable(resource) || CodeReaderUtil.isRFileExtension(resource))
                            {
                                addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FILE, resource, false);
                            }
                            break;
                        }
                    }
                    break;
                }
                case IResourceDelta.CHANGED:
                {
                    if (resourceType == IResource.FILE)
                    {
                        if (contentsChanged)
                        {
                            // only compilable files are updated
                            if (OEProjectUtil.isCompilable(resource))
                            {
                                // This is the only operation this visitor queues with the r-code
                                // check turned on.
                                addCodeModelBuildOperation(CodeModelBuildOperation.Operation.UPDATE, CodeModelBuildOperation.ResourceType.FILE, resource, true);
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }
    }

}
