/*
 * Keeps the set of libraries shown in a class browser as one shared instance: core libraries,
 * external assemblies, paths and procedure libraries listed in an XML configuration in the plugin
 * state location, and the resources of every accessible workspace project that has the required
 * nature. Project resources come from the project's assembly manager, from procedure library files
 * on its propath and from the code model. Code model events are queued and handled by a background
 * thread after a 500 ms quiet period. Readers get a sorted snapshot array that is rebuilt lazily
 * whenever it is emptied, and path entries whose types are not loaded yet are filled by a
 * background Job. Listeners receive UPDATE events after loads and removals.
 */
package com.daltelin.pdt.project.objectbrowser;

import com.daltelin.core.ooabl.model.ElementInfoComparator;
import com.daltelin.core.ooabl.model.IElementInfo;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;
import com.daltelin.core.otm.OBLibraryInfo;
import com.daltelin.core.otm.OBProjectInfo;
import com.daltelin.core.otm.OTM;
import com.daltelin.core.otm.SearchResult;
import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.core.util.LRUCache;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IAssemblyChangeListener;
import com.daltelin.pdt.project.IAssemblyChangedEvent;
import com.daltelin.pdt.project.IAssemblyChangedEventExtension;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectListener;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.ProjectAssemblyManager;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;
import com.daltelin.pdt.project.codeinfo.ICodeModelEvent;
import com.daltelin.pdt.project.codeinfo.ICodeModelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class manages ObjectBrowser resources, projects
 */
