/*
 * Represents one Eclipse workspace project as an OpenEdge project element and manages the runtime
 * (AVM) it runs code in. Each project has its own runtime, but a configuration flag can switch it
 * to the workspace-wide shared runtime, and many getters and setters route to SharedAVM when that
 * flag is set. The constructor only builds the collaborators. initialize() must then connect them,
 * register listeners and pick the active runtime, and dispose() undoes that registration. When
 * project properties change, a listener calls updateAVMEnvironment, which switches runtimes, tells
 * propath listeners what changed and schedules restart or stop jobs. Code model and library
 * queries go to the plugin's code model manager.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.codeinfo.CodeModelCacheManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelContext;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Identity is the wrapped workspace project: equals and hashCode use only the IProject, so two
 * instances wrapping the same project are interchangeable in hashed collections.
 */
public class OEProject extends AbstractAVMOwner implements IOpenEdgeProject, ICodeModelContext
{
    private static final long serialVersionUID = 1L;

    /**
     * The wrapped workspace project, used for names, persistent properties, location, scheduling
     * rules and equality.
     */
    private final transient IProject project;
    /**
     * The project's own runtime, named after the project; it is kept even while the shared runtime
     * is active so the project can switch back to it.
     */
    private final transient RuntimePVM projectPVM;

    /**
     * Holds the project's runtime settings; it is registered as a property change listener in
     * initialize and removed in dispose.
     */
    private transient OEProjectConfiguration projectConfiguration;
    public static final QualifiedName GUID_DATABASES = new QualifiedName("com.daltelin.pdt.project", "GUID-DATABASES");

    private IOpenEdgeModel model;
    /**
     * Watches the project's .propath file; created in initialize and removed from the workspace in
     * dispose.
     */
    private transient PropathFileChangeListener propathFileChangeListener;
    private transient IProjectPropertyUpdateListener propertyUpdateListener;
    private transient ProjectPropath projectPropathHandler;
    /**
     * Set by setIsPrevVersionProject; false until initialize has run.
     */
    private boolean isPrevVersion;
    
