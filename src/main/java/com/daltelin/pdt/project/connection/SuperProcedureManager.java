package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

/**
 * The super procedures of a running ABL session, asked of the runtime with the command
 * <code>getSuperProcedures</code> (scope DEFAULT): one line per procedure or function of the
 * session's super procedures, e.g. <code>PROCEDURE name</code>.
 */
public class SuperProcedureManager
{
	private static final String SHARED = "Shared AVM"; //$NON-NLS-1$
	/**
	 * Much shorter than the wait the connection manager uses for schemas.
	 */
	private static final int WAIT = 500;

	private SuperProcedureManager()
	{
	}

	/**
	 * @param key the project name, or "Shared AVM" for the shared runtime
	 * @return the lines, <code>null</code> when the session is not running or does not answer
	 */
	public static String[] getSessionSuperProcedures(String key)
	{
		// No plug-in instance or no key gives null.
		if (OEProjectPlugin.getDefault() == null || key == null)
		{
			return null;
		}
		IAVMClient runtime = null;
		// Only this exact text selects the shared runtime; any other key is looked up as a project
		// name, so a project with this name is never reached.
		if (SHARED.equals(key))
		{
			runtime = SharedAVM.getSharedAVM();
		}
		else
		{
			IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(key);
			runtime = project == null ? null : project.getRuntime();
		}
		if (runtime == null || !runtime.isConnected())
		{
			return null;
		}
		ProgressCommand command = new ProgressCommand("getSuperProcedures", "", "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		runtime.runProgressCommand(command);
		try
		{
			command.waitforResult(WAIT);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			// Interrupt status restored; no lines are returned.
			return null;
		}
		String result = command.getCompletionStatus() == 1 ? command.getResult() : null;
		// A status other than 1, no result or an empty one all give null, never an empty array.
		return result == null || result.length() == 0 ? null : result.split("\r?\n"); //$NON-NLS-1$
	}
}