public final class ObjectBrowserManager implements IAssemblyChangeListener,
            IOpenEdgeProjectListener, ICodeModelListener 
{
	/**
	 * Name of the configuration file, resolved against the plugin state location by
	 * getObjectBrowserXMLPath.
	 */
	public final static String OBJECT_BROWSER_XML_FILE_NAME = "classBrowser.xml";
	/**
	 * Created when the class loads, so the constructor and its load thread run then; initialize is
	 * deferred to the first getInstance call.
	 */
	private static ObjectBrowserManager m_instance = new ObjectBrowserManager();
	
	/**
	 * Core libraries. Every project gets a copy through addCoreResourcesToProject, and
	 * removeResources never removes anything that is in this list.
	 */
	private final List<ILibraryInfo> m_coreResources;
	/**
	 * Every known resource, core, project and external alike. It is a synchronized list, so
	 * iterating it needs its lock held, as getResources does.
	 */
	private final List<ILibraryInfo> m_resources;
    /**
     * Sorted snapshot returned by getResources. An empty array means "rebuild on the next read",
     * which is why many methods assign a new empty array here.
     */
    private volatile ILibraryInfo[] m_resourcesArray;
	
	/**
	 * Copy-on-write array: it is replaced whole under this object's lock and read without a lock.
	 */
	private volatile OBProjectInfo[] m_projects;
	/**
	 * Lookup from project name to project info with capacity 10. It is replaced by
	 * clearOBProjectCache every time m_projects changes, so it never keeps a project that has left
	 * the array.
	 */
	private LRUCache<String, OBProjectInfo> m_obProjectCache;
	
	/**
	 * Cached DLC path, resolved on demand by getDLC.
	 */
	private IPath m_dlc;
	
	/**
	 * View state that the manager only stores and hands back; no other code here reads it.
	 */
	private Object lastInput;
	private Object[] expandedBrowserElements;
	private Object[] browserSelection;
	private Object[] expandedMemberElements;
	private Object[] memberSelection;
	
	/**
	 * Browse mode and include lists. It is replaced when the XML file is read, and written back to
	 * the file after each change.
	 */
	private OBConfiguration m_config;
	
	/**
	 * True until the first getInstance call runs initialize.
	 */
	private boolean m_initializeInstance = true;
    /**
     * Set while an UpdateResourceJob is scheduled or running, and cleared in that job's finally
     * block.
     */
    private volatile boolean inUpdateResources = false;
	
	 /**
	  * Copied from the configuration. It gates loading of all assemblies and registration as an
	  * assembly change listener.
	  */
	 private boolean m_loadAssemblies = false;
	 /**
	  * Incremented for each queued code model event. The load thread compares it before and after
	  * each sleep to detect new events.
	  */
	 private volatile long m_loadResourcesStamp = 0;
	 /**
	  * Projects waiting for a code model reload. This list is also the monitor used for wait and
	  * notify between handleEvent and the load thread.
	  */
	 private List<OEProject> m_loadResourceQueue = new ArrayList<OEProject>();
	 private Thread m_loadResourceThread;

	 /**
	  * Most recently scheduled job. getResources and removeExternalResources consult it while it
	  * runs.
	  */
	 private UpdateResourceJob updateResourceJob = null;

	/**
	 * The class lock makes initialization happen once. The flag is cleared before initialize runs,
	 * so a getInstance call reached on the same thread during initialization returns the instance
	 * instead of starting initialization again.
	 */
	public synchronized static ObjectBrowserManager getInstance() 
	{
		if (m_instance.m_initializeInstance) {
			m_instance.m_initializeInstance = false;
			m_instance.initialize();
		}
		return m_instance;
	}
	
	/**
	 * Sets up empty collections and starts the load thread. Listener registration and
	 * configuration loading wait for initialize.
	 */
	private ObjectBrowserManager() 
	{
		m_coreResources = Collections.synchronizedList(new ArrayList<ILibraryInfo>());
		m_resources = Collections.synchronizedList(new ArrayList<ILibraryInfo>());
		m_projects = new OBProjectInfo[0];
		m_obProjectCache = new LRUCache<String, OBProjectInfo>(10);	
		m_config = new OBConfiguration();
		m_resourcesArray = new ILibraryInfo[0]; 
		
		// start resource load thread,  monitor m_loadResourceQueue
		m_loadResourceThread = new Thread("Load thread for Class Browser") 
        {
            // Runs forever in three steps: wait while the queue is empty, wait for 500 ms without
            // new events, then reload each queued project and send UPDATE for each one.
            public void run()
            {
            	for (;;)
        		{
            		// The lock is released before the debounce sleep, so handleEvent can keep
            		// adding projects while the thread waits.
            		synchronized (m_loadResourceQueue) 
            		{
            			if (m_loadResourceQueue.size() == 0)
	            			try
	            			{	
	            				m_loadResourceQueue.wait();
	            			}
	            			catch (InterruptedException e)
	            			{	
	            			}
            		}
            		
            		// Wait until no new requests arrive for 500 ms
            		for (;;) {
        				// Example: events at 0, 200 and 400 ms each bump the stamp during a sleep,
        				// so the loop repeats until a full 500 ms sleep ends with the stamp
        				// unchanged.
        				long id = m_loadResourcesStamp;
        				try 
        				{
        					sleep(500);
        				} 
        				catch (InterruptedException e) 
        				{
        				}
        				if (id == m_loadResourcesStamp)
        					break;
        			}
            		
            		// The whole batch runs while holding the queue lock, so handleEvent blocks
            		// until it finishes. The queue is cleared afterwards, so each project is
            		// reloaded at most once per batch.
            		synchronized (m_loadResourceQueue) 
	            	{
	            		for (OEProject oeproject: m_loadResourceQueue)
	            		{
	            			// Projects that are no longer in m_projects give null here and are
	            			// skipped.
	            			OBProjectInfo obProjectInfo = getOBProject(oeproject.getProject());
	            			if (obProjectInfo != null) 
	            			{
	            				loadResourcesFromCodeModel(oeproject, obProjectInfo);
	            				sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
	            			}
	            		}
	            		m_loadResourceQueue.clear();
	            	}
        		}
            }        
        };
		m_loadResourceThread.start();
	}
	
	/**
	 * Order of steps: resolve the DLC, listen to the code model, load the configuration and
	 * resources if OTM is available, then listen for project creation and deletion.
	 */
	private synchronized void initialize()
	{
		m_dlc = getDLC();
		
		// Listen to events
		OEProjectPlugin.getDefault().getCodeModelManager().addCodeModelListener(this);
		
		// When OTM is unavailable no file is read, and m_config keeps the default built by the
		// constructor.
		if (OTM.isAvailable())
			loadObjectBrowserData();
		
		OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(this);
	}
	
	/**
	 * Gets default Progress version installation directory (DLC).
	 * 
	 * @return Returns the path for the Progress DLC or null if not defined
	 */
	public synchronized IPath getDLC()
	{
		// The lookup is cached once it succeeds. When no version is found, the field stays null
		// and the lookup is tried again on the next call.
		if (m_dlc == null)
		{
			PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
			String version = CorePdtUtil.getDefaultProgressVersion();
			Proversion proversion = platformSupport.getProversion(version);
			if (proversion != null)
			{
				IPath path = proversion.getDLC();
				m_dlc = path;
			} else {
				m_dlc = null;
			}
		}
		return m_dlc;
	}
	
	/**
	 * Adds an external resource to Object Browser, and updates Object Browser configuration file.
	 * 
	 * @param resourceType Resource type
	 * @param name Resource name
	 * @return The added resource
	 */
	public ILibraryInfo addExternalResource(ILibraryInfo.Type resourceType, String name)
	{
		// Assures that the list will be rebuilded
		m_resourcesArray = new ILibraryInfo[0];
		
		ILibraryInfo resource = OTM.getInstance().getLibraryInfo(resourceType, name, null);
		addResource(ResourceSource.EXTERNAL, name, resource);		
		switch (resourceType) {
			case ASSEMBLY:
				m_config.includeAssembly(name);
				break;
			case PROCEDURE_LIBRARY:
				m_config.includePL(name);
				break;
			case PATH_ENTRY:
				m_config.includePath(name);
				break;
		}
		writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);
		return resource;
	}

	/**
	 * Duplicates are detected with contains, which uses equals. Only OBLibraryInfo carries the
	 * flags, and one instance can be both internal and external. The name is stored only for
	 * EXTERNAL.
	 */
	private void addResource(
			ResourceSource resourceSource,
			String name,
			ILibraryInfo resource)
	{
		if (resource == null)
			return;
		
		synchronized(m_resources)
		{
			if (!m_resources.contains(resource))
				m_resources.add(resource);
		}	
		
		if (!(resource instanceof OBLibraryInfo))
			return;
		
		OBLibraryInfo libraryInfo = (OBLibraryInfo)resource;
		
		switch (resourceSource) {
			case INTERNAL:
				// boolean indicating if the resource belongs to a project or the core libraries
				libraryInfo.setIsInternalResource(true);
				break;
			case EXTERNAL:
				// boolean indicating if the external resource was included in Object Browser
				libraryInfo.setIsExternalResource(true);
				// Reference to fully qualified resource name
				libraryInfo.setReferenceName(name);
				break;
		}
	}
	
	/**
	 * Adds a core resource to Object Browser.
	 * 
	 * @param resource Resource ILibraryInfo object
	 */
	public void addCoreResource(ILibraryInfo resource) 
	{
		if (resource == null)
			return;
		
		synchronized(m_coreResources)
		{
			if (!m_coreResources.contains(resource))
			{
				m_coreResources.add(resource);
			}
		}	
		
		synchronized (m_resources) {
			if (!m_resources.contains(resource))
				m_resources.add(resource);
		}

		if (!(resource instanceof OBLibraryInfo))
			return;
		
		OBLibraryInfo libraryInfo = (OBLibraryInfo)resource;
		// Mark core libraries as internal resources
		libraryInfo.setIsInternalResource(true);
	}
	
	/**
	 * For an available path OBLibraryInfo, a null type list means the path has not been scanned
	 * yet. The method then schedules a background update and returns nothing, and the UPDATE event
	 * that follows lets callers ask again. An empty list also returns nothing. All other resources
	 * answer through their own getPackages.
	 */
	public IPackageInfo[] getPackages(ILibraryInfo resource)
	{
		// Checks that some elements were found on this path
		if ((resource instanceof OBLibraryInfo)
				&& (resource.isPath() && resource.isAvailable())) 
		{
			// Builds resource
			OBLibraryInfo library = (OBLibraryInfo) resource;
			List<ITypeInfo> list = library.getListTypes();
			
			if (list == null){
				// New Resource
				updateResources(new ILibraryInfo[]{resource});				
				return new IPackageInfo[0];				
			} else if (list.size() == 0){
				return new IPackageInfo[0];
			}						
		} 
		
		return resource.getPackages();		
	}
	
	/**
	 * While a job is pending, new requests are dropped rather than queued. Paths left unscanned
	 * keep a null type list, so the next rebuild in getResources offers them again. A null rule
	 * lets the job run beside other jobs without a scheduling conflict.
	 */
	private void updateResources(ILibraryInfo[] resources){   
		if(inUpdateResources){
			// updateResources Job already running
			return;
		}
				
		inUpdateResources = true;	
		updateResourceJob = new UpdateResourceJob(resources, "Updating Class Browser data");
		updateResourceJob.setRule(null);
		updateResourceJob.schedule();		
	}
	
	/**
	 * Gets resources currently in Object Browser.
	 * 
	 * @return Array of ILibraryInfo resources
	 */
	public ILibraryInfo[] getResources()
	{
		if (m_resourcesArray.length == 0) 
		{
			synchronized (m_resources) 
			{
				List<ILibraryInfo> resourcesToUpdate = new ArrayList<ILibraryInfo>();
				Iterator<ILibraryInfo> iter = m_resources.iterator();
				
				//Iterate over m_resoures list to check which resources were not modified
				while (iter.hasNext()) 
				{
					ILibraryInfo element = iter.next();
					
					if (element.isAssembly()){
						// OK
						continue;
					} else if (element.isPath() && !element.isAvailable()) {
						// OK
						continue;
					} else if (element.isProcedureLibrary() && !element.isAvailable()) {
						// OK
						continue;		
					}
					
					if ((element instanceof OBLibraryInfo) 
							&& (element.isPath())) 
					{	
						List<ITypeInfo> list = ((OBLibraryInfo) element).getListTypes();
						
						// Ignore if path is already building
						if(updateResourceJob != null && updateResourceJob.isBuilding(element)) {
							continue;
						}
												
						if (list == null) {							
							// New Resource
							resourcesToUpdate.add(element);
							continue;
						} else {
							if (list.size() == 0) {
								iter.remove();
								continue;
							}					
						}
					} 
					
					// Reached by available procedure libraries, path libraries with a non-empty
					// type list, and other resource kinds. This getTypes call may load their
					// types.
					ITypeInfo[] types = element.getTypes();
					if (types.length == 0) {
						iter.remove();
					}
				}
						
				// Sorting changes the shared list in place, so the order seen by later iterations
				// is the comparator's order.
				Collections.sort(m_resources, new ElementInfoComparator());
				m_resourcesArray = new ILibraryInfo[]{};
				m_resourcesArray = m_resources.toArray(m_resourcesArray);
				
				// Filling in paths
				if (resourcesToUpdate.size() > 0) {
					// Scheduled after the snapshot is published. The paths it lists are already in
					// the array and fill in when the job sends UPDATE.
					ILibraryInfo[] resourcesArray = resourcesToUpdate.toArray(new ILibraryInfo[]{});
					updateResources(resourcesArray);
				}
			}
		}
		return m_resourcesArray;
	}
	
	/**
	 * Gets current active workspace projects.
	 * 
	 * @return Workspace projects in an array of OBProjectInfo
	 */
	public OBProjectInfo[] getProjects()
	{
		return m_projects;
	}

	
	// Object Browser Configuration methods
	
	/**
	 * Read Object Browser configuration file and retrieves an OBConfiguration object.
	 * 
	 * @param path Configuration file path
	 * @return Object OBConfiguration
	 */
	private OBConfiguration readObjectBrowserXMLFile(String path)
	{
		OBXMLHandler handler = new OBXMLHandler();
		OBXMLParser parser = new OBXMLParser();
		parser.parse(path, handler);
		return handler.getOBConfiguration();	
	}
	
	/**
	 * Creates Object Browser configuration file using OBConfiguration information
	 * 
	 * @param path Configuration file path
	 * @param config  OBConfiguration holding Object Browser configuration information
	 */
	private void writeObjectBrowserXMLFile(String path, OBConfiguration config)
	{
		OBConfigurationWriter writer = new OBConfigurationWriter(path, config);
		writer.write();		
	}
	
	/**
	 * Gets Object Browser plugin state location in order to find Object Browser configuration file
	 * 
	 * @return Object Browser XML file path
	 */
	public IPath getObjectBrowserXMLPath()
	{
		return OEProjectPlugin.getDefault().getStateLocation().append(ObjectBrowserManager.OBJECT_BROWSER_XML_FILE_NAME);
	}

	/**
	 * Replaces m_config with the file's contents before loading, so later edits are saved on top
	 * of what was read.
	 */
	private void loadObjectBrowserData()
	{
		// Plugins Object Browser configuration file complete path
		String obXMLFilePath = getObjectBrowserXMLPath().toOSString();

		// Read Object Browser user preferences based on configuration file
		m_config = readObjectBrowserXMLFile(obXMLFilePath);
		
		// Load data based on the configuration
		loadOBConfiguration(m_config);
	}
	
	/**
	 * The assemblies flag is read first because the later steps check it. Core libraries load
	 * before projects because loadResourcesFromProject copies the core list into each project.
	 */
	private void loadOBConfiguration(OBConfiguration config){
		
		m_loadAssemblies = config.isSelectAssemblies();
		
		// Adds core Progress libraries
	    if (config.isSelectCoreLibraries())
		{
	    	loadProgressBuiltIns();
	    	// Adds Progress Core Assemblies
			if (m_loadAssemblies)
				loadProgressCoreLibraries();
		}
		
		// Adds open projects
		if (config.isSelectProjects())
			loadProjects();
		
		// Adds external resources
		if (config.isSelectExternalResources())
		{
			// Adds assemblies
			if (m_loadAssemblies)
				loadAssemblies(ResourceSource.EXTERNAL, config.getIncludedAssemblies());

			// Adds external paths
			if (config.isSelectPaths())
				loadPaths(ResourceSource.EXTERNAL, config.getIncludedPaths());
	
			// Adds external PLs
			if (config.isSelectPL())
				loadPLs(ResourceSource.EXTERNAL, config.getIncludedPLs());
		}	
	}
	
	/**
	 * The dynamic library is added only when OTM reports dynamic browsing as enabled.
	 */
	private void loadProgressCoreLibraries()
	{
		// Adds Progress Core Assemblies
		if (OTM.getInstance().isDynamicBrowsingEnabled())
			addCoreResource(OTM.getInstance().getDynamicLibrary());

		if (m_loadAssemblies) {
			// Reads the core and Telerik assemblies
			loadAutomaticallyLoadedAssembly(OTM.getCoreAssemblies());
			loadTelerikAssemblies();
		}
	}
	
	/**
	 * Load Telerik Assemblies
	 */
	private void loadTelerikAssemblies(){
		// Adds Progress Custom Assemblies
		ILibraryInfo libInfo = OTM.getInstance().getLibrary_TelerikWinControlsUI();
	    if (libInfo.isAvailable()) {
	    	addCoreResource(libInfo);
	    }
    	
    	libInfo = OTM.getInstance().getProgressLibrary_ProgressTelerik();
    	if(libInfo.isAvailable()){
    		addCoreResource(libInfo);
    	}	
	}	
	
	/**
	 * Adds Progress core assemblies to libraries information.
	 */
	private void loadAutomaticallyLoadedAssembly(String[] assemblies)
	{
		IPath path = OTM.getInstance().getDotNetFrameworkDirectory();
		if (path != null)
		{
			for (String assembly : assemblies)
			{
				addCoreResource(OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, path.append(assembly + ".dll").toOSString(), null));
			}
		}	
	}

	/**
	 * Adds Progress BuiltIn libraries to libraries information.
	 */
	private void loadProgressBuiltIns()
	{
		addCoreResource(OTM.getInstance().getProgressLibrary_OpenEdge());
	    if (m_loadAssemblies)
	    	addCoreResource(OTM.getInstance().getProgressLibrary_ProgressNetUI());
	}
	
	/** 
	 * Adds assemblies to libraries information.
	 * 
	 * @param list Assemblies list names. Can be external assemblies, configuration include list, etc...
	 */
	private void loadAssemblies(ResourceSource resourceSource, List list)
	{
		for (Iterator iter = list.iterator(); iter.hasNext();) 
		{
			String name = (String) iter.next();
			addResource(resourceSource, name, OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, name, null));
		}
	}
	
	/** 
	 * Adds paths to libraries information.
	 * 
	 * @param list Path list names. Can be external paths, configuration include list, etc...
	 */
	private void loadPaths(ResourceSource resourceSource, List list)
	{
		for (Iterator iter = list.iterator(); iter.hasNext();) 
		{
			String name = (String) iter.next();
			addResource(resourceSource, name, OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, name, null));
		}			
	}
	
	/** 
	 * Adds procedure libraries to libraries information.
	 * 
	 * @param list Procedure library list names. Can be external procedure libraries, configuration include list, etc...
	 */
	private void loadPLs(ResourceSource resourceSource, List list)
	{
		for (Iterator iter = list.iterator(); iter.hasNext();) 
		{
			String name = (String) iter.next();
			addResource(resourceSource, name, OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, name, null));
		}			
	}
	
	/**
	 * Clears all Object Browser data and reloads it from the configuration file.
	 */
	public synchronized  void reset()
	{
		// Clean up
		m_projects = new OBProjectInfo[0];
		clearOBProjectCache();
		m_resourcesArray = new ILibraryInfo[0];
		m_resources.clear();
		m_coreResources.clear();
		
		OTM.getInstance().reset();
		
		loadObjectBrowserData();
	}
	
	/**
	 * Only accessible projects with the nature are taken. The try block covers the whole loop, so
	 * an exception from one project ends the scan, and only the projects collected before it are
	 * kept.
	 */
	private void loadProjects()
	{
		
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		
		m_projects = new OBProjectInfo[0];
		clearOBProjectCache();
		
		List<OBProjectInfo> projectList = new ArrayList<OBProjectInfo>(projects.length);
		
		try {
			for(IProject project:projects)
			{
				if (project.isAccessible()
						&& project.hasNature("com.daltelin.pdt.text.progressNature")) 
				{
					OBProjectInfo projectInfo = new OBProjectInfo(project);
					projectList.add(projectInfo);
				}
			}
		}
		catch (Exception e) {}
		
		// The array is published before resources are loaded so that getOBProject can already find
		// these projects.
		m_projects = projectList.toArray(new OBProjectInfo[projectList.size()]);
		
		for( OBProjectInfo projectInfo: m_projects)
		{
			OEProject oeproject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectInfo.getProject());
			if (oeproject != null)
			{
				if (m_loadAssemblies)
					oeproject.getAssemblyManager().addAssemblyChangeListener(this);
				loadResourcesFromProject(projectInfo, oeproject);
			}	
		}
	}
	
	/**
	 * Iterates under the core list's lock so concurrent additions do not disturb the copy.
	 */
	private void addCoreResourcesToProject(OBProjectInfo projectInfo)
	{
		synchronized (m_coreResources) 
		{	
			for (Iterator iter = m_coreResources.iterator(); iter.hasNext();) {
				ILibraryInfo element = (ILibraryInfo)iter.next();
				
				// Add core resources to project
				projectInfo.addResource(element);
			}
		}
	}
	
	/**
	 * Adds the core libraries, the project's assemblies if enabled, and existing .pl propath files
	 * outside the DLC. It then loads from the code model, or only finalizes when the model is
	 * still building, in which case its events trigger a reload later. Everything runs under the
	 * project info's lock.
	 */
	private void loadResourcesFromProject(OBProjectInfo projectInfo, OEProject oeproject)
	{
		if (oeproject == null) {
			return;
		}
		// Synchronising on projectInfo avoids a data race on the project resources
		synchronized (projectInfo) {
			addCoreResourcesToProject(projectInfo);
			
			if (m_loadAssemblies)
			{
				// Add project assemblies to resources
				IPath assembliesPath = null;
				ProjectAssemblyManager assemblyManager = null;
				assemblyManager = oeproject.getAssemblyManager() ;
				if (assemblyManager != null)
				{	
					IPath path = assemblyManager.getAssemblyFile();
					if (path != null)
					{	
						// The directory that holds the assembly file is used, for example a/b/file
						// gives a/b.
						assembliesPath = path.removeLastSegments(1);
					}	
				}
				loadAssembliesForProject(projectInfo, oeproject.getAssemblyManager().getAssemblies(),	assembliesPath);
			}
			
			IPath[] path = oeproject.getPropath().getPropathEntries();
			IPath dlc = getDLC();
			String dlcDirectory = dlc != null ? dlc.toOSString() : null;
			
			for (int i = 0; i < path.length; i++)
			{
				// Add external PL's:
				// skip path entries inside the DLC
				if ((dlcDirectory != null) && path[i].toOSString().startsWith(dlcDirectory)) {
					continue;
				}
				// Only read pl files at this point, paths will contain R-files, 
				// and they will be added asynchronous when the code model 
				// physically is scanning them.
				File file = new File(path[i].toOSString());
				// Directories are skipped here. Their r-code types arrive through
				// loadResourcesFromCodeModel.
				if (file.isFile() && "PL".equalsIgnoreCase(path[i].getFileExtension()))
				{
					ILibraryInfo resource = OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, path[i].toOSString(), null);
					if (!file.exists() && (resource instanceof OBLibraryInfo))
					{		
						OBLibraryInfo library = (OBLibraryInfo)resource;
						library.setIsAvailable(false);
					}
					projectInfo.addResource(resource);
					addResource(ResourceSource.INTERNAL, resource);
				}
			}
			
			
			// Load from the code model now unless it is building; 
			// while it is building, its events reload the project later
			if (!OEProjectPlugin.getDefault().getCodeModelManager().isModelBuilding()) {
				loadResourcesFromCodeModel(oeproject, projectInfo);
			} else {
				projectInfo.finalizeResources();
			}
		}
	}
	
	/**
	 * Decides for each library whether anything still needs it. Core libraries and libraries that
	 * any listed project still holds are kept. Libraries also included externally only lose their
	 * internal flag. The rest are dropped from the list and from OTM. Callers detach libraries
	 * from the project before calling, so that project no longer counts as a user.
	 */
	private void removeResources(Iterable<ILibraryInfo> iterable)
	{
		//Reset list
		m_resourcesArray = new ILibraryInfo[0];
		
		synchronized(this) {
		
			for(ILibraryInfo libraryInfo:iterable)
			{
				boolean isCoreResource = false;
				
				// Verifying if u only have to remove internal resources. External resources
				// only talks on completely removing them under resources view
				
				// Check if it is a core resource
				for (ILibraryInfo coreResource:m_coreResources){
					if(libraryInfo.equals(coreResource)){
						isCoreResource = true;
						break;
					}
				}		
				
				if(isCoreResource){
					continue;
				}			
				
				// Checks if resource is used in any other project
				boolean isResourceUsed = false;
				for (OBProjectInfo obProjectInfo:this.m_projects){
					if (obProjectInfo.hasResource(libraryInfo)){
						isResourceUsed = true;
						break;
					}
				}	
				
				if(isResourceUsed){
					continue;
				} 
				
				// Check if resource is also an external resource.
				// If it is, do nothing to it
				// If it is not an external resource, remove it 
				if (libraryInfo instanceof OBLibraryInfo 
				 && ((OBLibraryInfo)libraryInfo).isExternalResource())
				{
					OBLibraryInfo resource = (OBLibraryInfo)libraryInfo;
					resource.setIsInternalResource(false);				
				} else {
					removeResource(libraryInfo);
				}
			}	
			
			//Reset list
			m_resourcesArray = new ILibraryInfo[0];
		}
	}
	
	
	/**
	 * Full replacement: a null array only records the path. Otherwise every assembly of the
	 * project is detached and pruned, the core libraries are added again, and each name is
	 * resolved against the project's assembly directory.
	 */
	private void loadAssembliesForProject(
			OBProjectInfo projectInfo, 
			IAssemblyReference[] assemblies,
			IPath assembliesPath)
	{
		synchronized (projectInfo) 
		{
			projectInfo.setAssembliesPath(assembliesPath);
		
			if (assemblies != null) 
			{
				List<ILibraryInfo> list = projectInfo.removeAssemblies();
				removeResources(list);
				
				addCoreResourcesToProject(projectInfo);
				
				OTM otm = OTM.getInstance();
				
				// The directory is set on the shared OTM instance only while the names resolve,
				// and it is reset to null afterwards so that other lookups are not affected.
				if (assembliesPath != null) {
					otm.otmSetAssembliesPath(assembliesPath.toOSString());
				} else {
					otm.otmSetAssembliesPath(null);
				}
				for (int i = 0;  i < assemblies.length; i++) 
				{
					ILibraryInfo resource = otm.getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, assemblies[i].getFullName(), assembliesPath);
					projectInfo.addResource(resource);
					addResource(ResourceSource.INTERNAL, resource);
				}	
		
				otm.otmSetAssembliesPath(null);
				projectInfo.finalizeResources();
			}
		}
	}
	
	/*
	 * Applies only the added and removed assemblies to the project
	 */
	private void loadAssembliesForProject(
			OBProjectInfo projectInfo,
			IAssemblyReference[] additions,
			IAssemblyReference[] removals,
			IPath assembliesPath) 
	{
		synchronized (projectInfo) 
		{
			projectInfo.setAssembliesPath(assembliesPath);
		
			if (removals.length != 0) 
			{
				List<ILibraryInfo> list = projectInfo.removeAssemblies(removals);
				removeResources(list);
			}
			
			addCoreResourcesToProject(projectInfo);

			if (additions.length != 0) 
			{
				m_resourcesArray = new ILibraryInfo[0];
				
				OTM otm = OTM.getInstance();
				
				if (assembliesPath != null) {
					otm.otmSetAssembliesPath(assembliesPath.toOSString());
				} else {
					otm.otmSetAssembliesPath(null);
				}
				
				for (int i = 0; i < additions.length; i++) 
				{
					ILibraryInfo resource = otm.getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, additions[i].getFullName(), assembliesPath);				
					projectInfo.addResource(resource);
					addResource(ResourceSource.INTERNAL, resource);
				}		
				
				otm.otmSetAssembliesPath(null);
				projectInfo.finalizeResources();
			}	
		}
	}

	/**
	 * Loads the path and procedure library resources of a project from its code model.
	 */
	@SuppressWarnings("unchecked")
	public void loadResourcesFromCodeModel(OEProject oeproject, OBProjectInfo projectInfo)
	{
		// Set any existing, element info classes to our registry
		com.daltelin.core.metadata.ILibraryInfo[] libraries = 
			OEProjectPlugin.getDefault().getCodeModelManager().getLibraries(oeproject);
		
		// Nothing to load if the code model has no libraries for the project
		if (libraries.length == 0)
		{
			return;
		}
		
		// The rfile name under a path (.R)
		Map<String , List<OTM.ClassFileReference>> mapClasses = new HashMap<String, List<OTM.ClassFileReference>>();
		Map<String , List<OTM.ClassFileReference>> mapInterfaces = new HashMap<String, List<OTM.ClassFileReference>>();
		
		
		// The path under a pl
		List<String> plList = new ArrayList<String>();
						
		for (com.daltelin.core.metadata.ILibraryInfo library : libraries) 
		{
			// Add external PL's:
			if (library.getLibraryType() == com.daltelin.core.metadata.ILibraryInfo.LibraryType.ProcedureLibrary && library.getPackages().size() != 0)
			{
				String filePath = library.getFullPath();
				if (!plList.contains(filePath))
				{
					plList.add(filePath);
				}
			}
			// Add the paths with their Rfile names
			else if (library.getLibraryType() == com.daltelin.core.metadata.ILibraryInfo.LibraryType.PathEntry && library.getPackages().size() != 0)
			{	
				IPath path = new Path(library.getFullPath());
				String dirName = path.toOSString();
				File file = new File(dirName);
				if (file.isDirectory() && file.exists())
				{	
					List<OTM.ClassFileReference> list = mapClasses.get(dirName);
					if (list == null){
						list = new ArrayList<OTM.ClassFileReference>();
						mapClasses.put(dirName, list);
					}
					
					list = mapInterfaces.get(dirName);
					if(list == null){
						list = new ArrayList<OTM.ClassFileReference>();
						mapInterfaces.put(dirName, list);
					}					
					
					// Schema info_rfile_name
					Map<String, Object> m_TypeInfo = null;
					for(com.daltelin.core.metadata.IPackageInfo pkgElement : library.getPackages()) {
						for(com.daltelin.core.metadata.ITypeInfo elementInfo:pkgElement.getTypes()){	
							// Types with an empty name are skipped.
							if ("".equals(elementInfo.getName())){
								continue;
							}
							
							String rCodeFileName = null;
							
							if (elementInfo instanceof CachedTypeInfo){
								rCodeFileName  = ((CachedTypeInfo)elementInfo).getRfilePath();
							}

							if (rCodeFileName == null) {
								continue;
							}	
					
							if (!(elementInfo instanceof CachedTypeInfo)) {
								continue;
							}
					
							m_TypeInfo = ((CachedTypeInfo)elementInfo).getPropertiesFromCache();
							
							OTM.ClassFileReference reference = 
								new OTM.ClassFileReference(elementInfo.getFullName(), rCodeFileName);
							
							// Missing keys read as false: String.valueOf(null) gives "null", which
							// Boolean.valueOf parses as false. "true" in any case gives true.
							reference.setIsFinal(Boolean.valueOf(String.valueOf(m_TypeInfo.get("isFinal"))));
							reference.setIsAbstract(Boolean.valueOf(String.valueOf(m_TypeInfo.get("isAbstract"))));
							reference.setIsSerializable(
								Boolean.valueOf(String.valueOf(m_TypeInfo.get("isSerializable"))));
							
							
							if (Boolean.valueOf(String.valueOf(m_TypeInfo.get("isInterface")))) {
								list = mapInterfaces.get(dirName);
								list.add(reference);								
							} else {
								list = mapClasses.get(dirName);
								list.add(reference);
							}							
						}
					}					
				}
			}
		}
			
		// Add all the refferences from the file system per each path
		synchronized (projectInfo) {
			// Old path and procedure library entries are detached before new ones are added, so
			// removeResources prunes any library that no longer appears anywhere.
			List<ILibraryInfo> list = projectInfo.removePathResources();
			removeResources(list);
			
			list = projectInfo.removeProcedureLibrariesResources();
			 removeResources(list);
						
	
			for (String path: mapClasses.keySet())
			{

				File file = new File(path);	
				// The directory is checked again because it may have changed since the first
				// phase. A path that exists but is no longer a directory is left out.
				if (file.isDirectory())
				{
					ILibraryInfo resource = OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, path, null);					
					projectInfo.addResource(resource);
					addResource(ResourceSource.INTERNAL, resource);					
					
					// Types load only when getFullPathName matches the OS path key. Otherwise both
					// lookups return null and loading is skipped.
					List<OTM.ClassFileReference> classes = mapClasses.get(resource.getFullPathName()); 
					List<OTM.ClassFileReference> interfaces = mapInterfaces.get(resource.getFullPathName());
					
					if (classes != null && interfaces != null){	
						OTM.getInstance().loadRcodeTypes((OBLibraryInfo)resource, classes, interfaces);
					}		
								
				}	
				else if (!file.exists()) // The true directory or Path does not exist
				{
					ILibraryInfo resource = OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, path, null);
					if (resource instanceof OBLibraryInfo)
					{		
						OBLibraryInfo library = (OBLibraryInfo)resource;
						library.setIsAvailable(false);
					}
					
					projectInfo.addResource(resource);
					addResource(ResourceSource.INTERNAL, resource);
				}
			}
			
			for (String path: plList)
			{
				File file = new File(path);		
				ILibraryInfo resource = 
					OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, path, null);
	
				if ((!file.exists() || !file.isFile()) && (resource instanceof OBLibraryInfo))
				{	
					OBLibraryInfo library = (OBLibraryInfo)resource;
					library.setIsAvailable(false);
				}
			
				projectInfo.addResource(resource);
				addResource(ResourceSource.INTERNAL, resource);
			}			
			projectInfo.finalizeResources();
		}
		
		// Empties the snapshot so the next getResources call includes the new resources.
		clearResourceCache();
	}
	
	private void clearResourceCache(){
		m_resourcesArray = new ILibraryInfo[0];
	}

	
	/**
	 * Searches a single character or whole strings.
	 * 
	 * @param text Text to search
	 * @return ObjectBrowserResult object with matching elements or object
	 * @see ObjectBrowserResult
	 */
	public ObjectBrowserResult search(String text)
	{
		// Call OTM search method
		OTM otm = OTM.getInstance();
		SearchResult searchResult = otm.search(text);
		
		List<IElementInfo> list = searchResult.getMatchedResults();
		
		if (list.isEmpty())
			return ObjectBrowserResult.EMPTY_OBJECT_BROWSER_RESULT;
		else {
			ObjectBrowserResult result = new ObjectBrowserResult();
			result.setItems(list);
			result.setExcatMatches(searchResult.getExcatMatch());
			return result;			
		}
	}	
	
	public int getBrowseMode()
	{
		return m_config.getBrowseMode();
	}

	/**
	 * The file is written only when the mode actually changes.
	 */
	public void setBrowseMode(int browseMode)
	{
		if (browseMode != m_config.getBrowseMode())
		{
			m_config.setBrowseMode(browseMode);
			writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);
		}
	}

	/**
	 * Each OBLibraryInfo leaves the include list for its type and loses its external flag and
	 * name. It is dropped from the list and from OTM only when no project or core set marks it
	 * internal. Other resource types are never removed. The file is saved once, at the end.
	 */
	public void removeExternalResources(ILibraryInfo[] resources) 
	{	
		// Stops any running job with the same resources that will be removed
		if(updateResourceJob != null && updateResourceJob.isRunning()) {
			updateResourceJob.setRemovedResources(resources);
		}
		
		// Rebuild resources list
		m_resourcesArray = new ILibraryInfo[0];
		
		for (int i = 0; i < resources.length; i++) 
		{
			boolean remove = false;
			if (resources[i] instanceof OBLibraryInfo) 
			{
				OBLibraryInfo libraryInfo = (OBLibraryInfo) resources[i];
				String referenceName = libraryInfo.getReferenceName();
				if (referenceName != null) 
				{
					switch (libraryInfo.getLibraryType()) 
					{
						case ASSEMBLY:
							m_config.removeIncludedAssembly(referenceName);
							break;
						case PROCEDURE_LIBRARY:
							m_config.removeIncludedPLs(referenceName);
							break;
						case PATH_ENTRY:
							m_config.removeIncludedPath(referenceName);
							break;
					}
				}
				
				libraryInfo.setIsExternalResource(false);
				libraryInfo.setReferenceName(null);
				
				remove = !libraryInfo.isInternalResource();
			}
			
			if (remove)
			{
				removeResource(resources[i]);
			}
		}		
		
		writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);	
	}
	
    /**
     * INTERNAL marks libraries from projects or core sets, and EXTERNAL marks libraries from the
     * configuration.
     */
    private enum ResourceSource
    {
    	INTERNAL, EXTERNAL
    }

	/**
	 * Removes the library from the browser list and from OTM.
	 */
	private void removeResource(ILibraryInfo resource)
	{
		m_resources.remove(resource);
		OTM.getInstance().removeLibrary(resource);
	}

	/**
	 * Internal libraries need no reference name, so null is passed.
	 */
	private void addResource(
			ResourceSource resourceSource,
			ILibraryInfo resource)
	{
		addResource(resourceSource, null, resource);
	}
	
	/**
	 * Looks up by project name. On a miss it scans the project array and caches the hit. Misses
	 * are not cached and return null, which includes a null project.
	 */
	public OBProjectInfo getOBProject(IProject project) 
	{
		if (project == null)
			return null;
					
		String key = project.getName();
		OBProjectInfo projectInfo = m_obProjectCache.get(key);
		if (projectInfo == null) 
		{
			// getInstance takes the class lock, so a cache miss briefly contends with other
			// getInstance callers.
			OBProjectInfo[] obProjectInfos = getInstance().getProjects();
			if (obProjectInfos != null && obProjectInfos.length > 0) {
				
				for (OBProjectInfo info:obProjectInfos) 
				{
					if (info.getName().equals(key)) 
					{
						projectInfo = info;
						// Adding project info to cache
				    	synchronized (m_obProjectCache) 
				    	{
				    		m_obProjectCache.put(key, info);
				    	}
						break;
					}
				}
			}
		}
		
		return projectInfo;	
	}

	/**
	 * Skips projects that are already known. It builds a new array with the project under this
	 * object's lock, registers listeners, then loads resources outside that lock, and finally
	 * empties the snapshot.
	 */
	private void addProjectToResources(OEProject oeproject)
	{

		if (oeproject == null) {
			return;
		}
		
		OBProjectInfo obProjectInfo = getOBProject(oeproject.getProject());
		if (obProjectInfo != null) 
		{
			return;
		}
		OBProjectInfo projectInfo;
		synchronized (this) 
		{
			List<OBProjectInfo> newProjectList = new ArrayList<OBProjectInfo>();
			for (OBProjectInfo element : m_projects) {
				newProjectList.add(element);
			}
	
			projectInfo = new OBProjectInfo(oeproject.getProject());
			
			// Duplicate detection relies on OBProjectInfo.equals.
			if (!newProjectList.contains(projectInfo))
			{
				newProjectList.add(projectInfo);
			}
			
			m_projects = newProjectList.toArray(new OBProjectInfo[newProjectList.size()]);
			
			clearOBProjectCache();
			
			// Listen to code model changes
			OEProjectPlugin.getDefault().getCodeModelManager().addCodeModelListener(this);
			if (m_loadAssemblies) 
			{
				oeproject.getAssemblyManager().addAssemblyChangeListener(this);
			}
		}
		loadResourcesFromProject(projectInfo, oeproject);
		
		// Reset the cached resources array
		clearResourceCache();
	}
	
	/**
	 * Does nothing for unknown projects. The project leaves m_projects before its resources are
	 * pruned, so it no longer counts as a user of them.
	 */
	private void removeProjectFromResources(OEProject oeproject)
	{
		OBProjectInfo obProjectInfo = getOBProject(oeproject.getProject());
		if (obProjectInfo == null)
			return;
		synchronized (this) 
		{
			if (m_loadAssemblies)
				oeproject.getAssemblyManager().removeAssemblyChangeListener(this);
	
			List<OBProjectInfo> newProjectList = new ArrayList<OBProjectInfo>();
			for ( OBProjectInfo element:m_projects) 
			{
				if (!element.equals(obProjectInfo))
					newProjectList.add(element);
			}
			m_projects = newProjectList.toArray(new OBProjectInfo[newProjectList.size()]);
	
			clearOBProjectCache();
	
			List<ILibraryInfo> listResources = obProjectInfo.getResourceList();
			removeResources(listResources);
		}
		sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
		
	}

	/**
	 * Replaces the cache with a new empty one of capacity 10.
	 */
	private void clearOBProjectCache()
	{
		m_obProjectCache = new LRUCache<String, OBProjectInfo>(10);
	}

	
	/**
	 * The four change types queue known projects for the load thread, and other types are ignored.
	 * Bumping the stamp restarts the 500 ms wait, notify wakes a waiting thread, and a project
	 * that is already queued is not added again.
	 */
	public void handleEvent(ICodeModelEvent event) 
	{
		switch (event.getType()) 
		{
			case ADDED:
			case REMOVED:
			case CHANGED:	
			case BUILD_COMPLETE:
				IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(event.getOEProject());
				if (project instanceof OEProject)
				{
					OEProject oeProject = (OEProject)project;
					OBProjectInfo obProjectInfo = getOBProject(oeProject.getProject());
					if (obProjectInfo != null)
					{	
						synchronized (m_loadResourceQueue) {
							m_loadResourcesStamp = m_loadResourcesStamp + 1;
							if (!m_loadResourceQueue.contains(oeProject))
								m_loadResourceQueue.add(oeProject);
							m_loadResourceQueue.notify();
						}
					}
				}
				break;
		}
	}

	/**
	 * Ignored when assemblies are disabled or the project is unknown. An extension event is
	 * applied as a diff only when the project's assembly directory is unchanged. Otherwise every
	 * assembly is reloaded.
	 */
	public void assembliesChanged(IAssemblyChangedEvent event) 
	{
		if (!m_loadAssemblies)
			return;
		OEProject oeProject = event.getOEProject();
		if (oeProject == null)
			return;

		OBProjectInfo obProjectInfo = getOBProject(oeProject.getProject());

		// Checks if project is already loaded
		if (obProjectInfo != null) 
		{
			IPath assembliesPath = null;
			ProjectAssemblyManager assemblyManager = null;
			
		
			if (oeProject != null) 
			{
				assemblyManager = oeProject.getAssemblyManager();
				if (assemblyManager != null) 
				{
					IPath path = assemblyManager.getAssemblyFile();
					if (path != null)	
					{
						assembliesPath = path.removeLastSegments(1);
					}
				}
			}			
			
			synchronized (obProjectInfo) 
			{
				if (event instanceof IAssemblyChangedEventExtension && assembliesPath != null && assembliesPath.equals(obProjectInfo.getAssembliesPath())) 
				{
					IAssemblyChangedEventExtension eventExtension = (IAssemblyChangedEventExtension)event;
					
					loadAssembliesForProject(
							obProjectInfo,
							eventExtension.getAdditions(),
							eventExtension.getRemovals(),
							assembliesPath); 
					
				} 
				else  
				{			
					// Adds assemblies to project information
					loadAssembliesForProject(
						obProjectInfo,
						event.getAssembles(),
						assembliesPath); 
				}
			}
			sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
		}	
	}
	

	/**
	 * This listener monitors changes on Object Browser content.
	 * 
	 */	
	public interface IClassBrowserListener
	{
		/**
		 * Handler method that listens to ClassBrowser events.
		 *  
		 * @param event ClassBrowserEvent object with event information
		 */
		public void handleEvent(ClassBrowserEvent event);
	}
	
	/**
	 * Synchronized list, so registration can happen on any thread.
	 */
	private List<IClassBrowserListener> m_listeners = Collections.synchronizedList(new ArrayList<IClassBrowserListener>());

	/**
	 * Adds an IClassBrowserListener.
	 * 
	 * @param listener IClassBrowserListener object
	 * @see IClassBrowserListener
	 */
	public void addClassBrowserListener(IClassBrowserListener listener) 
	{
		// Null listeners and listeners that are already registered are ignored.
		if (listener != null && !m_listeners.contains(listener))
			m_listeners.add(listener);	
	}
	
	/**
	 * Removes an IClassBrowserListener.
	 * 
	 * @param listener IClassBrowserListener object
	 * @see IClassBrowserListener
	 */
	public void removeClassBrowserListener(IClassBrowserListener listener) 
	{
		m_listeners.remove(listener);
	}
	
	/**
	 * Sends a ClassBrowserEvent to registered Class Browser listeners 
	 * 
	 * @param type Event type
	 * @see ClassBrowserEvent
	 */
	public void sendClassBrowserEvent(ClassBrowserEvent.Type type)
	{
		ClassBrowserEvent event = new ClassBrowserEvent(type);
		IClassBrowserListener[] listeners = m_listeners.toArray(new IClassBrowserListener[m_listeners.size()]);
		for (int i = 0; i < listeners.length; i++) 
		{
			listeners[i].handleEvent(event);
		}	
	}

	
	/**
	 * The project is cast to OEProject, so any other implementation throws ClassCastException.
	 */
	public void projectCreated(IOpenEdgeProject project) 
	{
		addProjectToResources((OEProject)project);
	}

	
	public void projectDeleted(IOpenEdgeProject project) 
	{
		removeProjectFromResources((OEProject)project);
	}
	
	public Object getLastInput() 
	{
		return lastInput;
	}
	
	public void setLastInput(Object m_lastInput) 
	{
		this.lastInput = m_lastInput;
	}
	
	
	public Object[] getExpandedBrowserElements() 
	{
		return expandedBrowserElements;
	}
	
	public void setExpandedBrowserElements(Object[] m_elements) 
	{
		expandedBrowserElements = m_elements;
	}

	public Object[] getBrowserSelection() 
	{
		return browserSelection;
	}

	public void setBrowserSelection(Object[] m_selection) 
	{
		browserSelection = m_selection;
	}
	
	
	/**
	 * Returns the array stored by setLastMemberElements.
	 */
	public Object[] getLastMemberElements() 
	{
		return expandedMemberElements;
	}

	public void setLastMemberElements(Object[] m_elements) 
	{
		expandedMemberElements = m_elements;
	}
	
	public Object[] getLastMemberSelection() 
	{
		return memberSelection;
	}
		
	public void setLastMemberSelection(Object[] m_selection) 
	{
		memberSelection = m_selection;
	}
	
