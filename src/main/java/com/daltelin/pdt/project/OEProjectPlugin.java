/*
 * Starts and stops the plug-in's OpenEdge project services and gives other code access to them
 * through a static instance. start builds the managers, then registers a one-shot bundle listener.
 * Once this bundle is active, and only if the workbench is running, that listener initializes the
 * managers in a fixed order, starts per-project AVMs and installs listeners that report project
 * openings and shutdown state to the analytics handler. The getters return fields that start fills
 * and stop clears, except the include tracker and connection manager, which are created lazily on
 * first request. stop disposes the services and clears the static instance last.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.util.CoreUtil;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.builder.CompileJobManager;
import com.daltelin.pdt.project.builder.DummyIncludeTracker;
import com.daltelin.pdt.project.builder.IIncludeTracker;
import com.daltelin.pdt.project.builder.IncludeTracker;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.launch.LaunchMonitor;
import com.daltelin.pdt.project.migration.ProjectMigrationManager;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.sharedavm.SharedAVMPreferences;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IConstraint;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.VersionFormatException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * PDT core project plugin. Responsible for OpenEdge project related operations.
 */

public class OEProjectPlugin extends AbstractUIPlugin
{
    /**
     * Facet IDs used by getProjectFacets: when either of the first two is installed, the facet
     * with the third ID is dropped from the reported facets.
     */
    private static final String OPENEDGE_WEBSPEED = "openedge.webspeed";
    private static final String OPENEDGE_MOBILE = "openedge.mobile";
    private static final String JS_FACETID = "wst.jsdt.web";
    public static final String PLUGIN_ID = "com.daltelin.pdt.project"; //$NON-NLS-1$
    /**
     * Shared instance, set near the beginning of start and cleared at the end of stop; getDefault
     * returns null outside that window.
     */
    private static OEProjectPlugin plugin;
    /**
     * Delay in milliseconds passed to Job.schedule for each AVM restart job created in startAVMs.
     */
    private static final int INITIAL_STARTUP_DELAY = 100; // in milliseconds
    
    private IIncludeTracker includeTracker;
    private DatabaseConnectionManager connectionManager;
    private OpenEdgeProjectManager projectManager;
    private PropathContainerManager propathContainerManager;
    private CodeModelManager codeModelManager;
    private LaunchMonitor launchMonitor;
    private CompileJobManager compileJobManager;
    private OEProjectTypesSpecificationManager projectTypesManager;
    private PASOEConfigManager pasoeConfigManager;

