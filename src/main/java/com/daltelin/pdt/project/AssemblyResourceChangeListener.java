/*
 * Responds to workspace changes after they are applied by walking the resource delta for files
 * named assemblies.xml, in any case. For each such file it collects every project assembly
 * manager, and the shared AVM's manager, whose assembly path resolves to that same workspace file.
 * The managers are grouped by file, and each group gets one background job that reloads every
 * manager from the file. The job's scheduling rule is the file itself, so the reloads run one at a
 * time against other operations that hold a conflicting rule on it.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AssemblyResourceChangeListener implements IResourceChangeListener
{

	public void resourceChanged(IResourceChangeEvent event)
	{
		// Every event type other than POST_CHANGE is ignored; a CoreException from walking the
		// delta is logged and not rethrown.
		if (event.getType() != IResourceChangeEvent.POST_CHANGE)
		{
			return;
		}
		try
		{
			visitEventDelta(event.getDelta());
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	private void visitEventDelta(IResourceDelta delta) throws CoreException
	{
		AssemblyResourceDeltaVisitor visitor = new AssemblyResourceDeltaVisitor();
		// Passing false leaves phantom resources out of the walk.
		delta.accept(visitor, false);
	}

	private class AssemblyResourceDeltaVisitor implements IResourceDeltaVisitor
	{
		/**
		 * Returning true always descends into children. Any kind of delta on a matching file
		 * triggers a refresh, whether the file was added, removed or changed.
		 */
		public boolean visit(IResourceDelta delta) throws CoreException
		{
			IResource resource = delta.getResource();
			if (resource.getType() == IResource.FILE)
			{
				if ("assemblies.xml".equalsIgnoreCase(resource.getName()))
				{
					assemblyFileChanged((IFile)resource);
				}
			}
			return true;
		}

		/**
		 * Only managers whose file equals the changed file are kept, so the list ends with at most
		 * one entry, and every further matching manager is merged into it. For example, two
		 * projects that share the file plus the shared AVM give one entry holding three managers,
		 * and so one job.
		 */
		private void assemblyFileChanged(IFile file)
		{
			// determine which AssemblyManagers need to be updated
			List<AssemblyManagerFileInfo> needsUpdate = new ArrayList<AssemblyManagerFileInfo>();
			for (IOpenEdgeProject openEdgeProject : getOpenEdgeProjects())
			{
				// find the assemblies file used by this project
				ProjectAssemblyManager assemblyManager = getAssemblyManager(openEdgeProject);
				IPath assemblyPath = assemblyManager.getAssemblyFile();
				// A project with no assembly path set is skipped.
				if (assemblyPath == null)
				{
					continue;
				}
				IFile assemblyFile = OEProjectUtil.findFileForLocation(openEdgeProject.getProject(),
					assemblyPath);
				if (assemblyFile == null || !assemblyFile.equals(file))
				{
					continue;
				}
				AssemblyManagerFileInfo fileInfo = new AssemblyManagerFileInfo(assemblyFile);
				if (needsUpdate.contains(fileInfo))
				{
					for (AssemblyManagerFileInfo updateFileInfo : needsUpdate)
					{
						if (updateFileInfo.equals(fileInfo))
						{
							updateFileInfo.addAssemblyManager(assemblyManager);
						}
					}
				}
				else
				{
					needsUpdate.add(fileInfo);
					fileInfo.addAssemblyManager(assemblyManager);
				}
			}
			// check the shared avm
			ProjectAssemblyManager assemblyManager = SharedAVM.getInstance().getAssemblyManager();
			IFile assemblyFile = null;
			IPath path = assemblyManager.getAssemblyFile();
			if (path != null)
			{
				// The shared AVM belongs to no project, so its path is resolved with a null
				// project.
				assemblyFile = OEProjectUtil.findFileForLocation(null, path);
			}
			if (assemblyFile != null && assemblyFile.equals(file))
			{
				AssemblyManagerFileInfo fileInfo = new AssemblyManagerFileInfo(assemblyFile);
				if (needsUpdate.contains(fileInfo))
				{
					for (AssemblyManagerFileInfo updateFileInfo : needsUpdate)
					{
						if (updateFileInfo.equals(fileInfo))
						{
							updateFileInfo.addAssemblyManager(assemblyManager);
						}
					}
				}
				else
				{
					needsUpdate.add(fileInfo);
					fileInfo.addAssemblyManager(assemblyManager);
				}
			}
			updateAssemblyManagers(needsUpdate);
		}

		private IOpenEdgeProject[] getOpenEdgeProjects()
		{
			return (OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects());
		}

		private ProjectAssemblyManager getAssemblyManager(IOpenEdgeProject openEdgeProject)
		{
			// The cast requires every project in the model to be an OEProject.
			OEProject oeProject = (OEProject)openEdgeProject;
			return oeProject.getAssemblyManager();
		}
	}

	private void updateAssemblyManagers(List<AssemblyManagerFileInfo> needsUpdate)
	{
		for (AssemblyManagerFileInfo fileInfo : needsUpdate)
		{
			scheduleAssemblyManagerUpdate(fileInfo);
		}
	}

	private void scheduleAssemblyManagerUpdate(final AssemblyManagerFileInfo fileInfo)
	{
		Job j = new Job("Refresh Assemblies Information")
		{
			// A project-owned manager reloads only while its project is accessible; a manager with
			// any other kind of owner, such as the shared AVM's, always reloads.
			protected IStatus run(IProgressMonitor monitor)
			{
				for (ProjectAssemblyManager assemblyManager : fileInfo.getAssemblyManagers())
				{
					IAVMOwner avmOwner = assemblyManager.getAVMOwner();
					if (avmOwner instanceof IOpenEdgeProject)
					{
						IProject project = ((IOpenEdgeProject)avmOwner).getProject();
						if (project.isAccessible())
						{
							assemblyManager.updateAssembliesFromFile();
						}
					}
					else
					{
						assemblyManager.updateAssembliesFromFile();
					}
				}
				return Status.OK_STATUS;
			}
		};
		j.setRule(fileInfo.getAssemblyFile());
		j.schedule();
	}

	/**
	 * Groups the managers that read one assembly file. Equality and hash use only the file, so
	 * contains matches entries by file alone.
	 */
	private class AssemblyManagerFileInfo
	{
		private final List<ProjectAssemblyManager> assemblyManagers;
		private final IFile assemblyFile;

		public AssemblyManagerFileInfo(IFile assemblyFile)
		{
			// Null is rejected because equals and hashCode dereference the file.
			if (assemblyFile == null)
				throw new IllegalArgumentException("Assembly file must not be null");

			this.assemblyManagers = new ArrayList<ProjectAssemblyManager>();
			this.assemblyFile = assemblyFile;
		}

		public IFile getAssemblyFile()
		{
			return assemblyFile;
		}

		public ProjectAssemblyManager[] getAssemblyManagers()
		{
			return assemblyManagers.toArray(new ProjectAssemblyManager[assemblyManagers.size()]);
		}

		public void addAssemblyManager(ProjectAssemblyManager assemblyManager)
		{
			assemblyManagers.add(assemblyManager);
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof AssemblyManagerFileInfo)
			{
				AssemblyManagerFileInfo fileInfo = (AssemblyManagerFileInfo)o;
				return (fileInfo.getAssemblyFile().equals(assemblyFile));
			}
			return (false);
		}

		@Override
		public int hashCode()
		{
			return (assemblyFile.hashCode());
		}
	}

}
