package com.daltelin.pdt.project.launch;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.RuntimePVM;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Launches of type <code>abl.launchType</code>: starts the runtime program of the runtime home
 * (<code>&lt;DLC&gt;/bin/_progres</code>, on Windows <code>prowin.exe</code> or
 * <code>_progres.exe</code> for a TTY client) running the ABL program of the configuration
 * (<code>-p program</code>) with its startup parameters, in its working directory, with the
 * environment of the configuration (the runtime home is its <code>DLC</code> variable, else the
 * configured one). The process is handed to the runtime named by the configuration.
 */
public class ABLLaunchDelegate implements ILaunchConfigurationDelegate
{
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException
	{
		Map<String, String> variables = configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map<String, String>)null);
		String dlc = variables == null ? null : variables.get("DLC"); //$NON-NLS-1$
		// A missing or empty DLC variable falls back to the configured runtime home.
		File home = dlc == null || dlc.length() == 0 ? PlatformUtil.getRuntimeHome() : new File(dlc);
		// Without the attribute, the launch is a TTY client.
		boolean tty = configuration.getAttribute("abl.client.USE_TTY", true); //$NON-NLS-1$
		// Only Windows tells the two clients apart; elsewhere both run _progres. For example, DLC
		// /opt/dlc on Linux gives /opt/dlc/bin/_progres.
		String executable = PlatformUtil.isWindowsPlatform() ? (tty ? "_progres.exe" : "prowin.exe") : "_progres"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		File program = new File(new File(home, "bin"), executable); //$NON-NLS-1$
		// Checked before starting, so a wrong runtime home gives this error instead of a failed
		// process start.
		if (!program.isFile())
		{
			throw new CoreException(new Status(IStatus.ERROR, OEProjectPlugin.PLUGIN_ID, 20001,
					"The runtime program " + program + " does not exist.", null)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		List<String> command = new ArrayList<String>();
		command.add(program.getAbsolutePath());
		String ablProgram = configuration.getAttribute("abl.debug.ABL_PROGRAM", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Without a program, no -p is passed.
		if (ablProgram.length() > 0)
		{
			command.add("-p"); //$NON-NLS-1$
			command.add(ablProgram);
		}
		String parameters = configuration.getAttribute("abl.startup.STARTUP_PARAMETERS", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (parameters != null && parameters.trim().length() > 0)
		{
			// Split like a command line, so a quoted parameter stays one argument.
			command.addAll(Arrays.asList(DebugPlugin.parseArguments(parameters.trim())));
		}
		String workDir = configuration.getAttribute("abl.startup.WORKING_DIRECTORY", (String)null); //$NON-NLS-1$
		// With no working directory the process keeps the default one.
		File directory = workDir == null || workDir.length() == 0 ? null : new File(workDir);
		String[] environment = DebugPlugin.getDefault().getLaunchManager().getEnvironment(configuration);

		Process process = DebugPlugin.exec(command.toArray(new String[command.size()]), directory, environment);
		String runtimeName = configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The runtime name becomes the process label.
		DebugPlugin.newProcess(launch, process, runtimeName);
		RuntimePVM runtime = findRuntime(runtimeName);
		if (runtime != null)
		{
			runtime.setRuntimeProcess(process);
		}
	}

	private static RuntimePVM findRuntime(String name)
	{
		if (OEProjectPlugin.getDefault() == null)
		{
			return null;
		}
		// The project is looked up by the runtime name, and its runtime is used only when it
		// carries that same name.
		IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(name);
		if (project != null && project.getRuntime() instanceof RuntimePVM && name.equals(project.getRuntime().getName()))
		{
			return (RuntimePVM)project.getRuntime();
		}
		// Otherwise the shared AVM is used if its name matches; else no runtime receives the
		// process.
		RuntimePVM shared = SharedAVM.getSharedAVM();
		return name.equals(shared.getName()) ? shared : null;
	}
}