    /**
     * Empties the plug-in's temporary directory and makes sure it exists again, so files left from
     * an earlier session are gone before any service is created.
     */
    private void createTemporaryDirectory() 
    {
        File tmpDir = CorePdtUtil.getPluginTemporaryDirectory(this).toFile();
        
        // Delete all files from temporary directory
        CoreUtil.deleteDirectory(tmpDir);
        
        tmpDir.mkdirs();
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void start(BundleContext context) throws Exception 
    {
        super.start(context);
        
        // Published before the services below are created, so getDefault already returns this
        // instance while they are built.
        plugin = this;
        
        createTemporaryDirectory();
        
        // Only constructed here; its initialize call waits for initializeMangers.
        launchMonitor = new LaunchMonitor();
        
        // Migrate projects.
        ProjectMigrationManager.getInstance().migrate();
        
        // Start runtime server.
        try 
        {
            // Both port bounds are stored as strings; a value that does not parse throws
            // NumberFormatException, a RuntimeException, so the catch below logs it and startup
            // continues without the runtime server.
            int minPort = Integer.parseInt(OEProjectPreferences.getPreference("portMinPreference"));
            int maxPort = Integer.parseInt(OEProjectPreferences.getPreference("portMaxPreference"));
            OECommonServicesPlugin.getDefault().startRuntimeServer(minPort, maxPort);
        }
        catch(RuntimeException e)
        {
            OECommonServicesPlugin.log(e, PLUGIN_ID);
        }
        
        propathContainerManager = new PropathContainerManager();
        
        // This first getIncludeTracker call creates the tracker, so the trackIncludes preference
        // at this moment decides between the real and the dummy tracker until stop disposes it.
        getIncludeTracker().initializeSourceDependencyTracking(null);
        
        SharedAVMPreferences.initDefaults();
        
        // The projects themselves are loaded only later, in initializeMangers, so the listener
        // added next is registered before any project is loaded.
        projectManager = new OpenEdgeProjectManager();
        projectManager.addOpenEdgeProjectListener(new ABLWebUIRefreshManager());
        
        compileJobManager = new CompileJobManager();
        
        // The code model manager is given the file system path of the workspace root.
        codeModelManager = new CodeModelManager(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
        
        pasoeConfigManager = new PASOEConfigManager();
        
        projectTypesManager = OEProjectTypesSpecificationManager.getProjectTypesSpecificationManager();
        
        BundleContext bundleContext = context;
        
        // The rest of the setup is deferred until the framework reports that this bundle has
        // finished starting.
        bundleContext.addBundleListener(new SynchronousBundleListener() 
        {
            @Override
            public void bundleChanged(BundleEvent event) 
            {
                // Reacts only to the STARTED event of this bundle, and only when its state is
                // ACTIVE.
                if (event.getBundle() == OEProjectPlugin.this.getBundle() && event.getType() == BundleEvent.STARTED 
                    && OEProjectPlugin.this.getBundle().getState() == Bundle.ACTIVE) 
                {
                    // Without a running workbench the managers are not initialized; the listener
                    // still removes itself below, so this setup runs at most once.
                    if (PlatformUI.isWorkbenchRunning()) 
                    {
                        initializeMangers();
                    }
                    
                    bundleContext.removeBundleListener(this);
                }
            }
        });
    }   
    
    /**
     * Order matters: startAVMs reads the projects through getProjectManager, so initializeProjects
     * must run before it; the logging listeners are added last.
     */
    private void initializeMangers() 
    {
        codeModelManager.initialize();
        launchMonitor.initialize();
        projectManager.initializeProjects();
        compileJobManager.initialize();
        startAVMs();
        
        addLoggingListeners();
    }
    
    /**
     * Registers two listeners that feed the analytics handler: one reports each project that is
     * opened, the other reports the facets of open projects, the number of open editors and
     * network UI data before the workbench shuts down, then stops the handler.
     */
    private void addLoggingListeners() 
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        workspace.addResourceChangeListener(new IResourceChangeListener() 
        {
            public void resourceChanged(IResourceChangeEvent event) 
            {
                try 
                {
                    // Some resource change events carry no delta; there is nothing to visit then.
                    if (event.getDelta() == null) 
                    {
                        return;
                    }
                    
                    IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() 
                    {
                        public boolean visit(IResourceDelta delta) throws CoreException 
                        {
                            // The OPEN flag marks a change of a project's open state; the isOpen
                            // check below keeps openings and skips closings.
                            if ((delta.getFlags() & IResourceDelta.OPEN) != 0) 
                            {
                                IResource resource = delta.getResource();
                                
                                if (resource.getType() == IResource.PROJECT) 
                                {
                                    IProject project = (IProject) resource;
                                    if (project.isOpen())
                                    {
                                        // Faceted projects are reported by the OpenEdge facet IDs
                                        // they contain, as "OpenProjectType.Facets:" followed by
                                        // those IDs; other projects are reported by their project
                                        // description.
                                        boolean facetedProject = FacetedProjectFramework.isFacetedProject(project);
                                        if (facetedProject) 
                                        {
                                            String facets = getFacetsForProject(project);
                                            AnalyticsHandler.getInstance().trackFeature("OpenProjectType." + facets);//$NON-NLS-1$
                                        }
                                        else 
                                        {
                                            AnalyticsHandler.getInstance().trackFeature("OpenProjectType." + project.getDescription());//$NON-NLS-1$
                                        }
                                    }
                                }
                            }
                            
                            // Descend from the workspace root into the project deltas only, not
                            // into project contents.
                            return delta.getResource().getType() == IResource.ROOT;
                        }
                    };
                    
                    event.getDelta().accept(visitor);
                }
                catch (CoreException e) 
                {
                    // A CoreException raised anywhere during the visit, for example by
                    // getDescription, ends the visit for this event and is only logged.
                    OECommonServicesPlugin.log(e, PLUGIN_ID);
                }
            }
        });
        
        PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() 
        {
            @Override
            public boolean preShutdown(IWorkbench workbench, boolean forced)
            {
                // The open editors are gathered before the project loop; their number is reported
                // after it.
                List<IEditorReference> openEditors = OEProjectUtil.getOpenEditorReferences();
                IProject [] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
                for (int i = 0; i < projects.length; i++ ) 
                {
                    if (projects[i].isOpen()) 
                    {
                        try 
                        {
                            boolean facetedProject = FacetedProjectFramework.isFacetedProject(projects[i]);
                            if (facetedProject) 
                            {
                                 // Each facet label left by getProjectFacets becomes one tracked
                                 // feature per project, so a facet used by three open projects is
                                 // tracked three times.
                                 Map<String, String> projectFacets = getProjectFacets(projects[i]);
                                 Set<String> keySet = projectFacets.keySet();
                                 for (String facetId : keySet) 
                                 {
                                     String facetName = projectFacets.get(facetId);
                                     AnalyticsHandler.getInstance().trackFeature("Projects in Workspace at Shutdown (1161 onwards)." + 
                                                                                 facetName);
                                 }
                            }
                        }
                        catch (CoreException e)
                        {
                            OECommonServicesPlugin.log(e, PLUGIN_ID);
                        }
                    }
                }
                
                AnalyticsHandler.getInstance().trackFeatureValue("Shutdown.OpenEditorNumbers",
                                                             openEditors.size());

                NetUIAnalyticsTracker.track(AnalyticsHandler.getInstance());
                // The handler is stopped after this plug-in's last tracking calls.
                AnalyticsHandler.getInstance().stop();
                
                // Returning true never vetoes the shutdown.
                return true;
            }

            @Override
            public void postShutdown(IWorkbench workbench)
            {
            }
        });
    }
    
