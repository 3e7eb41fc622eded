/*
 * Holds the OpenEdge projects known to the workspace and resolves a resource, project or project
 * name to its OpenEdge project. Adding, removing and dispose change the list under one lock, while
 * lookups, toString and accept work on an array copy taken by getOpenEdgeProjects. accept passes
 * the model and then each project to the visitor, stopping as soon as the visitor reports that it
 * is done.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * OpenEdge model
 */
public class OpenEdgeModel implements IOpenEdgeModel
{
    /**
     * The list is guarded by fLock; reads copy it to an array under the lock, so they iterate
     * over a snapshot.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Duplicates are possible, since addOpenEdgeProject does not check whether the project is
     * already listed.
     */
    private List<OEProject> oeProjects;
    private final Object fLock = new Object();
    
    public OpenEdgeModel()
    {
        super();
        oeProjects = new ArrayList<OEProject>();
    }
       
    public void addOpenEdgeProject(OEProject oeProject)
    {
        synchronized(fLock)
        {
            oeProjects.add(oeProject);
        }
    }
    
    public void removeOpenEdgeProject(OEProject deletedProject)
    {
        synchronized(fLock)
        {
            // List.remove drops only the first element equal to the argument; a project not in the
            // list is ignored.
            oeProjects.remove(deletedProject);
        }
    }
    
    public void removeOpenEdgeProject(IOpenEdgeProject deletedProject)
    {
        synchronized(fLock)
        {
            // Matches by equals against the stored OEProject instances, like the overload above.
            oeProjects.remove(deletedProject);
        }
    }

    public IOpenEdgeProject getOpenEdgeProject(IResource resource)
    {
        if (resource == null)
        {
            return null;
        }
        
        // Files and folders resolve through their containing project; any other resource type,
        // such as the workspace root, gives null.
        switch (resource.getType())
        {
            case IResource.FILE:
                return getOpenEdgeProject((IFile) resource);
            case IResource.FOLDER:
                return getOpenEdgeProject((IFolder) resource);
            case IResource.PROJECT:
                return getOpenEdgeProject((IProject) resource);
        }
        
        return null;
    }
    
    public IOpenEdgeProject getOpenEdgeProject(IProject project) 
    {
        if (project == null)
            return null;
        
        // Linear scan over a snapshot; the first OpenEdge project whose IProject equals the
        // argument wins.
        for (IOpenEdgeProject oeproject : getOpenEdgeProjects())
        {
            if (oeproject.getProject().equals(project))
            {
                return oeproject;
            }
        }
        
        return null;
    }
    
    public IOpenEdgeProject getOpenEdgeProject(IFile file) 
    {
        if (file == null)
        {
            return null;
        }
        
        return getOpenEdgeProject(file.getProject());
    }
    
    public IOpenEdgeProject getOpenEdgeProject(IFolder folder) 
    {
        if (folder == null)
            return null;
        
        return getOpenEdgeProject(folder.getProject());
    }
    
    public IOpenEdgeProject getOpenEdgeProject(String projectName) 
    {
        if (projectName == null)
            return null;
        
        for (IOpenEdgeProject oeproject : getOpenEdgeProjects())
        {
            // The name comparison is exact and case-sensitive.
            if (oeproject.getProject().getName().equals(projectName))
            {
                return oeproject;
            }
        }
        
        return null;
    }

    public IOpenEdgeProject[] getOpenEdgeProjects()
    {
        synchronized(fLock)
        {
            return oeProjects.toArray(new IOpenEdgeProject[oeProjects.size()]);
        }
    }
    
    public IOpenEdgeElement getParent()
    {
        return null;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Projects whose toString values are A and B give "OpenEdge Model: [A, B]"; an empty model
        // gives "OpenEdge Model: []".
        for(IOpenEdgeProject project:getOpenEdgeProjects())
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append(project.toString());
        }
        return "OpenEdge Model: [" + sb.toString() + "]";
    }
    
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        // The visitor sees the model first; its return value decides whether the projects are
        // visited at all, and isDone is checked before the loop and after each project.
        boolean visitChildren = visitor.visit(this);
        if (visitChildren && !visitor.isDone())
        {
            for (IOpenEdgeProject openEdgeProject : getOpenEdgeProjects()) 
            {
                openEdgeProject.accept(visitor);
                if (visitor.isDone()) return; 
            }
        }
    }
    
    public void dispose()
    {
        synchronized(fLock)
        {
            // Each project is disposed while the lock is held, then the list is emptied, so later
            // lookups find nothing until projects are added again.
            for(OEProject oeProject : oeProjects)
            {
                oeProject.dispose();
            }
            
            oeProjects.clear();
        }
    }

    public int getType()
    {
        return 1555;
    }
}
