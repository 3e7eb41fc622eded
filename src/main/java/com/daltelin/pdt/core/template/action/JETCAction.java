package com.daltelin.pdt.core.template.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.codegen.jet.JETCompileTemplateOperation;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Compiles the JET templates of the selected resources (files, folders or projects), one
 * template compile operation per project, in a workspace job.
 */
public class JETCAction
{
    private ISelection selection;

    /**
     * Sets the resources to compile.
     */
    public void setSelection(ISelection selection)
    {
        this.selection = selection;
    }

    /**
     * Compiles the templates of the selection; with none set, of the active window's selection.
     */
    public void run(IAction action)
    {
        // An explicit selection wins. The window's selection is used as a fallback only while the
        // workbench runs.
        ISelection sel = selection;
        if (sel == null && PlatformUI.isWorkbenchRunning())
        {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window != null)
            {
                sel = window.getSelectionService().getSelection();
            }
        }
        if (!(sel instanceof IStructuredSelection))
        {
            return;
        }
        // LinkedHashMap keeps projects in the order they were first selected, so they compile in
        // that order.
        final Map<IProject, List<IResource>> byProject = new LinkedHashMap<IProject, List<IResource>>();
        for (Iterator<?> it = ((IStructuredSelection) sel).iterator(); it.hasNext();)
        {
            Object element = it.next();
            // Elements that are not resources but adapt to IResource are accepted; anything else
            // is ignored.
            IResource resource = element instanceof IResource ? (IResource) element
                    : element instanceof IAdaptable ? ((IAdaptable) element).getAdapter(IResource.class) : null;
            // The workspace root has no project, so it is skipped.
            if (resource != null && resource.getProject() != null)
            {
                List<IResource> resources = byProject.get(resource.getProject());
                if (resources == null)
                {
                    resources = new ArrayList<IResource>();
                    byProject.put(resource.getProject(), resources);
                }
                resources.add(resource);
            }
        }
        if (byProject.isEmpty())
        {
            return;
        }
        WorkspaceJob job = new WorkspaceJob("Compiling templates") //$NON-NLS-1$
        {
            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
            {
                // Projects compile one after another under one monitor. A CoreException from one
                // project ends the job, and the projects after it are not compiled.
                for (Map.Entry<IProject, List<IResource>> entry : byProject.entrySet())
                {
                    new JETCompileTemplateOperation(entry.getKey(), entry.getValue()).run(monitor);
                }
                return Status.OK_STATUS;
            }
        };
        // The root rule locks the whole workspace, so the job waits for all other workspace
        // changes and blocks them while it runs.
        job.setRule(org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();
    }
}