    /**
     * Builds "Facets:" followed by each ID from WINDOWS_OE_FACETS that the project contains, each
     * followed by a space, in the list's order; with facets A and B present the result is
     * "Facets:A B ", and with none it is just "Facets:".
     */
    private String getFacetsForProject(IProject project)
    {
       String facetString = "Facets:";
       
       for (String facet : IOpenEdgeFacetConstants.WINDOWS_OE_FACETS) 
       {
           if (OEFacetUtil.isProjectContiansFacetID(project, facet)) 
           {
               facetString = facetString + facet + " ";
           }
       }
       
       return facetString;
    }
    
    /**
     * Maps facet ID to label for the facets installed on the project, then removes every facet
     * that another installed facet's latest version requires, so only top-level facets remain. For
     * example, if X's latest version requires Y and both are installed, the result holds X only.
     * If the faceted project cannot be created, the error is logged and an empty map is returned.
     */
    @SuppressWarnings({ "deprecation", "rawtypes" })
    private Map<String, String> getProjectFacets(IProject project)
    {
        IFacetedProject facetedProject = null;
        
        Map<String, String> requiredFacetsMap = new HashMap<String, String>();
        Set<?> existingFacetVersions = null;
        try 
        {
            facetedProject = ProjectFacetsManager.create(project, true, new NullProgressMonitor());
            IFacetedProjectWorkingCopy facetedProjectWC = facetedProject.createWorkingCopy();
            existingFacetVersions = facetedProjectWC.getProjectFacets();
            
            Iterator<?> iterator = existingFacetVersions.iterator();
            while(iterator.hasNext())
            {
                IProjectFacetVersion facetVersion = (IProjectFacetVersion)iterator.next();
                String facetID = facetVersion.getProjectFacet().getId();
                String facetName = facetVersion.getProjectFacet().getLabel();
                requiredFacetsMap.put(facetID, facetName);
            }

            // Remove JS facet if there is Mobile facet or Web Speed facet  
            if (requiredFacetsMap.containsKey(OPENEDGE_MOBILE) || requiredFacetsMap.containsKey(OPENEDGE_WEBSPEED))
            {
                requiredFacetsMap.remove(JS_FACETID);
            }           
        }
        catch (CoreException e) 
        {
           OECommonServicesPlugin.log(e, PLUGIN_ID, "Error while getting the faceted project");
        }
        
        // Null means the try failed before the installed facets were read; the map is then still
        // empty.
        if (existingFacetVersions == null)
        {
            return requiredFacetsMap;
        }
        
        Iterator<?> iterator2 = existingFacetVersions.iterator();
        while(iterator2.hasNext())
        {
            IProjectFacetVersion facetVersion = (IProjectFacetVersion)iterator2.next();
            String facetID = facetVersion.getProjectFacet().getId();
            IProjectFacet projectFacet = ProjectFacetsManager.getProjectFacet(facetID);
            IProjectFacetVersion projectFacetVersion = null;
            try 
            {
                // The constraint comes from the facet's latest version, not from the version
                // installed on the project.
                projectFacetVersion = projectFacet.getLatestVersion();
                IConstraint constraint = projectFacetVersion.getConstraint();
                if (constraint != null) 
                {
                    // A plain REQUIRES constraint names the required facet as its first operand;
                    // any other constraint type is treated as a composite whose direct operands
                    // are searched, one level deep, for REQUIRES constraints.
                    IConstraint.Type type = IConstraint.Type.REQUIRES;
                    if (type == constraint.getType()) 
                    {
                        Object facet = constraint.getOperand(0);
                        if (facet != null && facet instanceof IProjectFacet) 
                        {
                            String id = ((IProjectFacet)facet).getId();
                            if (requiredFacetsMap.containsKey(id)) 
                            {
                                requiredFacetsMap.remove(id);
                            }
                        }   
                    }
                    else 
                    {
                        List<Object> operands = constraint.getOperands();
                        for (Object object : operands) 
                        {
                            if (object instanceof IConstraint) 
                            {
                                IConstraint requiresFacet = (IConstraint) object;
                                if (type == requiresFacet.getType()) 
                                {
                                    Object facet = requiresFacet.getOperand(0);
                                    if (facet != null && facet instanceof IProjectFacet) 
                                    {
                                        String id = ((IProjectFacet)facet).getId();
                                        if (requiredFacetsMap.containsKey(id)) 
                                        {
                                            requiredFacetsMap.remove(id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (VersionFormatException | CoreException e)
            {
               // A failure for one facet is logged and the loop continues with the next facet.
               OECommonServicesPlugin.log(e, PLUGIN_ID, "Error while getting the project faceted version");
            }
        }
        
        return requiredFacetsMap;
    }
    
    /**
     * This method is called upon plug-in deactivation
     */
    @Override
    public void stop(org.osgi.framework.BundleContext context) throws Exception 
    {
        // The shared AVM is stopped before any service is disposed.
        SharedAVM.stopAVM();
        
        if (includeTracker != null)
        {
            includeTracker.dispose();
            includeTracker = null;
        }
        
        // projectManager, compileJobManager and codeModelManager keep their references until after
        // super.stop and are cleared together below, while the other fields are cleared as soon as
        // they are disposed.
        if (projectManager != null)
        {
            projectManager.dispose();
        }
        
        if (connectionManager != null)
        {
            connectionManager.dispose();
            connectionManager = null;
        }
        
        if (launchMonitor != null)
        {
            launchMonitor.dispose();
            launchMonitor = null;
        }
        
        if (propathContainerManager != null)
        {
            propathContainerManager.dispose();
            propathContainerManager = null;
        }
        
        if (compileJobManager != null)
        {
            compileJobManager.dispose();
        }
        
        super.stop(context);
        
        if (codeModelManager != null)
        {
            codeModelManager.dispose();
        }
        
        projectManager = null;
        codeModelManager = null;
        compileJobManager = null;
        
        // Cleared last, so getDefault still returns this instance while the services are being
        // disposed.
        plugin = null;
    }
    
    /**
     * Get singleton instance of plug-in
     * @return plug-in instance, null if inactive
     */
    public static OEProjectPlugin getDefault() 
    {
        return plugin;
    }
    
    /**
     * Schedules a background restart job for every OpenEdge project whose configuration does not
     * use the workspace AVM; projects using the workspace AVM get no job here.
     */
    private void startAVMs() 
    {
        IOpenEdgeProject[] openEdgeProjects = getProjectManager().getOpenEdgeModel().getOpenEdgeProjects();
        
        // A null or empty project list leaves nothing to start.
        if (openEdgeProjects == null || openEdgeProjects.length <= 0)
        {
            return;
        }
        
        for (IOpenEdgeProject project : openEdgeProjects) 
        {       
            IOpenEdgeProjectConfiguration projectConfiguration = project.getConfiguration();    
            if (!projectConfiguration.useWorkspaceAVM()) 
            {
                RestartRuntimeJob restartJob = new RestartRuntimeJob(project, "Start " + project.getName() + " AVM"); //$NON-NLS-1$ //$NON-NLS-2$
                // System jobs rather than user jobs, at DECORATE priority, each delayed by
                // INITIAL_STARTUP_DELAY.
                restartJob.setUser(false);
                restartJob.setPriority(Job.DECORATE);
                restartJob.schedule(INITIAL_STARTUP_DELAY);
            }
        }
    }
    
    /**
     * Returns the default include tracker
     * @return include tracker
     */
    public synchronized IIncludeTracker getIncludeTracker()
    {
        // Created lazily under the instance lock so concurrent callers get the same tracker; the
        // trackIncludes preference is read only at creation.
        if (includeTracker == null)
        {
            if (OEProjectPreferences.getBoolean("trackIncludes"))
            {
                includeTracker = new IncludeTracker();
            }
            else
            {
                includeTracker = new DummyIncludeTracker();
            }
        }
        
        return includeTracker;
    }
    
    /**
     * Created lazily on first use; stop disposes it and clears the field, so a later call creates
     * a new one.
     */
    public synchronized DatabaseConnectionManager getDatabaseConnectionManager()
    {
        if (connectionManager == null)
        {
            connectionManager = new DatabaseConnectionManager();
        }
        
        return connectionManager;
    }
    
    /**
     * Returns default project manager instance
     * @return project manager
     */
    public IOpenEdgeProjectManager getProjectManager() 
    {
        return projectManager;
    }
    
    public IPropathContainerStorage getPropathContainerStorage()
    {
        return propathContainerManager;
    }
    
    /**
     * Relies on the project manager created in start.
     */
    public IOpenEdgeModel getOpenEdgeModel()
    {
        return getProjectManager().getOpenEdgeModel();
    }
    
    public ICodeModelManager getCodeModelManager()
    {
        return codeModelManager;
    }
    
    public LaunchMonitor getLaunchMonitor()
    {
        return launchMonitor;
    }
    
    public CompileJobManager getBuildManager()
    {
        return compileJobManager;
    }
    
    public OEProjectTypesSpecificationManager getProjectTypesSpecificationManager()
    {
        return projectTypesManager;
    }
    
    public PASOEConfigManager getPASOEConfigManager()
    {
        return pasoeConfigManager;
    }
}
