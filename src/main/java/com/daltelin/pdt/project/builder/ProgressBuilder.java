package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.CompileJobManager.BuildEventType;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The ABL project builder (<code>com.daltelin.pdt.text.progressBuilder</code>, added by the
 * ABL nature): compiles the project's compilable sources in its runtime, saving their
 * r-code; an incremental build compiles the added and changed ones and cleans the removed ones;
 * a clean removes all r-code and compile markers.
 */
public class ProgressBuilder extends IncrementalProjectBuilder
{
	/** Compile and save the r-code. */
	private static final int BUILD_TYPE = 3;

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException
	{
		final IProject project = getProject();
		final IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeproject == null)
		{
			return null;
		}
		final BuildState state = new BuildState(oeproject);
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(project);
		if (delta == null)
		{
			project.accept(resource -> {
				if (isBuildable(resource, project))
				{
					state.getAddedResources().add((IFile)resource);
				}
				return true;
			});
		}
		else
		{
			delta.accept(d -> {
				IResource resource = d.getResource();
				if (resource.getType() == IResource.FILE && OEProjectUtil.isCompilable(resource))
				{
					if (d.getKind() == IResourceDelta.REMOVED)
					{
						state.getRemovedResources().add((IFile)resource);
					}
					else if (isBuildable(resource, project)
							&& (d.getKind() == IResourceDelta.ADDED || (d.getFlags() & IResourceDelta.CONTENT) != 0))
					{
						state.getChangedResources().add((IFile)resource);
					}
				}
				return true;
			});
		}
		for (IFile removed : state.getRemovedResources())
		{
			ResourceBuildTarget target = new ResourceBuildTarget(removed);
			new CleanBuildTargetTask(target).execute(monitor);
			OEProjectPlugin.getDefault().getBuildManager().publishBuildEvent(
					new BuildEvent(BuildEventType.REMOVE_FILE, new CompileUnit(target, state), oeproject), monitor);
		}
		Set<IFile> buildList = new TreeSet<IFile>((a, b) -> a.getFullPath().toString().compareTo(b.getFullPath().toString()));
		buildList.addAll(state.getAddedResources());
		buildList.addAll(state.getChangedResources());
		if (state.getBuildPolicy().isCheckRCodeTimestamp() && kind != FULL_BUILD)
		{
			buildList.removeIf(file -> !state.hasChangedSinceCompile(file));
		}
		OEBuildUtil.removeDuplicateRelativePaths(oeproject, buildList);
		if (!buildList.isEmpty())
		{
			if (oeproject.getRuntime().isConnected())
			{
				CompileJobManager.buildResourceList(monitor, buildList, BUILD_TYPE);
			}
			else
			{
				// nothing compiled without the runtime: the next build is given these changes again
				rememberLastBuiltState();
			}
		}
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException
	{
		final IProject project = getProject();
		IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeproject == null)
		{
			return;
		}
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE && OEProjectUtil.isCompilable(resource))
			{
				new CleanBuildTargetTask(new ResourceBuildTarget((IFile)resource)).execute(monitor);
			}
			return true;
		});
		OEProjectPlugin.getDefault().getBuildManager().publishBuildEvent(new BuildEvent(BuildEventType.CLEAN_PROJECT, null, oeproject), monitor);
	}

	private static boolean isBuildable(IResource resource, IProject project)
	{
		return resource.getType() == IResource.FILE && OEProjectUtil.isCompilable(resource)
				&& OEBuildUtil.isCompilationRequired((IFile)resource, project);
	}
}
