package com.daltelin.pdt.project.sharedavm;

import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * The configuration of the shared AVM, read from the plug-in preferences prefixed
 * <code>sharedavm.</code> (see {@link SharedAVMPreferences}).
 */
public class SharedAVMConfiguration extends AbstractAVMConfiguration
{
	private final OEPropertyStore store;

	/**
	 * Package-private: only SharedAVM builds it, and the store reads the plug-in preferences.
	 */
	SharedAVMConfiguration(SharedAVM owner)
	{
		m_avmOwner = owner;
		m_propertyModifiers = new ArrayList<String>();
		store = SharedAVM.createPropertyStore();
	}

	@Override
	public OEPropertyStore getPropertyStore()
	{
		return store;
	}

	@Override
	public String getRealPath(String virtualPath)
	{
		// This goes through the singleton rather than the stored owner.
		return SharedAVM.getInstance().getPropathHandler().getRealPath(virtualPath);
	}

	@Override
	public IResource getResource()
	{
		// The shared runtime belongs to no project, so there is no resource.
		return null;
	}

	@Override
	public void updateProperties()
	{
		// Errors from an earlier update are cleared first, so only this run's problems remain.
		clearConfigurationErrors();
		String prover = store.getProperty("pvm_prover"); //$NON-NLS-1$
		// An unset or empty version falls back to the default version.
		if (prover == null || prover.length() == 0)
		{
			prover = CorePdtUtil.getDefaultProgressVersion();
		}
		proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(prover);
		// A missing installation sets an error status, but the rest of the settings are still
		// computed.
		if (proversion == null)
		{
			status = new Status(IStatus.ERROR, OEProjectPlugin.PLUGIN_ID, "ABL version " + prover + " is not installed."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String work = ConfigurationVariablesUtil.getResolvedPath(store, store.getProperty("pvm_workdir")); //$NON-NLS-1$
		// An empty or unresolvable working directory means the workspace root location.
		workingDirectory = work == null || work.length() == 0 ? ResourcesPlugin.getWorkspace().getRoot().getLocation() : new Path(work);
		// A missing directory is only marked, not created.
		if (!workingDirectory.toFile().exists())
		{
			createMarkerMissingWorkingDirectory(workingDirectory);
		}
		String rcode = ConfigurationVariablesUtil.getResolvedPath(store, store.getProperty("bld_rcodepath")); //$NON-NLS-1$
		// An empty r-code path becomes Path.EMPTY, never null.
		rcodePath = rcode == null || rcode.length() == 0 ? Path.EMPTY : new Path(rcode);
		scratchPath = OEProjectPlugin.getDefault().getStateLocation().append("sharedavm"); //$NON-NLS-1$
		// The scratch folder in the plug-in state location is created on every update if missing.
		scratchPath.toFile().mkdirs();
		updateTempDirectory();
		updateUseTTY();
		updateCLRSettings();
		// An unset startup value counts as empty. E.g. "-debug" plus an assemblies parameter joins
		// with a space, and trimming removes the space left when either part is empty.
		StringBuffer parameters = new StringBuffer(store.getProperty("pvm_startup") == null ? "" : store.getProperty("pvm_startup")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		parameters.append(' ');
		addAssembliesParameter(parameters);
		startupParameters = parameters.toString().trim();
		updateAppBuilderSettings();
		processDelayedRunnables();
		// Listeners are notified last, after every setting and delayed runnable is done.
		notifyUpdateListeners();
	}

	@Override
	public IPath getApplicationPath()
	{
		return getWorkingDirectory();
	}

	@Override
	public IPath getDatabasePath()
	{
		return getWorkingDirectory();
	}

	@Override
	public boolean useWorkspaceAVM()
	{
		return true;
	}
}