    /**
     * Get an OpenEdge project based on a workspace resource
     * 
     * @param resource Workspace resource
     * @return OpenEdge project
     *  
     * @deprecated
     */
    @Deprecated
    public static OEProject getOEProject(final IResource resource)
    {
        // The cast assumes the model hands back an OEProject for the resource; any other
        // implementation throws ClassCastException.
        return (OEProject)OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource);
    }

    /**
     * Builds the collaborators but registers nothing; callers must call initialize before using
     * the runtime, propath listeners or code model.
     */
    public OEProject(final IOpenEdgeModel model, final IProject project)
    {
        this.model = model;
        this.project = project;        
        this.projectConfiguration = new OEProjectConfiguration();
        this.m_assemblyManager = new ProjectAssemblyManager();
        this.projectPropathHandler = new ProjectPropath(this);
        // Needs project to be assigned first, because getProject() reads that field.
        this.projectPVM = new RuntimePVM(getProject().getName());
        this.m_avmRuntimeListener = createAVMRuntimeListener();
        // Starting with the project runtime as active lets the first updateAVMEnvironment call
        // detect a switch when the configuration selects the shared runtime.
        this.m_activePVM = this.projectPVM;
    }

    /**
     * The order matters: the configuration is connected and its properties loaded before
     * updateAVMEnvironment, because useWorkspaceAVM reads that configuration.
     */
    public void initialize()
    {
        projectConfiguration.connect(this);
        projectConfiguration.updateProperties();
        updateAVMEnvironment();
        projectPVM.setConfiguration(projectConfiguration);
        // When the project runtime stays active, updateAVMEnvironment sees no switch and does not
        // register it, so it is registered here instead.
        if (!projectConfiguration.useWorkspaceAVM())
        {
            projectPVM.addAVMRuntimeListener(m_avmRuntimeListener);
            // Register the project PVM with the runtime manager
            OECommonServicesPlugin.getDefault().getRuntimeManager().addAVMRuntime(projectPVM);
        }
        OEProperties.addPropertyChangeListener(projectConfiguration);
        OEProjectPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(projectConfiguration);

        // The propath is read from the file before listeners are attached and before
        // setIsPrevVersionProject queries the propath handler's version.
        projectPropathHandler.updatePropathFromFile();

        m_assemblyManager.connect(this);
        // CLR settings and assembly change tracking are set up only on Windows here, although the
        // property update listener refreshes CLR settings on every platform.
        if (PlatformUtil.isWindowsPlatform())
        {
            projectConfiguration.updateCLRSettings();

            this.assemblyChangeListener = new AssemblyChangeListener();
            m_assemblyManager.addAssemblyChangeListener(assemblyChangeListener);
        }

        propertyUpdateListener = createPropertyUpdateListener();
        projectConfiguration.addPropertyUpdateListener(propertyUpdateListener);

        propathChangeListener = new PropathChangeListener();
        projectPropathHandler.addPropathChangeListener(propathChangeListener);

        // Watches the .propath file at the project root; only POST_CHANGE resource events reach
        // it.
        propathFileChangeListener = new PropathFileChangeListener(project.getFullPath().append(".propath"));
        ResourcesPlugin.getWorkspace().addResourceChangeListener(propathFileChangeListener, IResourceChangeEvent.POST_CHANGE);

        this.m_codeModel = new CodeModel(this);
        
        setIsPrevVersionProject();
    }

    /**
     * True when no version is recorded or when the recorded string sorts before the default with
     * String.compareTo; for "11.7" against "12.2" the second characters compare '1' < '2', so the
     * result is negative and the project counts as a previous version.
     */
    public void setIsPrevVersionProject() {
        String oldVersion = projectPropathHandler.getVersion();
        String defaultVersion = CorePdtUtil.getDefaultProgressVersion();
        isPrevVersion = oldVersion == null || oldVersion.compareTo(defaultVersion) < 0;
    }
    
    public boolean isPreviousVersionProject() {
    	return isPrevVersion;
    }

    private IProjectPropertyUpdateListener createPropertyUpdateListener()
    {
        return new ProjectPropertyUpdateListener();
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    public IResource file2resource(String file)
    {
        return OEProjectUtil.file2resource(project, file);
    }

    /**
     * Translates the path only when the current propath handler supports propath variables;
     * otherwise the input is returned unchanged. Which handler applies depends on whether the
     * runtime is shared.
     */
    public String getRealPath(String virtualpath)
    {
        IPropathHandler propathHandler = getPropathHandler();
        if (propathHandler instanceof IPropathVariableManager)
        {
            IPropathVariableManager varMgr = (IPropathVariableManager)propathHandler;
            return varMgr.getRealPath(virtualpath);
        }
        // No propath variable support.
        return virtualpath;
    }

    public String getVirtualPath(String realPath)
    {
        IPropathHandler propathHandler = getPropathHandler();
        if (propathHandler instanceof IPropathVariableManager)
        {
            IPropathVariableManager varMgr = (IPropathVariableManager)propathHandler;
            return varMgr.getVirtualPath(realPath);
        }
        return realPath;
    }
    
    @Override
    public boolean hasDatabases()
    {
        // The null second argument is passed straight to the connection manager; the result is
        // true when at least one profile exists.
        List<DatabaseConnectionProfile> profiles = 
            OEProjectPlugin.getDefault().getDatabaseConnectionManager().getProjectDBConnectionProfiles(getProject(), null);
        if (profiles.size() > 0) return true;

        return false;
    }

    @Override
    public void removeDatabases()
    {
        OEProjectPlugin.getDefault().getDatabaseConnectionManager().removeProjectSchemaCache(project);
    }

    @Override
    public void reloadDatabases()
    {
        OEProjectPlugin.getDefault().getDatabaseConnectionManager().updateDatabaseSchemas(project);
    }

    public IAVMRuntimeConfiguration getAVMRuntimeConfiguration()
    {
        return projectConfiguration;
    }

    @Override
    public void startRuntimeClient(IProgressMonitor monitor) throws CoreException
    {
        // Always starts the project runtime, not getRuntime(). The configuration is set again
        // before start so that later changes are applied, the start gets 3 ticks of the caller's
        // monitor, and the propath is pushed after the runtime is up.
        IAVMRuntimeConfiguration runtimeConfiguration = getAVMRuntimeConfiguration();
        projectPVM.setConfiguration(runtimeConfiguration);
        projectPVM.start(new SubProgressMonitor(monitor, 3));
        getOEProjectPropathHandler().updatePropath();
    }

    @Override
    public void stopRuntimeClient(IProgressMonitor monitor)
    {
        // Stops whichever runtime getRuntime() picks at call time, shared or project.
        IAVMClient avmClient = getRuntime();
        stopRuntimeClient(avmClient, monitor);
    }

    /*
     * Stop the OpenEdge project AVM client.
     */
    public void stopRuntimeClient (final IAVMClient avmClient, IProgressMonitor monitor)
    {
        // The project-scoped event, carrying the project name, is always sent; session-shutdown
        // goes only to a runtime that is not shared, so a shared runtime receives just the project
        // event before stop.
        publishEvent(avmClient, "project-shutdown", null, null, 200, getName());
        if (!avmClient.isShared())
        {
            publishEvent(avmClient, "session-shutdown", null, null, 200, null);
        }
        avmClient.stop(monitor);
    }

    @Override
    public void dispose()
    {
        // When the shared runtime is active it is not stopped; only the project runtime is
        // stopped, within the project scope.
        super.dispose();

        IAVMClient runtime = getRuntime();
        if (!runtime.isShared())
        {
            stopRuntimeClient(runtime, new NullProgressMonitor());
        }
        else if (projectPVM != null)
        {
            // Use the project pvm to perform stopAVM in project scope
            stopRuntimeClient(projectPVM, new NullProgressMonitor());
        }
        // The project runtime is unregistered, loses its listener and is disposed, whatever
        // runtime was active.
        if (projectPVM != null)
        {
            // Remove project pvm from the runtime manager
            OECommonServicesPlugin.getDefault().getRuntimeManager().removeAVMRuntime(projectPVM);
            projectPVM.removeAVMRuntimeListener(m_avmRuntimeListener);
            projectPVM.dispose();
        }

        // Listeners are removed from the same sources that initialize added them to, before the
        // configuration and propath handler are disposed.
        OEProperties.removePropertyChangeListener(projectConfiguration);
        OEProjectPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(projectConfiguration);
        projectConfiguration.removePropertyUpdateListener(propertyUpdateListener);
        projectConfiguration.dispose();

        projectPropathHandler.removePropathChangeListener(propathChangeListener);
        projectPropathHandler.dispose();

        OEProjectPlugin.getDefault().getDatabaseConnectionManager().removeProjectSchemaCache(getProject());

        ResourcesPlugin.getWorkspace().removeResourceChangeListener(propathFileChangeListener);
    }

    @Override
    public String getProperty(String key)
    {
        String value;
        // Reads the workspace-AVM flag straight from the project's properties rather than from the
        // configuration, and then uses the shared runtime's property store in place of the
        // project's.
        if (OEProperties.isTrue(project, "pvm_use_workspace_avm"))
        {
            value = SharedAVM.getInstance().getProperty(key);
        }
        else
        {
            value = OEProperties.getProperty(project, key);
        }
        return value;
    }

    public boolean isTrue(String key)
    {
        // Case-insensitive, so "TRUE" counts; a missing property gives null and therefore false.
        return "true".equalsIgnoreCase(getProperty(key));
    }

    public void setProperty(String key, String value)
    {
        // Uses the same routing as getProperty, so a value written while the shared runtime is in
        // use lands in the shared store and is not visible in the project store.
        if (OEProperties.isTrue(project, "pvm_use_workspace_avm"))
        {
            SharedAVM.getInstance().setProperty(key, value);
        }
        else
        {
            OEProperties.setProperty(project, key, value);
        }
    }

    /**
     * Returns the same constant as getType.
     */
    public int getElementType()
    {
        return 1556;
    }

    /**
     * Get the name of this element.
     * 
     * @return a name
     */
    @Override
    public String getName()
    {
        return project.getName();
    }

    /**
     * Returns the parent of this element.
     * 
     * @return the parent or <code>null</code> if this element does not have a parent
     */
    public IOpenEdgeElement getParent()
    {
        return model;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(64);
        sb.append("OpenEdge Project: ");
        sb.append(project.toString());
        return sb.toString();
    }

    @Override
    public Object getAdapter(Class adapter)
    {
        // An IProject request is answered directly with the wrapped project; every other type goes
        // to the platform adapter manager.
        if (adapter.equals(IProject.class))
        {
            return project;
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    /**
     * Visitor pattern mechanism for visiting OpenEdge projects. Visits this project and then its libraries
     * until the visitor is done.
     * 
     * @see IOpenEdgeElementVisitor#visit(IOpenEdgeElement)
     * 
     * @param visitor the visitor
     * 
     */
    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        // The project is visited first; returning false from visit, or a visitor that is already
        // done, skips the libraries.
        boolean visitChildren = visitor.visit(this);
        if (!visitChildren || visitor.isDone())
        {
            return;
        }
        
        // Libraries come from the code model built in initialize and are visited in order,
        // stopping as soon as the visitor reports done after any of them.
        ILibraryInfo[] libraries = getCodeModel().getLibraries();
        for (ILibraryInfo library : libraries)
        {
            library.accept(visitor);
            if (visitor.isDone())
            {
                return;
            }
        }
    }

    @Override
    public int getType()
    {
        return 1556;
    }

    public ProjectPropath getOEProjectPropathHandler()
    {
        return projectPropathHandler;
    }
    
    @Override
    public IPropathHandler getPropathHandler()
    {
        // Chooses by the runtime's isShared flag: the shared runtime's handler when shared,
        // otherwise this project's propath handler.
        IPropathHandler pathHandler;
        if (getRuntime().isShared())
        {
            pathHandler = SharedAVM.getInstance().getPropathHandler();
        }
        else
        {
            pathHandler = projectPropathHandler;
        }
        return pathHandler;
    }

    @Override
    public void generateDBSchemas(String name)
    {
        OEProjectPlugin.getDefault().getDatabaseConnectionManager().generateDBSchemas(this, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DatabaseConnectionProfile> getDBConnectionProfiles()
    {
        return OEProjectPlugin.getDefault().getDatabaseConnectionManager().getProjectDBConnectionProfiles(getProject(), null);
    }

    /**
     * Switch between the project and the shared AVM and handle AVM configuration changes.
     */
    private void updateAVMEnvironment()
    {
        // oldAVM is the runtime active before this call; on the first call from initialize it is
        // the project runtime set in the constructor.
        RuntimePVM oldAVM = m_activePVM;
        RuntimePVM newAVM = null;
        if (useWorkspaceAVM())
        {
            newAVM = SharedAVM.getSharedAVM();
        }
        else
        {
            newAVM = projectPVM;
        }
        // Runs only on a real switch. Moving to the shared runtime unregisters the project runtime
        // and drops its listener; moving back reattaches the configuration, the listener and the
        // registration.
        if (!newAVM.equals(oldAVM))
        {
            if (useWorkspaceAVM())
            {
                // Unregister the project PVM from the runtime manager
                OECommonServicesPlugin.getDefault().getRuntimeManager().removeAVMRuntime(projectPVM);
                projectPVM.removeAVMRuntimeListener(m_avmRuntimeListener);
            }
            else
            {
                projectPVM.setConfiguration(projectConfiguration);
                projectPVM.addAVMRuntimeListener(m_avmRuntimeListener);
                // Register the project PVM with the runtime manager
                OECommonServicesPlugin.getDefault().getRuntimeManager().addAVMRuntime(projectPVM);
            }
        }
        m_activePVM = newAVM;
        
        boolean restartRequired = false;
        Job stopAVMJob = null;
        if (!newAVM.equals(oldAVM))
        {
            List<IPath> additions = new ArrayList<IPath>();
            List<IPath> removals = new ArrayList<IPath>();
            IPropath oldPropath;
            IPropath newPropath;
            // The old and new propaths depend on direction: for a switch to the shared runtime the
            // project propath is old, and for a switch back it is new. calculatePropathChanges
            // fills the two lists from them.
            if (newAVM.isShared())
            {
                oldPropath = projectPropathHandler.getPropath();
                newPropath = SharedAVM.getInstance().getPropathHandler().getPropath();
            }
            else
            {
                oldPropath = SharedAVM.getInstance().getPropathHandler().getPropath();
                newPropath = projectPropathHandler.getPropath();
            }
            projectPropathHandler.calculatePropathChanges(Arrays.asList(oldPropath.getPropathEntries()), 
                Arrays.asList(newPropath.getPropathEntries()), additions, removals);
            IPath[] addedPaths = additions.toArray(new IPath[additions.size()]);
            IPath[] removedPaths = removals.toArray(new IPath[removals.size()]);
            // The event carries the propath of the handler now chosen by getPropathHandler,
            // together with the computed additions and removals.
            projectPropathHandler.notifyPropathChangeListeners(new PropathChangeEvent(this, getPropathHandler().getPropath(), addedPaths, removedPaths));

            // Switching to the shared runtime announces project-startup there. A connected project
            // runtime is unregistered at once and stopped later by a background job instead of on
            // this thread.
            if (useWorkspaceAVM())
            {
                SharedAVM.getInstance().publishEvent("project-startup", "", "", 200, getName());
                if (oldAVM.isConnected())
                {
                    // Remove the old PVM before it is stopped in a background job
                    OECommonServicesPlugin.getDefault().getRuntimeManager().removeAVMRuntime(oldAVM);
                    stopAVMJob = new StopRuntimeJob(oldAVM, "Stop AVM");
                }
            }
            else
            {
                // Switching back to the project runtime sends project-shutdown to the shared
                // runtime. A restart is needed when the configuration flags one or the project
                // runtime is not yet connected.
                publishEvent(oldAVM, "project-shutdown", null, null, 200, getName());
                
                AbstractAVMConfiguration avmConfiguration = (AbstractAVMConfiguration)getAVMOwnerConfiguration();
                restartRequired = avmConfiguration.getRestartRequired() || !newAVM.isConnected();
            }
            fireAVMUpdate(newAVM, oldAVM);
        }
        else
        {
            // With no switch, only the active runtime's restart flag counts; the overload falls
            // back to the project configuration if that runtime has no AbstractAVMConfiguration.
            AbstractAVMConfiguration avmConfiguration = (AbstractAVMConfiguration)getAVMOwnerConfiguration(newAVM);
            if (avmConfiguration.getRestartRequired())
            {
                restartRequired = true;
            }
        }
        // The restart job is scheduled as a user job, which Eclipse shows in the UI; the stop job
        // below runs as a system job.
        if (restartRequired)
        {
            CorePdtUtil.console("Restart OpenEdge AVM required", "consoleCriticalMsg");
            RestartRuntimeJob restartJob = new RestartRuntimeJob(this, "Restarting " + getName() + " AVM");
            restartJob.setUser(true);
            restartJob.schedule();
        }

        if (stopAVMJob != null)
        {
            stopAVMJob.setUser(false);
            stopAVMJob.schedule();
            stopAVMJob.schedule();
        }
    }

    /**
     * Stop an AVM.
     */
    private class StopRuntimeJob extends Job
    {
        private IAVMClient avmClient;
        public StopRuntimeJob(IAVMClient avmClient, String name) 
        {
            super(name);
            this.avmClient = avmClient;
        }
        
        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
            stopRuntimeClient(avmClient, monitor);
            return Status.OK_STATUS;
        }
    }

    @Override
    public IOpenEdgeProjectConfiguration getConfiguration()
    {
        return projectConfiguration;
    }

    @Override
    public Proversion getProversion()
    {
        return projectConfiguration.getProversion();
    }

    @Override
    public boolean useWorkspaceAVM()
    {
        return projectConfiguration.useWorkspaceAVM();
    }

    /**
     * Decided by the configuration flag at call time, so it can differ from m_activePVM between a
     * property change and the next updateAVMEnvironment call.
     */
    @Override
    public IAVMClient getRuntime()
    {
        if (useWorkspaceAVM())
        {
            return SharedAVM.getSharedAVM();
        }
        return projectPVM;
    }

    @Override
    public IPath getAVMOwnerScratchPath()
    {
        return projectConfiguration.getProjectScratchPath();
    }

    @Override
    protected void initializeAVMBegin()
    {
        // Clears the restart and propath-reset flags on the project configuration when runtime
        // initialization begins.
        projectConfiguration.setRestartRequired(false);
        projectConfiguration.setPropathResetRequired(false);
    }

    @Override
    public IOpenEdgeProjectConfiguration getAVMOwnerConfiguration()
    {
        return projectConfiguration;
    }
    
    public IAVMRuntimeConfiguration getAVMOwnerConfiguration(RuntimePVM runtime)
    {
        // A runtime whose configuration is missing or of another type yields the project
        // configuration, because instanceof is false for null.
        IAVMRuntimeConfiguration config = runtime.getConfiguration();
        if (config instanceof AbstractAVMConfiguration)
        {
            return config;
        }
        // AVM has not been initialized by project, return project configuration
        return projectConfiguration;
    }
    
    @Override
    protected void loadDatabaseSchemas() throws CoreException
    {
        // Loads the base schemas first, then the project's database connections through the
        // connection manager.
        super.loadDatabaseSchemas();

        DatabaseConnectionManager mgr = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
        mgr.loadDatabases(this, true);
    }

    @Override
    public IDatabaseSchemaReference[] getDatabaseSchemaReferences()
    {
        DatabaseConnectionManager dbMgr = OEProjectPlugin.getDefault().getDatabaseConnectionManager();

        List<IDatabaseSchemaReference> schemas = dbMgr.getSchemasForProject(this);
        return schemas.toArray(new IDatabaseSchemaReference[schemas.size()]);
    }

    public ICodeModelContext getCodeModelContext()
    {
        // Code model lookups share the shared runtime's context while the workspace runtime is in
        // use; otherwise this project is the context.
        if (projectConfiguration.useWorkspaceAVM()) 
        {
            return SharedAVM.getInstance();
        }
        return this;
    }
    
    @Override
    public IPath getLocation()
    {
        return project.getLocation();
    }
    
    public String getAVMProperty(QualifiedName key)
    {
        if (projectConfiguration.useWorkspaceAVM()) 
        {
            return SharedAVM.getInstance().getAVMProperty(key);
        }
        else
        {
            try
            {
                // Eclipse returns null for an unset persistent property; a CoreException instead
                // gives an empty string.
                return project.getPersistentProperty(key);
            }
            catch (CoreException e)
            {
                return "";
            }
        }
    }
    
    @Override
    public void setAVMProperty(QualifiedName key, String value)
    {
        // Mirrors getAVMProperty's routing. In the project branch a CoreException from the
        // workspace is caught and the value is not stored.
        if (projectConfiguration.useWorkspaceAVM()) 
        {
            SharedAVM.getInstance().setAVMProperty(key, value);
        }
        else
        {
            try
            {
                project.setPersistentProperty(key, value);
            }
            catch (CoreException e)
            {
            }
        }
    }

    @Override
    public boolean contains(ISchedulingRule rule)
    {
        // Delegating to the project makes jobs that use this object as a scheduling rule conflict
        // with jobs that lock the project or its resources.
        return project.contains(rule);
    }

    @Override
    public boolean isConflicting(ISchedulingRule rule)
    {
        return project.isConflicting(rule);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        
        boolean isEqual = false;
        // Only another OEProject can be equal, and only when both wrap the same workspace project.
        if (o != null && o instanceof OEProject)
        {
            OEProject oeproject = (OEProject)o;
            isEqual = project.equals(oeproject.getProject());
        }
        return isEqual;
    }
    
    @Override
    public int hashCode()
    {
        return project.hashCode();
    }

    /**
     * Runs whenever project properties are updated. It refreshes CLR settings, switches or
     * restarts the runtime as needed, and reloads assemblies from file, in that order; the passed
     * project is not used.
     */
    private class ProjectPropertyUpdateListener implements IProjectPropertyUpdateListener
    {
        @Override
        public void propertiesUpdated(IOpenEdgeProject oeproject)
        {
            projectConfiguration.updateCLRSettings();
            updateAVMEnvironment();
            m_assemblyManager.updateAssembliesFromFile();
        }
    }

    @Override
    public ILibraryInfo[] getLibraries(ICodeModelContext context)
    {
        // The library set depends on the given context, which getCodeModelContext points at either
        // this project or the shared runtime.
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
        // Unlike the library lookups, external procedure and type lookups take only a file path
        // and no context.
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