/**
 * Job that forces type loading for a batch of libraries. It skips libraries removed while it runs
 * and cancels itself if the library loading right now is removed. When the loop ends it empties
 * the snapshot and sends UPDATE.
 */
private  class UpdateResourceJob extends Job 
{	    	
    private ILibraryInfo[] resources;
    /**
     * Filled by setRemovedResources from other threads, and replaced with a new list when the run
     * ends.
     */
    private volatile List<ILibraryInfo> removedResources = new ArrayList<ILibraryInfo>();
    private volatile boolean isRunning = false;
    private volatile ILibraryInfo currentResource = null;
		        	
    public UpdateResourceJob(
    		ILibraryInfo[] resources,
    		String jobTitle) 
    { 
    	super(jobTitle);
    	this.resources = resources;
    }
		        	
    /**
     * If the library loading now is among them, the job is cancelled and the loop stops at its
     * next check. The others are recorded so the loop skips them and isBuilding reports them as
     * not building.
     */
    public void setRemovedResources(ILibraryInfo[] resources) 
    {
    	for (ILibraryInfo lib:resources){
    		if(lib.equals(currentResource)){
    			super.cancel();
    			continue;
    		}
    		
    		removedResources.add(lib);
    	}
    }
		    
    public boolean isRunning(){
    	return isRunning;		        		
    }        
		    
