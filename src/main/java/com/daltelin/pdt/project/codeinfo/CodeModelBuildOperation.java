/*
 * Describes one pending code model change: an ADD, REMOVE or UPDATE of a file, folder or project,
 * named either by a workspace resource or by a plain path. Listeners build these from resource
 * deltas and pass them on. An operation can also hold child operations and a flag asking for an
 * r-code check.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class CodeModelBuildOperation
{
    public enum Operation
    {
        ADD, REMOVE, UPDATE
    };
    public enum ResourceType
    {
        FILE, FOLDER, PROJECT
    };

    private CodeModelBuildOperation.Operation operation;
    private CodeModelBuildOperation.ResourceType resourceType;
    private IResource resource;
    private String project;
    private boolean checkforRcode = false;
    private List<CodeModelBuildOperation> operations;
    private IPath path;

    private CodeModelBuildOperation(Operation operation, ResourceType resourceType)
    {
        this.operation = operation;
        this.resourceType = resourceType;
    }

    /**
     * For the resource form, the project name is looked up through the OpenEdge model at
     * construction time, so it stays null when the resource is null or is not in an OpenEdge
     * project.
     */
    public CodeModelBuildOperation(Operation operation, ResourceType resourceType, IResource resource)
    {
        this(operation, resourceType);
        this.resource = resource;

        if (resource != null)
        {
            IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource);
            if (openEdgeProject != null)
            {
                project = openEdgeProject.getName();
            }
        }
    }

    /**
     * The path form sets no resource and no project name, so callers that need the project must
     * set it through setProject.
     */
    public CodeModelBuildOperation(Operation operation, ResourceType resourceType, IPath path)
    {
        this(operation, resourceType);
        this.path = path;
    }

    /**
     * 
     * @return CodeModelBuildOperation.Operation
     */
    public Operation getOperation()
    {
        return operation;
    }

    /**
     * 
     * @return IPath
     */
    public IPath getPath()
    {
        return path;
    }

    /**
     * 
     * @return ResoureType
     */
    public ResourceType getResourceType()
    {
        return resourceType;
    }

    /**
     * 
     * @return IResource
     */
    public IResource getResource()
    {
        return resource;
    }

    /**
     * 
     * @return project
     */
    public String getProject()
    {
        return project;
    }

    /**
     * 
     * @param project
     */
    public void setProject(String project)
    {
        this.project = project;
    }

    /**
     * 
     * @param coblOps
     */
    public void addCodeModelBuildOperation(CodeModelBuildOperation coblOps)
    {
        // The child list is created on the first add, so an operation that never received children
        // keeps it null.
        if (operations == null)
        {
            operations = new ArrayList<>();
        }
        operations.add(coblOps);
    }

    /**
     * 
     * @return CodeModelBuildOperation[]
     */
    public CodeModelBuildOperation[] getCodeModelBuildOperations()
    {
        // Returns a newly sized array holding the child operations in the order they were added.
        return operations.toArray(new CodeModelBuildOperation[operations.size()]);
    }

    /**
     * 
     * @return checkforRcode
     */
    public boolean isCheckforRcode()
    {
        return checkforRcode;
    }

    /**
     * 
     * @param checkforRcode
     */
    public void setCheckforRcode(boolean checkforRcode)
    {
        this.checkforRcode = checkforRcode;
    }

    @Override
    public String toString()
    {
        // Resource and path are appended only when set, so the string shows which of the two
        // constructors built the operation. For example, an update of a file resource prints its
        // operation, type, resource and r-code flag but no path.
        StringBuilder sb = new StringBuilder();
        sb.append("Operation = " + operation);
        sb.append("  ResoureType = " + resourceType);
        if (resource != null)
        {
            sb.append("  Resoure = " + resource);
        }
        if (path != null)
        {
            sb.append("  Path = " + path);
        }
        sb.append("  RCode Check = " + checkforRcode);

        return sb.toString();
    }
}
