package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeListener;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.CodeModel;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Base of the owners of a runtime (AVM): a project or the shared AVM. Brings the runtime in line
 * with the owner when it starts (PROPATH, databases, assemblies, the startup event) and keeps it
 * so when the PROPATH or the assemblies change.
 * <p>
 * Commands sent to the runtime (scope DEFAULT, parameters separated by
 * {@link ProgressCommand#SEPARATOR}): <code>setPropath</code> with the PROPATH in runtime form,
 * <code>publishEvent</code> with event, first and second parameter and project name.
 */
public abstract class AbstractAVMOwner implements IAVMOwner
{
	protected transient ProjectAssemblyManager m_assemblyManager;
	protected transient IAVMRuntimeListener m_avmRuntimeListener;
	protected transient RuntimePVM m_activePVM;
	protected transient IAssemblyChangeListener assemblyChangeListener;
	protected transient IPropathChangeListener propathChangeListener;
	protected transient CodeModel m_codeModel;

	public abstract IPropathHandler getPropathHandler();

	public abstract IOpenEdgeProjectConfiguration getAVMOwnerConfiguration();

	public abstract IPath getAVMOwnerScratchPath();

	public ProjectAssemblyManager getAssemblyManager()
	{
		return m_assemblyManager;
	}

	public CodeModel getCodeModel()
	{
		return m_codeModel;
	}

	public IPropath getPropath()
	{
		return getPropathHandler().getPropath();
	}

	/**
	 * Called first when a runtime of this owner has been initialized.
	 */
	protected void initializeAVMBegin()
	{
	}

	/**
	 * Connect the owner's databases in its runtime.
	 */
	protected void loadDatabaseSchemas() throws CoreException
	{
	}

	public void dispose()
	{
		// Either field may be unset when the owner never had a runtime or an assembly manager.
		if (m_activePVM != null && m_avmRuntimeListener != null)
		{
			m_activePVM.removeAVMRuntimeListener(m_avmRuntimeListener);
		}
		if (m_assemblyManager != null && assemblyChangeListener != null)
		{
			m_assemblyManager.removeAssemblyChangeListener(assemblyChangeListener);
		}
	}

	protected IAVMRuntimeListener createAVMRuntimeListener()
	{
		return new IAVMRuntimeListener()
		{
			@Override
			public void runtimeStarted(IAVMClient runtime)
			{
			}

			@Override
			public void runtimeInitialized(IAVMClient runtime)
			{
				// Only initialization triggers work; the other runtime events are ignored.
				initializeAVM(runtime);
			}

			@Override
			public void runtimeAvailable(IAVMClient runtime)
			{
			}

			@Override
			public void runtimeShutdown(IAVMClient runtime)
			{
			}

			@Override
			public void runtimeStopped(IAVMClient runtime)
			{
			}
		};
	}

	/**
	 * Bring a runtime that has just connected in line with this owner.
	 */
	protected void initializeAVM(IAVMClient runtime)
	{
		// The order is fixed: the PROPATH is set, then the databases are connected, and the
		// startup event goes last.
		initializeAVMBegin();
		sendPropath(runtime);
		try
		{
			loadDatabaseSchemas();
		}
		catch (CoreException e)
		{
			// A database failure is logged but still lets the startup event be published.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
		// This waits at most 200 ms for the runtime's answer.
		publishEvent(runtime, "project-startup", null, null, 200, getName()); //$NON-NLS-1$
	}

	/**
	 * Tell listeners of the runtime switch: the runtime that now serves this owner is brought in
	 * line with it when it is already running.
	 */
	protected void fireAVMUpdate(RuntimePVM newAVM, RuntimePVM oldAVM)
	{
		// The same runtime again, or one that is not connected, is skipped.
		if (newAVM != null && newAVM != oldAVM && newAVM.isConnected())
		{
			initializeAVM(newAVM);
		}
	}

	private void sendPropath(IAVMClient runtime)
	{
		IPropathHandler handler = getPropathHandler();
		// Without a PROPATH or a connected runtime, nothing is sent and nothing is kept for later.
		if (handler != null && handler.getPropath() != null && runtime != null && runtime.isConnected())
		{
			runtime.runProgressCommand(new ProgressCommand("setPropath", handler.getPropath().toRuntimeString(), "DEFAULT")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void publishEvent(String event, String parameter1, String parameter2, int timeout, String projectName)
	{
		publishEvent(getRuntime(), event, parameter1, parameter2, timeout, projectName);
	}

	public void publishEvent(String event, String parameter1, String parameter2)
	{
		publishEvent(getRuntime(), event, parameter1, parameter2, 200, getName());
	}

	/**
	 * Publish an event to a runtime and wait for its answer at most <code>timeout</code> milliseconds.
	 */
	protected void publishEvent(IAVMClient runtime, String event, String parameter1, String parameter2, int timeout,
			String projectName)
	{
		if (runtime == null || !runtime.isConnected())
		{
			return;
		}
		char sep = ProgressCommand.SEPARATOR;
		// Null parameters become "", so there are always four fields. For example,
		// "project-startup", null, null, "P" gives the event, two empty fields and P, joined by
		// SEPARATOR.
		ProgressCommand command = new ProgressCommand("publishEvent", event + sep + nonNull(parameter1) + sep //$NON-NLS-1$
				+ nonNull(parameter2) + sep + nonNull(projectName), "DEFAULT"); //$NON-NLS-1$
		runtime.runProgressCommand(command);
		try
		{
			// The caller is blocked for at most timeout milliseconds.
			command.waitforResult(timeout);
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored; the command has already been sent.
			Thread.currentThread().interrupt();
		}
	}

	private static String nonNull(String s)
	{
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/**
	 * Sends the new PROPATH to the owner's runtime.
	 */
	public class PropathChangeListener implements IPropathChangeListener
	{
		@Override
		public void propathChanged(IPropathChangedEvent event)
		{
			sendPropath(getRuntime());
		}
	}

	/**
	 * Has the runtime load the owner's assemblies again.
	 */
	public class AssemblyChangeListener implements IAssemblyChangeListener
	{
		@Override
		public void assembliesChanged(IAssemblyChangedEvent event)
		{
			IAVMClient runtime = getRuntime();
			// Nothing is sent without a connected runtime and an assembly file.
			if (runtime != null && runtime.isConnected() && m_assemblyManager.getAssemblyFile() != null)
			{
				runtime.runProgressCommand(new ProgressCommand("loadAssemblies", //$NON-NLS-1$
						m_assemblyManager.getAssemblyFile().toOSString(), "DEFAULT")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Reads the PROPATH again when the owner's <code>.propath</code> file is added, removed or
	 * its content changes.
	 */
	public class PropathFileChangeListener implements IResourceChangeListener
	{
		private final IPath propathFile;

		public PropathFileChangeListener(IPath propathFile)
		{
			this.propathFile = propathFile;
		}

		@Override
		public void resourceChanged(IResourceChangeEvent event)
		{
			// An event without a delta, or one that does not touch the file, stops here.
			IResourceDelta delta = event.getDelta() == null ? null : event.getDelta().findMember(propathFile);
			// a project keeps its own PROPATH file even while it runs in the shared AVM
			IPropathHandler handler = AbstractAVMOwner.this instanceof OEProject
					? ((OEProject)AbstractAVMOwner.this).getOEProjectPropathHandler() : getPropathHandler();
			// Additions and removals always count. A change counts only when its content changed,
			// so marker-only changes are ignored. Only an AbstractPropathHandler can read the file
			// again.
			if (delta != null && (delta.getKind() != IResourceDelta.CHANGED || (delta.getFlags() & IResourceDelta.CONTENT) != 0)
					&& handler instanceof AbstractPropathHandler)
			{
				((AbstractPropathHandler)handler).updatePropathFromFile();
			}
		}
	}
}
