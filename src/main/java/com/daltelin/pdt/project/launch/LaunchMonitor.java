package com.daltelin.pdt.project.launch;

import com.daltelin.pdt.core.util.CorePdtUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchesListener2;

/**
 * Watches the launches of runtimes (<code>abl.launchType</code>) and reports on the console when
 * a runtime process ends.
 */
public class LaunchMonitor implements ILaunchesListener2
{
	public void initialize()
	{
		// Paired with dispose; until then every launch of the workbench is passed to this
		// listener.
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(this);
	}

	public void dispose()
	{
		// At shutdown the debug plugin may already be gone.
		if (DebugPlugin.getDefault() != null)
		{
			DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
		}
	}

	@Override
	public void launchesTerminated(ILaunch[] launches)
	{
		for (ILaunch launch : launches)
		{
			// Launches without a configuration are ignored.
			ILaunchConfiguration configuration = launch.getLaunchConfiguration();
			try
			{
				// Only runtime launches are reported; other launch types end silently.
				if (configuration != null && "abl.launchType".equals(configuration.getType().getIdentifier())) //$NON-NLS-1$
				{
					CorePdtUtil.console("ABL AVM " //$NON-NLS-1$
							+ configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", "") + " ended.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							"consoleWarningMsg"); //$NON-NLS-1$
				}
			}
			catch (CoreException e)
			{
				// a configuration that can no longer be read is not a runtime launch
			}
		}
	}

	@Override
	public void launchesRemoved(ILaunch[] launches)
	{
	}

	@Override
	public void launchesAdded(ILaunch[] launches)
	{
	}

	@Override
	public void launchesChanged(ILaunch[] launches)
	{
	}
}
