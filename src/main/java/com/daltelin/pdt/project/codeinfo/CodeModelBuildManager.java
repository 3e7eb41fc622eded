/*
 * Keeps a code model of projects in step with workspace changes and propath edits. One background
 * thread takes add, update and remove operations for files, folders and projects from a FIFO
 * queue. Each operation goes to the add/remove manager, by workspace resource if it has one or by
 * plain path if not, and code model events follow. Full builds and propath-change builds run as
 * scheduled jobs instead. They register a library info per propath entry, reuse any that is
 * already registered or can be loaded from an index file, and build containers only for the rest.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.OECommonLogPref;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathChangedEvent;
import com.daltelin.pdt.project.IPropathChangedEvent3;
import com.daltelin.pdt.project.IPropathChangedEvent4;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;

/**
 * 	Coordinates of all the OpenEdge project builds into OpenEdge tooling
 *  
 */
public class CodeModelBuildManager {
	
	private CodeModelManager codeModelManager;
	/**
	 * Registry of propath entries, their library infos and the projects that use them; every build
	 * step reads and updates it.
	 */
	private CodeModelPathLibraryinfoManager codeModelState;
	private CodeModelAddRemoveManager codeModelAddRemoveManager;
	
	/**
	 * When true, createLibraryInfoPaths tries an index file before making an empty library info
	 * that must be built; the constructor sets it from the lock file state.
	 */
	private boolean loadFromIndexFiles = true ;
	/**
	 * Gates every nanoTime measurement and Stats.log call in this class.
	 */
	private static final boolean PERF = OECommonLogPref.LOG_PREF;

	/**
	 * Holds pending operations in arrival order and is also the monitor the build thread waits on;
	 * every access is synchronized on it.
	 */
	private LinkedList<CodeModelBuildOperation> buildQueue = new LinkedList<CodeModelBuildOperation>();
	/**
	 * Started by createQueue and loops forever, taking one operation at a time.
	 */
	private Thread buildThread;	
	/**
	 * Set only by checkNetworkDlc, so it stays false when no workbench is running; passed to each
	 * ClassCacheScope.
	 */
	private boolean dlcOnNetwork;
	/**
	 * The operation the build thread is running now; it is a field so the anonymous ISafeRunnable
	 * can read it.
	 */
	private CodeModelBuildOperation operation = null;
	
	/**
	 * Runs before the managers are assigned in the constructor; the thread only waits on the empty
	 * queue until something is added.
	 */
	private void createQueue(){
		buildThread = new Thread("Code Model build Job") { 
			public void run() {
				while(true){
					synchronized (buildQueue) {
						// Waits only while the queue is empty; after an interrupt or a wakeup the
						// poll below may return null, and the loop then waits again.
						if(buildQueue.isEmpty()){
							try {
								buildQueue.wait();
							} catch (InterruptedException e) {
								// fall through and poll the queue
							}
						}						
					}
					
					operation = null;
					synchronized (buildQueue) {
						operation = buildQueue.poll();
					}					
					
					if(operation != null){
						
						// SafeRunner logs any exception from one operation, so a failing operation
						// does not end the build thread.
						SafeRunner.run(new ISafeRunnable() {
							public void run() throws Exception {
								excuteOperation(operation);
							}
							
							public void handleException(Throwable exception) {
								OECommonServicesPlugin.log(exception,"com.daltelin.pdt.project");								
							}
						});
					} 
				}
			}
		};
		buildThread.start();
	}
	
	/**
	 * Passes no DLC location, which is only read when no workbench is running.
	 */
	public CodeModelBuildManager(CodeModelManager codeModelManager) {
		this(codeModelManager, null);	
	}
	
