package com.daltelin.pdt.project.builder;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.CompileJobManager.BuildEventType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Compiles (or syntax-checks) one unit in the project's runtime and puts the compiler's messages
 * on the source as problem markers of type <code>com.daltelin.pdt.text.progressMarker</code>.
 * <p>
 * The command is <code>compile</code> (scope DEFAULT) with the parameters, separated by
 * {@link ProgressCommand#SEPARATOR}: source file, "true"/"false" save r-code, r-code folder
 * (empty: beside the source), "true"/"false" syntax check only, strict compile options; the
 * reply is read by {@link ABLCommandCompileResult}.
 */
public class CompileJob
{
	private static final String MARKER = "com.daltelin.pdt.text.progressMarker"; //$NON-NLS-1$

	private final CompileUnit unit;

	public CompileJob(CompileUnit unit)
	{
		this.unit = unit;
	}

	public void compile(IProgressMonitor monitor) throws CoreException
	{
		IOpenEdgeProject project = unit.getOpenEdgeProject();
		IFile file = unit.getFile();
		// Thrown before fail(), so no failure is counted.
		if (project == null)
		{
			throw new CoreException(new Status(IStatus.ERROR, OEProjectPlugin.PLUGIN_ID, file.getFullPath() + " is not in an ABL project.")); //$NON-NLS-1$
		}
		IAVMClient runtime = project.getRuntime();
		if (!runtime.isConnected())
		{
			fail();
			throw new CoreException(new Status(IStatus.ERROR, OEProjectPlugin.PLUGIN_ID, "The ABL AVM of " + project.getName() + " is not running.")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int type = unit.getCompileType();
		// Bit 32 (syntax check only) overrides bit 2: nothing is saved and there is no r-code
		// location.
		boolean syntaxOnly = (type & 32) != 0;
		// A temporary copy, when set, is compiled in place of the file.
		IPath source = unit.getTempFileName() != null ? unit.getTempFileName() : file.getLocation();
		IPath rcode = syntaxOnly ? null : unit.getBuildTarget().getRCodeLocation();
		IPath rcodeFolder = project.getConfiguration().getRCodePath();
		char sep = ProgressCommand.SEPARATOR;
		// R-code is saved only with bit 2 and no syntax check. The folder is empty when the
		// project has no r-code path, and the runtime then writes beside the source. Example:
		// "/p/a.p" SEP "true" SEP "/p/bin" SEP "false" SEP options.
		String parameters = source.toOSString() + sep + ((type & 2) != 0 && !syntaxOnly) + sep
				+ (rcode == null || rcodeFolder == null || rcodeFolder.isEmpty() ? "" : rcode.removeLastSegments(1).toOSString()) //$NON-NLS-1$
				+ sep + syntaxOnly + sep + strictCompileOptions(project);
		// The output folder must exist before the runtime writes into it.
		if (rcode != null && (type & 2) != 0 && !syntaxOnly)
		{
			rcode.removeLastSegments(1).toFile().mkdirs();
		}
		ProgressCommand command = new ProgressCommand("compile", parameters, "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
		runtime.runProgressCommand(command);
		try
		{
			// waits while the runtime is connected and the compile is not cancelled
			do
			{
				// Polls every 500 ms, so a cancel or a lost connection is noticed within about
				// half a second.
				command.waitforResult(500);
			}
			while ((command.getCompletionStatus() == 0 || command.getCompletionStatus() == 4) && runtime.isConnected() && (monitor == null || !monitor.isCanceled()));
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag. The CANCEL status makes CompileBuildTargetTask pass it
			// on and end the build.
			Thread.currentThread().interrupt();
			throw new CoreException(Status.CANCEL_STATUS);
		}
		// A compile left by cancellation or a lost connection also ends here, as an error that
		// counts as a failure.
		if (command.getCompletionStatus() != 1)
		{
			fail();
			throw new CoreException(new Status(IStatus.ERROR, OEProjectPlugin.PLUGIN_ID, "The compile of " + file.getFullPath() + " was not answered by the AVM.")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ABLCommandCompileResult result = new ABLCommandCompileResult(unit, command.getResult());
		// Old markers are replaced. ok is false as soon as one message is an error.
		boolean ok = createMarkers(file, result.getCompilerMessages());
		unit.setBuildOK(ok);
		if (!ok)
		{
			fail();
		}
		// R-code is refreshed only for a real compile of the workspace file, not for a syntax
		// check or a temporary copy.
		if (!syntaxOnly && unit.getTempFileName() == null && file.getParent() != null)
		{
			IResource rcodeResource = unit.getBuildTarget().getRCodeResource();
			if (rcodeResource != null)
			{
				rcodeResource.refreshLocal(IResource.DEPTH_ZERO, null);
			}
		}
		// Published only for compiles that got a reply. Earlier failures throw before this and
		// publish nothing.
		CompileJobManager manager = OEProjectPlugin.getDefault().getBuildManager();
		if (manager != null)
		{
			manager.publishBuildEvent(new BuildEvent(BuildEventType.COMPILE_FILE, unit, project), monitor);
		}
	}

	/**
	 * A single compile has no build state, so only the unit is marked failed.
	 */
	private void fail()
	{
		unit.setBuildOK(false);
		if (unit.getBuildState() != null)
		{
			unit.getBuildState().incrementFailures();
		}
	}

	/**
	 * @return whether no message is an error
	 */
	private static boolean createMarkers(IFile file, ICompilerMessage[] messages) throws CoreException
	{
		// Markers of earlier compiles are removed first so messages do not pile up.
		file.deleteMarkers(MARKER, true, IResource.DEPTH_ZERO);
		boolean ok = true;
		for (ICompilerMessage message : messages)
		{
			int severity;
			switch (message.getMessageType())
			{
				case ERROR:
					severity = IMarker.SEVERITY_ERROR;
					ok = false;
					break;
				case WARNING:
					severity = IMarker.SEVERITY_WARNING;
					break;
				// UNKNOWN and PREPROCESSOR messages become info markers and do not fail the build.
				default:
					severity = IMarker.SEVERITY_INFO;
			}
			IMarker marker = file.createMarker(MARKER);
			// The rewritten message is preferred so the marker names the resource, not the
			// temporary copy.
			marker.setAttribute(IMarker.MESSAGE, message.getFakeMessage() != null ? message.getFakeMessage() : message.getMessage());
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.LINE_NUMBER, Math.max(1, message.getMessageLine()));
		}
		return ok;
	}

	private static String strictCompileOptions(IOpenEdgeProject project)
	{
		// Configurations other than AVM ones pass no strict options.
		return project.getConfiguration() instanceof AbstractAVMConfiguration
				? ((AbstractAVMConfiguration)project.getConfiguration()).getStrictCompileOptions() : ""; //$NON-NLS-1$
	}
}