    protected IStatus run(IProgressMonitor monitor)
    {      		
    	try {     		
    		isRunning = true;
    		
    		OTM.setProgressMonitor(monitor);
    		
			// A total of -1 is IProgressMonitor.UNKNOWN, which gives indeterminate progress.
			monitor.beginTask("", -1);
			
			for(ILibraryInfo element:resources)
			{  	
	            if (monitor.isCanceled()) 
	            {	
	                break;
	            }	
	            
	          
	            // Set before the removal check so that setRemovedResources can match the library
	            // in progress.
	            currentResource = element; 
	            if(removedResources.contains(element))
	            {	continue;	}
	            
	            // Retrieves sub task name
	            if(element.isPath()){
	            	String pathName = element.getFullPathName();
	            	if(pathName != null){
	            		monitor.subTask("Processing directory: " + pathName);	
	            	}
	            }  
	            
	            if (monitor.isCanceled()) 
	            {	
	                break;
	            }
	            else
	            {	
	            	// Forces m_types to be load
	            	@SuppressWarnings("unused")
					ITypeInfo[] eTypes = element.getTypes();
	            	monitor.worked(1);		            	
	            }		             		           			
			}	  
			
			// Also reached after cancellation, so the libraries loaded so far appear. If an
			// exception is thrown, this step and the event are skipped.
			clearResourceCache();
			sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
    	}  finally {
    		// Resetting inUpdateResources lets updateResources schedule a new job.
    		isRunning = false;
    		inUpdateResources = false;
    		removedResources = new ArrayList<ILibraryInfo>();
    		resources = null;
    		currentResource = null;
    		OTM.setProgressMonitor(null);
		    monitor.done();
    	}

        return Status.OK_STATUS;
    }
	
    /**
     * Returns true only while the job runs, the library is in its batch and has not been removed.
     * isRunning is checked first because the batch array becomes null when the run ends.
     */
    public boolean isBuilding(ILibraryInfo element) {
    	boolean isBuilding = false;
    	
    	if(!isRunning){
    		return false;
    	}
    	
    	if(removedResources.contains(element)){
    		return false;
    	}
    	
    	for(ILibraryInfo lib: resources){
    		if(lib.equals(element)){
    			isBuilding = true;
    			break;
    		}
    	}    	

    	if(isRunning && isBuilding){
    		return true;
    	} else {
    		return false;
    	}
    }
}
}