	/**
	 * Order matters: the worker thread exists first, then the index file decision and lock are
	 * set, and only then does the initial build get scheduled.
	 */
	public CodeModelBuildManager(CodeModelManager codeModelManager, String dlcLoc) {
		createQueue();
		this.codeModelManager = codeModelManager;
		this.codeModelState = codeModelManager.getCodeModelPathLibraryinfoManager();
		this.codeModelAddRemoveManager = codeModelManager.getAddRemoveManager();
		
		// With a workbench, index files are trusted only if the previous session removed its lock;
		// headless runs always trust them.
		this.loadFromIndexFiles =  PlatformUI.isWorkbenchRunning() ? isWorkBenchClosedProperly() : true;
		// Marks this session as running; if the session ends without deleteLock, the next start
		// rebuilds instead of loading index files.
		if (loadFromIndexFiles && PlatformUI.isWorkbenchRunning()) {
			createLock();
		}
		// A workbench build covers all projects in the workspace model; a headless build covers
		// directories under the starting path.
		if(PlatformUI.isWorkbenchRunning()){
			checkNetworkDlc();
			buildCodeModel();
		}else{
			buildCodeModel(dlcLoc);
		}
	}
	
	/**
	 * A null operation is ignored; any other is appended and the single build thread is woken by
	 * notify.
	 */
	void addCodeModelBuildOperation(CodeModelBuildOperation operation) {
		if(operation != null) {
			synchronized(buildQueue) {
				buildQueue.add(operation);
				// A folder or project REMOVE replaces pending work beneath it. Example: with
				// UPDATE /w/p/src/a.p queued, adding REMOVE /w/p/src drops the UPDATE and keeps
				// the REMOVE.
				if(operation.getOperation() == CodeModelBuildOperation.Operation.REMOVE &&
						(operation.getResourceType() == CodeModelBuildOperation.ResourceType.FOLDER || operation.getResourceType() == CodeModelBuildOperation.ResourceType.PROJECT)) {
					IPath currentOperationPath = getPath(operation);
					for(Iterator<CodeModelBuildOperation> iterator = buildQueue.iterator(); iterator.hasNext();){
						CodeModelBuildOperation buildOperation = iterator.next();
						IPath path = getPath(buildOperation);
						// A queued operation whose path lies under the removed folder or project
						// path is dropped, while the new REMOVE itself is kept; prefix matching
						// compares full locations, so C:/a also matches C:/a/b.
						if(buildOperation != operation && path != null && currentOperationPath != null && currentOperationPath.isPrefixOf(path)) {
							iterator.remove();
						}
					}
				}
				buildQueue.notify();
			}
		}
	}
	
	/**
	 * Prefers the resource's file-system location and otherwise the operation's own path; it
	 * returns null when neither exists, and such operations are never pruned.
	 */
	private IPath getPath(CodeModelBuildOperation operation) {
		IPath path = null;
		if(operation != null) {
			IResource resource = operation.getResource();
			if(resource != null) {
				path = resource.getLocation();
			} else {
				path = operation.getPath();
			}
		}
		return path;
	}
	
	public Thread getBuildThread() {
		return buildThread;
	}
	
