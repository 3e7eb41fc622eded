package com.daltelin.pdt.project.sharedavm;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.AbstractAVMOwner;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.ProjectAssemblyManager;
import com.daltelin.pdt.project.RuntimePVM;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.codeinfo.CodeModelCacheManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The workspace (shared) AVM: one runtime that serves every project whose property
 * <code>pvm_use_workspace_avm</code> is set, with its own configuration (the plug-in preferences
 * prefixed <code>sharedavm.</code>), PROPATH and code model.
 */
public class SharedAVM extends AbstractAVMOwner implements ICodeModelContext
{
	/**
	 * The configuration and PROPATH fields are transient and are not written when the object is
	 * serialized.
	 */
	private static final long serialVersionUID = 1L;
	private static final String NAME = "SharedAVM"; //$NON-NLS-1$
	/**
	 * Created lazily and only under the class lock, in getInstance.
	 */
	private static SharedAVM instance;

	private final transient SharedAVMConfiguration configuration;
	private final transient SharedAVMPropath propathHandler;

	private SharedAVM()
	{
		// The runtime is created and marked shared before the configuration is built and attached
		// to it.
		RuntimePVM runtime = new RuntimePVM(NAME);
		runtime.setShared(true);
		m_activePVM = runtime;
		configuration = new SharedAVMConfiguration(this);
		runtime.setConfiguration(configuration);
		propathHandler = new SharedAVMPropath(this);
		m_assemblyManager = new ProjectAssemblyManager();
		// The runtime listener is registered here, before any setup done in getInstance.
		m_avmRuntimeListener = createAVMRuntimeListener();
		runtime.addAVMRuntimeListener(m_avmRuntimeListener);
	}

	public static synchronized SharedAVM getInstance()
	{
		if (instance == null)
		{
			// The instance is assigned before the remaining steps. A call back into getInstance
			// from them gets this object through the reentrant lock instead of building a second
			// one.
			instance = new SharedAVM();
			// Properties are read before the PROPATH file, so the PROPATH is loaded with the
			// configuration already set.
			instance.configuration.updateProperties();
			instance.propathHandler.updatePropathFromFile();
			instance.m_assemblyManager.connect(instance);
			instance.propathChangeListener = instance.new PropathChangeListener();
			// The listener is registered only after the file is read, so it does not see that
			// first load.
			instance.propathHandler.addPropathChangeListener(instance.propathChangeListener);
			instance.m_codeModel = new CodeModel(instance);
			// The runtime is announced to the runtime manager last, once the code model and
			// listeners exist.
			OECommonServicesPlugin.getDefault().getRuntimeManager().addAVMRuntime(instance.m_activePVM);
		}
		return instance;
	}

	/**
	 * @return the shared runtime
	 */
	public static RuntimePVM getSharedAVM()
	{
		// Calling this creates the singleton if needed, but it does not start the runtime.
		return getInstance().m_activePVM;
	}

	/**
	 * Stop the shared runtime, if it was ever created.
	 */
	public static synchronized void stopAVM()
	{
		// This never creates the singleton, and it does nothing unless the runtime is connected.
		if (instance != null && instance.m_activePVM.isConnected())
		{
			instance.stopRuntimeClient(new NullProgressMonitor());
		}
	}

	/**
	 * Returns an empty array when no project uses the shared runtime. Order follows the project
	 * model.
	 */
	public static IProject[] getProjectsUsingSharedAVM()
	{
		List<IProject> projects = new ArrayList<IProject>();
		for (IOpenEdgeProject project : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects())
		{
			if (project.useWorkspaceAVM())
			{
				projects.add(project.getProject());
			}
		}
		return projects.toArray(new IProject[projects.size()]);
	}

	public static IProject getFirstProjectUsingSharedAVM()
	{
		IProject[] projects = getProjectsUsingSharedAVM();
		// Null when no project uses the shared runtime.
		return projects.length == 0 ? null : projects[0];
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public IAVMClient getRuntime()
	{
		return m_activePVM;
	}

	@Override
	public void startRuntimeClient(IProgressMonitor monitor) throws CoreException
	{
		// The configuration is attached again on each start, so the runtime always starts with
		// this owner's configuration.
		m_activePVM.setConfiguration(configuration);
		m_activePVM.start(monitor);
		// The PROPATH is applied after start, so it reaches the newly started runtime.
		propathHandler.updatePropath();
	}

	@Override
	public void stopRuntimeClient(IProgressMonitor monitor)
	{
		// The shutdown event is published before stopping, while the runtime is still running.
		publishEvent(m_activePVM, "session-shutdown", null, null, 200, null); //$NON-NLS-1$
		m_activePVM.stop(monitor);
	}

	@Override
	public SharedAVMPropath getPropathHandler()
	{
		return propathHandler;
	}

	@Override
	public SharedAVMConfiguration getAVMOwnerConfiguration()
	{
		return configuration;
	}

	public SharedAVMConfiguration getSharedAVMConfiguration()
	{
		return configuration;
	}

	@Override
	public IPath getAVMOwnerScratchPath()
	{
		return configuration.getAVMScratchPath();
	}

	@Override
	protected void initializeAVMBegin()
	{
		// Both flags are cleared as initialization begins.
		configuration.setRestartRequired(false);
		configuration.setPropathResetRequired(false);
	}

	public IPath getLocation()
	{
		return configuration.getWorkingDirectory();
	}

	public String getProperty(String key)
	{
		return configuration.getPropertyStore().getProperty(key);
	}

	public void setProperty(String key, String value)
	{
		configuration.getPropertyStore().setProperty(key, value);
	}

	public String getAVMProperty(QualifiedName key)
	{
		// An unset key without a default reads as an empty string from the preference store.
		return OEProjectPlugin.getDefault().getPreferenceStore().getString(propertyName(key));
	}

	public void setAVMProperty(QualifiedName key, String value)
	{
		// Null is stored as an empty string, so reading it back never gives null.
		OEProjectPlugin.getDefault().getPreferenceStore().setValue(propertyName(key), value == null ? "" : value); //$NON-NLS-1$
	}

	private static String propertyName(QualifiedName key)
	{
		// Only the local name is used and the qualifier is dropped, e.g. local name "pvm_prover"
		// gives "sharedavm.pvm_prover". Keys differing only in qualifier share one preference.
		return "sharedavm." + key.getLocalName(); //$NON-NLS-1$
	}

	/**
	 * @return the shared AVM's settings in the plug-in preferences
	 */
	static OEPropertyStore createPropertyStore()
	{
		return new OEPropertyStore(OEProjectPlugin.getDefault().getPreferenceStore(), "sharedavm"); //$NON-NLS-1$
	}

	@Override
	public ILibraryInfo[] getLibraries(ICodeModelContext context)
	{
		// The code-model queries go to the plug-in-wide code model manager, passing the context
		// through.
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibraries(context);
	}

	@Override
	public ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getLibrary(context, filePath);
	}

	@Override
	public IProcedureInfo getExternalProcedure(String filePath)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalProcedure(filePath);
	}

	@Override
	public ITypeInfo getExternalType(String filePath)
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getExternalType(filePath);
	}

	@Override
	public boolean isModelBuilding()
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().isModelBuilding();
	}

	@Override
	public CodeModelCacheManager getCodeModelCache()
	{
		return OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache();
	}
}
