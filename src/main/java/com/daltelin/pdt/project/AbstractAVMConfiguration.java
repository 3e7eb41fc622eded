package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.properties.IProjectPropertyChangeEvent;
import com.daltelin.pdt.project.properties.IProjectPropertyChangeListener;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Base of the configuration of an AVM owner: the runtime settings read from its property store.
 * Problems found while reading are queued as runnables (markers) and run after the read; a change
 * of a property of the owner reads the whole configuration again.
 */
public abstract class AbstractAVMConfiguration implements IOpenEdgeProjectConfiguration, IProjectPropertyChangeListener,
		IPropertyChangeListener
{
	/** True while the properties are being read; changes arriving then are not acted on. */
	protected boolean m_propertyChange;
	/** The properties changed since the configuration was last read. */
	protected List<String> m_propertyModifiers;
	protected IAVMOwner m_avmOwner;
	/**
	 * Entries are filled while reading and run and emptied by processDelayedRunnables.
	 * clearConfigurationErrors and disconnect drop them without running them.
	 */
	protected List<IRunnableWithProgress> delayedRunnables = new ArrayList<IRunnableWithProgress>();
	/**
	 * This stays OK until a read finds a problem. clearConfigurationErrors resets it.
	 */
	protected IStatus status = Status.OK_STATUS;
	protected Proversion proversion;
	protected IPath workingDirectory;
	protected IPath rcodePath;
	protected IPath scratchPath;
	protected IPath tempDirectory;
	protected IPath assembliesPath;
	/**
	 * Starts as an empty string, not null, so parameters can be appended to it without a check.
	 */
	protected String startupParameters = ""; //$NON-NLS-1$
	protected String strictCompileOptions = ""; //$NON-NLS-1$
	protected boolean startABForWFiles;
	protected boolean startABOnPerspectiveSwitch;
	private boolean useTTY;
	private boolean hideTTY;
	private boolean restartRequired;
	private boolean propathResetRequired;
	private final ListenerList<IProjectPropertyUpdateListener> updateListeners = new ListenerList<IProjectPropertyUpdateListener>();

	public abstract OEPropertyStore getPropertyStore();

	public abstract String getRealPath(String virtualPath);

	public abstract IResource getResource();

	/**
	 * Read the whole configuration again from the properties.
	 */
	public abstract void updateProperties();

	public void disconnect()
	{
		// Once this is null, propertyChange ignores events and notifyUpdateListeners tells no one.
		m_avmOwner = null;
		updateListeners.clear();
		delayedRunnables.clear();
	}

	@Override
	public Proversion getProversion()
	{
		return proversion;
	}

	@Override
	public IPath getWorkingDirectory()
	{
		return workingDirectory;
	}

	@Override
	public IPath getRCodePath()
	{
		return rcodePath;
	}

	@Override
	public String getStartupParameters()
	{
		return startupParameters;
	}

	@Override
	public boolean useTTY()
	{
		return useTTY;
	}

	@Override
	public boolean isHideTTY()
	{
		return hideTTY;
	}

	@Override
	public IStatus getConfigurationStatus()
	{
		return status;
	}

	@Override
	public IPath getToolboxLocation()
	{
		// toolbox.xml sits in the assemblies folder. With no folder (always the case outside
		// Windows) there is no toolbox.
		return assembliesPath == null ? null : assembliesPath.append("toolbox.xml"); //$NON-NLS-1$
	}

	/**
	 * @return the folder holding the owner's <code>assemblies.xml</code>, or <code>null</code>
	 */
	public IPath getAssembliesPath()
	{
		return assembliesPath;
	}

	/**
	 * @return the strict compile options ("require-full-names" ...), comma-separated
	 */
	public String getStrictCompileOptions()
	{
		return strictCompileOptions;
	}

	public IPath getAVMScratchPath()
	{
		return scratchPath;
	}

	public boolean getRestartRequired()
	{
		return restartRequired;
	}

	public void setRestartRequired(boolean restartRequired)
	{
		this.restartRequired = restartRequired;
	}

	public void setPropathResetRequired(boolean propathResetRequired)
	{
		this.propathResetRequired = propathResetRequired;
	}

	public void addPropertyUpdateListener(IProjectPropertyUpdateListener listener)
	{
		updateListeners.add(listener);
	}

	public void removePropertyUpdateListener(IProjectPropertyUpdateListener listener)
	{
		updateListeners.remove(listener);
	}

	protected void notifyUpdateListeners()
	{
		// Only project owners notify their listeners; the shared AVM sends no update.
		if (m_avmOwner instanceof IOpenEdgeProject)
		{
			for (IProjectPropertyUpdateListener listener : updateListeners)
			{
				listener.propertiesUpdated((IOpenEdgeProject)m_avmOwner);
			}
		}
	}

	/**
	 * Drop the status and the problem markers of an earlier read.
	 */
	protected void clearConfigurationErrors()
	{
		// The status is reset first, so a read that finds no problem ends OK.
		status = Status.OK_STATUS;
		delayedRunnables.clear();
		IResource resource = getResource();
		// A closed or missing resource has no markers to delete, so this step is skipped for it.
		if (resource != null && resource.isAccessible())
		{
			try
			{
				// Only markers of exactly the type PROBLEM, and only on the resource itself, are
				// removed. Subtypes and markers on members are kept.
				resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
			}
			catch (CoreException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Run the runnables queued while reading (they create problem markers).
	 */
	protected void processDelayedRunnables()
	{
		IProgressMonitor monitor = new NullProgressMonitor();
		// A failing runnable is logged and the rest still run.
		for (IRunnableWithProgress runnable : delayedRunnables)
		{
			try
			{
				runnable.run(monitor);
			}
			catch (InvocationTargetException e)
			{
				OECommonServicesPlugin.log(e.getCause(), "com.daltelin.pdt.project"); //$NON-NLS-1$
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is restored and the loop goes on with the remaining
				// runnables.
				Thread.currentThread().interrupt();
			}
		}
		// The queue is emptied after running, so the next call does not create the same markers
		// again.
		delayedRunnables.clear();
	}

	protected void createMarkerMissingWorkingDirectory(final IPath path)
	{
		final String msg = MessageFormat.format("The working directory {0} does not exist.", path.toOSString()); //$NON-NLS-1$
		// The status changes at once; the marker only appears when the queue is processed.
		status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null); //$NON-NLS-1$
		delayedRunnables.add(new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException
			{
				try
				{
					// getResource() is evaluated when the runnable runs, not when it is queued.
					IMarker marker = getResource().createMarker(IMarker.PROBLEM);
					marker.setAttribute(IMarker.MESSAGE, msg);
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
				}
				catch (CoreException e)
				{
					// The exception is wrapped so processDelayedRunnables can log its cause.
					throw new InvocationTargetException(e);
				}
			}
		});
	}

	protected void updateTempDirectory()
	{
		String temp = getPropertyStore().getProperty("pvm_tempdir"); //$NON-NLS-1$
		// An unset or empty setting gives null; otherwise its variables are resolved through the
		// property store.
		tempDirectory = temp == null || temp.length() == 0 ? null : new Path(ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), temp));
	}

	protected void updateUseTTY()
	{
		useTTY = getPropertyStore().isTrue("pvm_usetty"); //$NON-NLS-1$
		hideTTY = getPropertyStore().isTrue("pvm_hidetty"); //$NON-NLS-1$
	}

	protected void updateAppBuilderSettings()
	{
		startABForWFiles = getPropertyStore().isTrue("pvm_autostartab"); //$NON-NLS-1$
		// The setting is inverted: switching on a perspective change stays on unless
		// pvm_autostartrestrict is true.
		startABOnPerspectiveSwitch = !getPropertyStore().isTrue("pvm_autostartrestrict"); //$NON-NLS-1$
	}

	/**
	 * The assemblies folder of the runtime (.NET, Windows only): the working directory unless
	 * another folder is set.
	 */
	public void updateCLRSettings()
	{
		// Assemblies apply only on Windows. Elsewhere the path is cleared, so neither an
		// -assemblies parameter nor a toolbox location is produced.
		if (!PlatformUtil.isWindowsPlatform())
		{
			assembliesPath = null;
			return;
		}
		String dir = getPropertyStore().getProperty("pvm_assemblies_directory"); //$NON-NLS-1$
		// The default flag wins even when a folder is set.
		if (getPropertyStore().isTrue("pvm_use_default_assemblies_directory") || dir == null || dir.length() == 0) //$NON-NLS-1$
		{
			// The working directory must already have been read, or this is null.
			assembliesPath = getWorkingDirectory();
		}
		else
		{
			assembliesPath = new Path(ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), dir));
		}
	}

	/**
	 * Add the runtime's <code>-assemblies</code> startup parameter when an assemblies folder is set.
	 */
	protected void addAssembliesParameter(StringBuffer parameters)
	{
		if (assembliesPath != null)
		{
			// The path is quoted so spaces survive. The trailing space separates it from the next
			// parameter.
			parameters.append("-assemblies \"").append(assembliesPath.toOSString()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	// The following settings belong to tools (WebSpeed aliases, dynamics, AppBuilder docking,
	// developer parameters, visual designer) that read them from the property store themselves.

	protected void updateWebAlias()
	{
	}

	protected void updateICFSessionType()
	{
	}

	protected void updateICFConfigPath()
	{
	}

	protected void updateEnableICF()
	{
	}

	protected void updateDockAppbuilder()
	{
	}

	protected void updateDevParams()
	{
	}

	protected void updateVisualDesignerSettings()
	{
	}

	/**
	 * A changed property of the owner's project: the configuration is read again; a runtime
	 * setting ("pvm_" property) needs a runtime restart.
	 */
	@Override
	public void projectPropertyChanged(IProjectPropertyChangeEvent event)
	{
		IResource resource = getResource();
		// Events are ignored during a running read, to avoid re-entry, and when they belong to
		// another project. An event with no project applies to every configuration.
		if (m_propertyChange || (event.getProject() != null && (resource == null || !event.getProject().equals(resource.getProject()))))
		{
			return;
		}
		// This records what changed for updateProperties to see; it is emptied once the read ends.
		m_propertyModifiers.add(event.getProperty());
		if (event.getProperty() != null && event.getProperty().startsWith("pvm_")) //$NON-NLS-1$
		{
			// This is never cleared here and stays set until setRestartRequired(false) is called.
			restartRequired = true;
		}
		// The flag is set before reading, so properties written during the read do not start
		// another read.
		m_propertyChange = true;
		try
		{
			updateProperties();
		}
		finally
		{
			m_propertyChange = false;
			// Because this is in finally, the flag and the list are reset even when
			// updateProperties throws.
			m_propertyModifiers.clear();
		}
	}

	/**
	 * A changed workspace preference (compiler options and the like): the configuration is read
	 * again.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Unlike projectPropertyChanged, this does not check which project the event belongs to. A
		// disconnected configuration ignores it.
		if (!m_propertyChange && m_avmOwner != null)
		{
			m_propertyChange = true;
			try
			{
				updateProperties();
			}
			finally
			{
				m_propertyChange = false;
			}
		}
	}
}