	/**
	 * Returns false if the plugin is gone, the file already exists or an IOException occurs; the
	 * constructor ignores the result.
	 */
	private boolean createLock(){
		try {
			OEProjectPlugin plugin = OEProjectPlugin.getDefault();
			if(plugin == null) {
				return false;
			}
			
			File lock = plugin.getStateLocation().append("lock").toFile();
			return lock.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * A missing lock means the last session called deleteLock; without a plugin it returns false,
	 * so index files are not used.
	 */
	private boolean isWorkBenchClosedProperly(){
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if(plugin != null) {
			File lock = plugin.getStateLocation().append("lock").toFile();
			return !lock.exists();
		}
		return false;
	}
	
	/**
	 * Removing the lock lets the next start load library infos from index files.
	 */
	protected void deleteLock() {
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if(plugin != null) {
			File lock = plugin.getStateLocation().append("lock").toFile();
			lock.delete();
		}
	}
	
	/**
	 * Resolves the install directory of the default version; a null at any step leaves
	 * dlcOnNetwork false.
	 */
	private void checkNetworkDlc(){
		String oeVersion = CorePdtUtil.getDefaultProgressVersion();
		Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(oeVersion);
		if(proversion != null){
			IPath dlc = proversion.getDLC();
			if(dlc != null){
				File dlcFile = dlc.toFile();
				if(null != dlcFile){
					dlcOnNetwork = FileUtil.isSlowDevice(dlcFile);
				}
			}
		}
	}
				
	boolean isDLCOnNetwork() {
		return dlcOnNetwork;
	}		
		
	/**
	 * A resource takes precedence over a path; an operation with neither is dropped without any
	 * event.
	 */
	private void excuteOperation(CodeModelBuildOperation operation) {
		if(operation != null) {
			if(operation.getResource() != null) {
				excuteResourceOperation(operation);
			} else if(operation.getPath() != null) {
				excutePathOperation(operation);
			}
		}
	}
		
	/**
	 * Path-based handling takes the project name from the operation. Combinations not listed, such
	 * as FOLDER ADD, do nothing.
	 */
	private void excutePathOperation(CodeModelBuildOperation operation) {	
		switch(operation.getResourceType()){
		case FILE:
			switch(operation.getOperation()){
			case ADD:
			case UPDATE:
				ICodeElementInfo codeElementInfo = 
					codeModelAddRemoveManager.addFileToLibrary(operation.getPath(), operation.isCheckforRcode());
				if(codeElementInfo != null){
					// ADD maps to an ADDED event and UPDATE to CHANGED; no event is sent when the
					// manager returns null.
					codeModelManager.sendCodeModelEvent( (operation.getOperation() == CodeModelBuildOperation.Operation.ADD)? ICodeModelEvent.EventType.ADDED : ICodeModelEvent.EventType.CHANGED, operation.getProject(), codeElementInfo );
				}
				break;
			case REMOVE:
				// The OS-form path string is taken before removal and used as the cache key.
				String path = operation.getPath().toOSString();
				codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(operation.getPath());
				if(codeElementInfo != null){
					codeModelManager.getCodeModelCache().removeFromCache(path);
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(), codeElementInfo);
				}
				break;
		}
		break;
		case FOLDER:
			switch(operation.getOperation()){
			case REMOVE:
				String path = operation.getPath().toOSString();
				// A folder given by path goes through the same removeFileFromLibrary call as a
				// single file.
				ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(operation.getPath());
				if(codeElementInfo != null){
					codeModelManager.getCodeModelCache().removeFromCache(path);
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(), codeElementInfo);
				}
				break;
			}
			break;
		case PROJECT:
			switch(operation.getOperation()){
			case REMOVE:
				// Drops the propath registered at this path and sends REMOVED with no element or
				// containers.
				codeModelState.deletePropath(operation.getPath());
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(), null, null);			
				break;
			}
			break;
		}
	}
		
	/**
	 * Resource-based handling resolves the project name from the resource through the project
	 * model.
	 */
	private void excuteResourceOperation(CodeModelBuildOperation operation) {
		switch(operation.getResourceType()){
			case FILE:
				switch(operation.getOperation()){
				case ADD:
				case UPDATE:
					IResource resource = operation.getResource();
					// A resource deleted or closed before its turn in the queue is skipped with no
					// event.
					if (resource.isAccessible()) {
						ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.addFileToLibrary(resource,operation.isCheckforRcode());
						if(codeElementInfo != null){
							codeModelManager.sendCodeModelEvent( (operation.getOperation() == CodeModelBuildOperation.Operation.ADD)? ICodeModelEvent.EventType.ADDED : ICodeModelEvent.EventType.CHANGED, OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(operation.getResource()).getName(), codeElementInfo );
						}
					}
					break;
				case REMOVE:
					// File removal by resource also clears the cached entry for that file.
					removeCodeModel(operation);
					break;
		}
		break;
		case FOLDER:
			switch(operation.getOperation()){
			case REMOVE:
				// Containers are removed first, then the propath registered at the folder location
				// is dropped; REMOVED is sent only when containers came back, with the first one's
				// code folder.
				List<ICodeContainerInfo> codeContainers = 
					codeModelAddRemoveManager.removeFolder(operation.getResource());
				
				IResource resource = operation.getResource();
				codeModelState.deletePropath(resource.getLocation());
					
				if(codeContainers != null && !codeContainers.isEmpty()){									
					ICodeFolderInfo codeFolder = codeContainers.get(0).getCodeFolder();
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(operation.getResource()).getName(), codeFolder, codeContainers);
				}
				break;
			}
			break;
		case PROJECT:
			switch(operation.getOperation()){
			case REMOVE:
				// A PROJECT operation carrying a resource is expected to carry an IProject; the
				// cast fails otherwise.
				IProject resource = (IProject)operation.getResource();
				codeModelState.removeProject(resource.getName());
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(), null, null);			
				break;
			}
			break;
		}
	}
	
	/**
	 * The cache entry removed here is keyed by the path part of the resource's location URI.
	 */
	private void removeCodeModel(CodeModelBuildOperation operation) {
		ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(operation.getResource());
		if(codeElementInfo != null){
							
			// remove cached information as well
			String path = operation.getResource().getLocationURI().getPath();
			codeModelManager.getCodeModelCache().removeFromCache(path);
		
			codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(operation.getResource()).getName(), codeElementInfo);
		}
	}
	
	/**
	 * Builds every library info that is not yet built for the given projects. projectlcationn is
	 * parallel to openEdgeProjects. Nested propaths are built together with their top-level entry,
	 * and one BUILD_COMPLETE event per project follows.
	 */
	private void buildLibraryinfos(String[] openEdgeProjects, IPath dlc,
			IPath[] projectlcationn, IProgressMonitor monitor) {
		if (openEdgeProjects != null && openEdgeProjects.length > 0) {
			
			Map<IPath,Boolean> toBeBuiltLibPaths = getUnBuiltLibraryInfoPaths(openEdgeProjects, loadFromIndexFiles, dlc, projectlcationn);
			
			// Top level propaths mapped to the propaths nested below them
			Map<IPath,List<IPath>> topLevelEntries = CodeReaderUtil.getTopLevelPropaths(toBeBuiltLibPaths.keySet().toArray(new IPath[toBeBuiltLibPaths.size()]),true);
						
			monitor.beginTask("", toBeBuiltLibPaths.size());
			// A cancel before any work returns at once, without monitor.done or BUILD_COMPLETE
			// events.
			if(monitor.isCanceled())
				return ;
			
			long time = 0;
			long totalTime = 0;
			if (PERF) { // Start timing
				time = System.nanoTime();
				totalTime = time;
			}
			
			try{
				if(PlatformUI.isWorkbenchRunning()){
					AnalyticsHandler.getInstance().trackFeatureStart("Open Edge Tooling Initialization Time");	
				}					
				
				// A CodeReaderException for one entry is logged and the loop moves on; after a
				// cancel the remaining entries are skipped but still timed.
				for (IPath entry : topLevelEntries.keySet()) { 
					try{
						if(!monitor.isCanceled()){
							String message = "Initializing OpenEdge tooling for propath entry -> "+entry.toString();
							monitor.setTaskName(message);						
							// Passes the top entry, the entries nested under it and its
							// procedures-only flag from the map built earlier.
							buildLibraryInfo(entry, topLevelEntries.get(entry).toArray(new IPath[]{}), toBeBuiltLibPaths.get(entry), monitor);
							monitor.worked(1);
						}
					}catch (CodeReaderException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",entry.toString()+" of library info building failed.", 20040);
					}
					
					if (PERF) {
						long ts = System.nanoTime();
						Stats.log(Stats.Activity.CM_BLD_LIB, ts-time, ts, entry);
						time = ts;
					}
				}		
				
				if(PlatformUI.isWorkbenchRunning()){
					AnalyticsHandler.getInstance().trackFeatureStop("Open Edge Tooling Initialization Time");
				}
			}finally {
				monitor.done();
			}
			
			if (PERF) { // Log total build time for the projects
				long ts = System.nanoTime();
				StringBuilder builder = new StringBuilder();
				for(String openEdgeProject : openEdgeProjects) {
					builder.append(openEdgeProject + ",");
				}
				String projectNames = builder.toString();
				// Drops the trailing comma; for projects p1 and p2 the builder holds "p1,p2," and
				// "p1,p2" is logged.
				Stats.log(Stats.Activity.CM_BLD_PRJ, ts-totalTime,ts, projectNames.substring(0, projectNames.length() - 1));
			}
			
			// Sent for every project even when some entries failed or the monitor was cancelled
			// partway.
			for (String openEdgeProject : openEdgeProjects) {
				if (codeModelManager != null) {
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.BUILD_COMPLETE, openEdgeProject, null);
				}
			}			
		}
	}
	
	/**
	 * Projects and locations are parallel arrays matched by index. Each project's old registration
	 * is dropped, and its scope entries are registered again. Only entries that still need
	 * building are returned, each with its procedures-only flag. A path shared by two projects
	 * keeps the flag from the later one.
	 */
	private Map<IPath,Boolean> getUnBuiltLibraryInfoPaths(String[] openEdgeProjects, boolean loadFormIndexFile, IPath dlc,IPath[] projectlocation){
		Map<IPath,Boolean> paths = new HashMap<IPath,Boolean>();
		
		for (int i = 0; i < openEdgeProjects.length; i++) {		
			String project = openEdgeProjects[i];
		
			// Drop the project's previously registered propaths before rebuilding them
			codeModelState.removeProject(project);
		
			ClassCacheScope scope = new ClassCacheScope(dlc, isDLCOnNetwork(), projectlocation[i]);
			IPath[] propaths = scope.getEntries();
			
			List<IPath> unbuiltLibraryInfoPaths = createLibraryInfoPaths(propaths, project);
			for (IPath path : unbuiltLibraryInfoPaths) {
				paths.put(path, scope.proceduresOnly(path));
			}
		}
		
		return paths;
	}
	
	/**
	 * 	 
	 * @param paths creates empty LibraryInfo for the paths list provided.
	 * @return Paths for which Library Info does not exist
	 */
	private List<IPath> createLibraryInfoPaths(IPath[] paths,
			String project) {
		// Entries already registered are skipped entirely. Others come from an index file when
		// allowed, or else as an empty info that is also returned for building. Example: with one
		// entry registered, one in an index file and one new, only the new one is returned, and
		// the last two are registered to the project.
		List<IPath> libs = new ArrayList<IPath>();
				
		for (IPath path : paths) { 
			ILibraryInfo libraryInfo = null;
			
			libraryInfo = codeModelState.getLibraryInfo(path);			
			if(libraryInfo == null){		
				if(loadFromIndexFiles) {
					libraryInfo = loadLibraryFromIndexFile(path);
				}

				if(libraryInfo == null){
					libraryInfo = createEmptyLibraryInfo(path);
					libs.add(path);					
				}			
				
				codeModelState.addPropath(path, libraryInfo, project);
			}
		}
		return libs;
	}
	
	private ILibraryInfo loadLibraryFromIndexFile(IPath libraryPath) {
		return (ILibraryInfo)codeModelManager.getCodeModelIndexFileManager().getObject(libraryPath);
	}
	
	/**
	 * Example: a last segment lib.pl or LIB.PL gives a procedure library named by that segment;
	 * any other path gives a path entry, and a path with no segments gets an empty name.
	 */
	private ILibraryInfo createEmptyLibraryInfo(IPath p) { 
		ILibraryInfo lib = null;
		String lastSegment = p.lastSegment();

		if (lastSegment != null && lastSegment.toUpperCase().endsWith(".PL")){
			lib = new LibraryInfo(ILibraryInfo.LibraryType.ProcedureLibrary,p,lastSegment);
		}else{
			if(lastSegment == null){
				lastSegment = "";
			}
			lib = new LibraryInfo(ILibraryInfo.LibraryType.PathEntry,p, lastSegment);
		}		
		
		return lib;
	}
	
	/**
	 * @param path
	 * 			buildContainer for each libraryInfo within the path segment recursively.
	 * @throws CodeReaderException 
	 */
	private void buildLibraryInfo(IPath path, IPath[] nestedPaths, boolean procOnly, IProgressMonitor monitor) throws CodeReaderException {
		ILibraryInfo libraryinfo = codeModelState.getLibraryInfo(path);
		Assert.isNotNull(libraryinfo);
		
		List<ILibraryInfo> libraryInfos = codeModelState.getLibraryInfos(nestedPaths);
		libraryInfos.add(0, libraryinfo);
		
		String[] projects = codeModelState.getProjects(path);	
		
		// propaths no longer used by any project are skipped
		if(projects != null && projects.length > 0){				
			CodeReaderUtil.buildContainers(path, libraryInfos.toArray(new ILibraryInfo[libraryInfos.size()]), projects[0], procOnly, monitor);
		}
	}	
	
	/**
	 * Rebuilds every project in the workspace model as one job.
	 */
	void buildCodeModel(){
		IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
		buildCodeModel(openEdgeProjects);		
	}
	
	/**
	 * Treats each subdirectory of the starting path as a project named after the directory. The
	 * filter always returns false, so list() is called only to collect names and locations.
	 */
	void buildCodeModel(String dlcLoc){
		final List<String> projecctnames = new ArrayList<String>();
		final List<IPath> projecctlocations = new ArrayList<IPath>();
		File file = new File(codeModelManager.getStartingPath().toOSString());
		if(file.exists()){
			file.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					File file = new File(dir, name);
					if(file.isDirectory()){
						projecctnames.add(name);
						projecctlocations.add(new Path(file.getAbsolutePath()));
					}
					return false;
				}
			});
		}	
		buildCodeModel(projecctnames.toArray(new String[]{}), new Path(dlcLoc), projecctlocations.toArray(new IPath[]{}));
	}
	
	/**
	 * Schedules a build for explicit project names, one DLC and parallel locations; empty or null
	 * input schedules nothing.
	 */
	public void buildCodeModel(String[] projects,IPath dlc,IPath[] projectloction){
		if(projects != null && projects.length > 0){
			CodeModelBuildJob codeModelBuildJob = new CodeModelBuildJob(projects, dlc, projectloction);
			codeModelBuildJob.schedule();
		}		
	}
	
	/**
	 * Every project is built against the DLC of the first project's version.
	 */
	void buildCodeModel(IOpenEdgeProject[] openEdgeProjects){
		if(openEdgeProjects != null && openEdgeProjects.length > 0){
			String[] projects =  new String[openEdgeProjects.length];
			for (int i = 0; i < openEdgeProjects.length; i++) {
				projects[i] = openEdgeProjects[i].getName();
			}
			IPath[] projectslocation =  new IPath[openEdgeProjects.length];
			for (int i = 0; i < openEdgeProjects.length; i++) {
				projectslocation[i] = openEdgeProjects[i].getProject().getLocation();
			}
			CodeModelBuildJob codeModelBuildJob = new CodeModelBuildJob(projects, openEdgeProjects[0].getProversion().getDLC(), projectslocation);
			codeModelBuildJob.schedule();
		}
	}
	
	/**
	 * Both overloads only schedule a job; the event is handled later on a job thread.
	 */
	void buildPropath(IPropathChangedEvent event){
		PropathChangedBuildJob buildJob = new PropathChangedBuildJob("Initializing OpenEdge tooling for propath changes ", event);
		buildJob.schedule();
	}
	
	public void buildPropath(IPropathChangedEvent4 event){
		PropathChangedBuildJob buildJob = new PropathChangedBuildJob("Initializing OpenEdge tooling for propath changes ", event);
		buildJob.schedule();
	}
	
	/**
	 * Holds exactly one of the two event forms and leaves the other null; run picks the handler by
	 * which one matches.
	 */
	private class PropathChangedBuildJob extends CodeModelJob {
		
		private IPropathChangedEvent event = null;
		private IPropathChangedEvent4 event2 = null;
			
		public PropathChangedBuildJob(String jobName,IPropathChangedEvent event) {
			super(jobName);
			this.event = event;
		}
		
		public PropathChangedBuildJob(String jobName,IPropathChangedEvent4 event2) {
			super(jobName);
			this.event2 = event2;
		}
		
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			long start = 0;
			if(PERF) {
				start = System.nanoTime();
			}
			super.run(monitor);  
			// An event given in the first form that is not an IPropathChangedEvent3 causes no
			// build.
			if (event instanceof IPropathChangedEvent3)
				{ buildModelForPropathChange(monitor); }
			if (event2 instanceof IPropathChangedEvent4)
				{ buildModelForPropathChange2(monitor); }
			if(PERF) {
				long ts = System.nanoTime();
				IPath loc = null;
				// Only the first event form supplies a project name for the statistics; otherwise
				// the logged location is null.
				if(event != null && event.getOEProject() != null) {
					loc = new Path(event.getOEProject().getName());
				}
				Stats.log(Stats.Activity.CM_PROPTH, ts - start, ts, loc);
			}
			return Status.OK_STATUS;
		}
		
		/**
		 * Added entries that still need building are built one by one without nested paths.
		 * Removed entries are detached from the project. The model is flagged as building
		 * throughout, and a CHANGED event for the project follows.
		 */
		public void buildModelForPropathChange(IProgressMonitor monitor){
			
			codeModelManager.setModelBuilding(true);
			
			IPropathChangedEvent3 propathChangedEvent3 = (IPropathChangedEvent3)event;						
			
			IPath[] additions = propathChangedEvent3.getToolingAdditions();
			IOpenEdgeProject oeProj = event.getOEProject();
			if(additions != null && additions.length > 0){									
				ClassCacheScope scope = new ClassCacheScope(oeProj.getProversion().getDLC(), isDLCOnNetwork(), additions, oeProj.getProject().getLocation());
				IPath[] entries = scope.getEntries();
				List<IPath> toBebuildLibPaths = createLibraryInfoPaths(entries,event.getOEProject().getName());
				
				for (IPath path : toBebuildLibPaths) {					
					try {						
						buildLibraryInfo(path, new IPath[]{},scope.proceduresOnly(path), monitor);
					} catch (CodeReaderException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",path.toString()+" of library info building failed.", 20040);
					}
				}
			}			
			
			IPath[] removalsPaths = propathChangedEvent3.getToolingRemovals();
			if(removalsPaths != null && removalsPaths.length > 0){
				IOpenEdgeProject project = event.getOEProject();
				for (IPath path : removalsPaths) {				
					codeModelState.removePropathFromProject(project.getProject().getName(), path, project.getProversion().getDLC());
				}
			}
					
			codeModelManager.setModelBuilding(false);
			codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.CHANGED, event.getOEProject().getName(), event.getOEProject());			
		}	
		
		/**
		 * Does the same as the handler above, but with project name, location and DLC taken from
		 * the event itself, and sends no event when done.
		 */
		public void buildModelForPropathChange2(IProgressMonitor monitor){
			
			codeModelManager.setModelBuilding(true);
			
			IPath[] additions = event2.getAdditions();
			if (additions != null && additions.length > 0){									
				ClassCacheScope scope = new ClassCacheScope(event2.getDLC(), isDLCOnNetwork(), additions, event2.getProjectLocation());
				IPath[] entries = scope.getEntries();
				List<IPath> toBebuildLibPaths = createLibraryInfoPaths(entries,event2.getProjectName());
				
				for (IPath path : toBebuildLibPaths) {					
					try {						
						buildLibraryInfo(path, new IPath[]{},scope.proceduresOnly(path), monitor);
					} catch (CodeReaderException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",path.toString()+" of library info building failed.", 20040);
					}
				}
			}			
			
			IPath[] removalsPaths = event2.getRemovals();
			if (removalsPaths != null && removalsPaths.length > 0){
				String projectName = event2.getProjectName();
				for (IPath path : removalsPaths) {				
					codeModelState.removePropathFromProject(projectName, path, event2.getDLC());
				}
			}
					
			codeModelManager.setModelBuilding(false);
		}
	}	
	
	/**
	 * The job name includes the project name only when one project is built.
	 */
	private class CodeModelBuildJob extends CodeModelJob {
		private String[] projects;
		IPath dlc;
		IPath[] projectlocation;
		public CodeModelBuildJob(String[] projects,IPath dlc,IPath[] projectlocation) {
			super("Initializing OpenEdge tooling" + (projects.length == 1 ? " for project -> " + projects[0] : ""));
			this.projects = projects;
			this.dlc = dlc;
			this.projectlocation=projectlocation;
		}
		
		protected IStatus run(IProgressMonitor monitor) { 
			super.run(monitor);
			
			// The building flag is raised only for the duration of buildLibraryinfos.
			codeModelManager.setModelBuilding(true);
			buildLibraryinfos(projects,dlc,projectlocation,monitor);
			codeModelManager.setModelBuilding(false);
							
			return Status.OK_STATUS;
		}
	}
	
}
