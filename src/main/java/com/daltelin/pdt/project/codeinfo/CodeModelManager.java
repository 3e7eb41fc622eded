/*
 * Keeps the code model for OpenEdge projects: library information per propath entry, a cache of
 * code containers built from the ASTs of ABL files open in editors, and notification of registered
 * code model listeners. Workbench window and part listeners keep a set of normalized paths of open
 * ABL editors. getAstCodeContainer serves containers only for paths in that set, caching each one
 * and refreshing it through an AST listener per document. clean and dispose delete index files,
 * library data and cached containers. The constructor only stores the starting path, so initialize
 * must run before any editor-related method, because it creates the collections and the build
 * manager.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.model.IASTListener;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTProcedureCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class CodeModelManager implements ICodeModelManager {

	/**
	 * Read once when the class loads; it is true only when the platform debug option text equals
	 * "true" ignoring case, and false when the option is absent.
	 */
	protected static final boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/cache"));
	
	/**
	 * Key under which files outside every propath entry are grouped; getExternalLibrary looks the
	 * library up with it.
	 */
	private final static IPath EXTERNAL_LIBRARY = new Path("external_library");
	
	private CodeModelPathLibraryinfoManager pathLibraryinfoManager= new CodeModelPathLibraryinfoManager(this);
		
	/**
	 * IDENTITY mode compares listeners by reference, so two distinct but equal listener objects
	 * are both kept, while the same instance added twice is kept once.
	 */
	private ListenerList codeModeListenerList= new ListenerList(ListenerList.IDENTITY);
	
	/**
	 * Volatile so threads that query isModelBuilding see the value set through setModelBuilding
	 * without further locking.
	 */
	private volatile boolean isModelBuilding= false;
	
	public volatile static boolean isBuilt = false;

	/**
	 * Normalized paths of ABL files open in editors; a synchronized TreeSet, so it is sorted and
	 * holds each path once. It stays null until initialize runs.
	 */
	private Set<String> openEditorsPathSet;

	/**
	 * Normalized path to the code container built from that file's editor AST; filled by
	 * getAstCodeContainer and AstListener.astCreated, and emptied by removeOpenEditor, clean and
	 * dispose.
	 */
	private Map<String, ICodeContainerInfo> openContainers;

	/**
	 * At most one AstListener per normalized path; an entry here makes getAstCodeContainer skip
	 * registering a second listener for the same document.
	 */
	private Map<String, AstListener> astListeners;
	
	private WindowListener windowListener;

	private PartListener partListener;
	
	// Miscellaneous cache manager...
	private final CodeModelCacheManager cacheManager = new CodeModelCacheManager();


	private String startingpath;

	private final CodeModelAddRemoveManager addRemoveManager= new CodeModelAddRemoveManager(this);
	
	/**
	 * Stays null until initialize creates it with the DLC location.
	 */
	private CodeModelBuildManager buildManager = null;
	
	private final CodeModelIndexFileManager indexFileManager= new CodeModelIndexFileManager();

	private final CodeModelListenerManager listenerManager = new CodeModelListenerManager(this);
	
	/**
	 * Stores the path and nothing else; the editor collections and the build manager are created
	 * later by initialize.
	 */
	public CodeModelManager(String statingpath) {
		this.startingpath= statingpath;
	}

	public void initialize(){
		initialize(null);
	}

	public void initialize(String dlcLoc){
		openEditorsPathSet = Collections.synchronizedSet(new TreeSet<String>());
		openContainers = new ConcurrentHashMap<String, ICodeContainerInfo>();
		astListeners = new ConcurrentHashMap<String, AstListener>();
		windowListener = new WindowListener();
		partListener = new PartListener();

		// Without a running workbench no window listener is registered, so openEditorsPathSet
		// stays empty and getAstCodeContainer returns null for every path.
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().addWindowListener(windowListener);
		}
		
		// init buildManager
		buildManager = new CodeModelBuildManager(this, dlcLoc);
	}

	/**
	 * Getter method for starting path
	 */
	public IPath getStartingPath(){
		return new Path(startingpath);
	}

	public CodeModelPathLibraryinfoManager getCodeModelPathLibraryinfoManager(){
		return pathLibraryinfoManager;
	}

	public CodeModelAddRemoveManager getAddRemoveManager(){
		return addRemoveManager;
	}

	public CodeModelBuildManager getCodeModelBuildManager(){
		return this.buildManager;
	}
	
	public CodeModelListenerManager getCodeModelListenerManager() {
		return this.listenerManager;
	}
	
	public CodeModelIndexFileManager getCodeModelIndexFileManager(){
		return indexFileManager;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelManager#getExternalType(java.lang.String)
	 */
	@Override
	public ITypeInfo getExternalType(String filePath){

		// A null path yields null at once; otherwise the external library is searched first and
		// the file is read only on a miss.
		if(filePath == null){
			return null;
		}

		IPath fileIPath = new Path(filePath);

		LibraryInfo libraryInfo = getExternalLibrary();

		if(libraryInfo != null){

			ITypeInfo type = null;

			List<ITypeInfo> typeList = libraryInfo.getAllTypes();

			for(ITypeInfo info : typeList){
				// Compared as IPath objects rather than raw strings, so two spellings of a path
				// that parse to the same segments still match.
				if(fileIPath.equals(new Path(info.getFullPath()))){
					type = info;
					break;
				}
			}

			// On a miss the file is read with PARTIAL scope, and only an ITypeInfo result is
			// stored and returned. A procedure file or a reader failure gives null and adds
			// nothing.
			if(type == null){
				try {
					ICodeContainerInfo codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath,BuildScope.PARTIAL);
					if(codeContainerInfo instanceof ITypeInfo){
						type = (ITypeInfo)codeContainerInfo;
						libraryInfo.addClassEntry(type);
					}
				} catch (CodeReaderException e) {
					//ignore
				}
			}

			return type;
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelManager#getExternalProcedure(java.lang.String)
	 */
	@Override
	public IProcedureInfo getExternalProcedure(String filePath){

		if(filePath == null){
			return null;
		}

		IPath fileIPath = new Path(filePath);

		LibraryInfo libraryInfo = getExternalLibrary();

		if(libraryInfo != null){

			IProcedureInfo procedure = null;

			List<IProcedureInfo> procedureList = libraryInfo.getAllProcedures();

			for(IProcedureInfo info : procedureList){
				if(fileIPath.equals(new Path(info.getFullPath()))){
					procedure = info;
					break;
				}
			}

			// Mirror of getExternalType: only an IProcedureInfo result is stored in the library,
			// and a class file or a reader failure gives null.
			if(procedure == null){
				try {
					ICodeContainerInfo codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath,BuildScope.PARTIAL);

					if(codeContainerInfo instanceof IProcedureInfo){
						procedure = (IProcedureInfo)codeContainerInfo;

						libraryInfo.addProcedureEntry(procedure);
					}
				} catch (CodeReaderException e) {
					//ignore
				}
			}

			return procedure;
		}

		return null;
	}

	private LibraryInfo getExternalLibrary(){

		// Both lookups share this library; when pathLibraryinfoManager has no entry, a new one is
		// built, and this method does not store it in the manager.
		LibraryInfo libraryInfo = (LibraryInfo) pathLibraryinfoManager.getLibraryInfo(EXTERNAL_LIBRARY);

		if(libraryInfo == null){
			libraryInfo = new LibraryInfo(ILibraryInfo.LibraryType.PathEntry,new Path(""), NamePool.getCachedValue(EXTERNAL_LIBRARY.toString()));
		}

		return libraryInfo;
	}

	public ILibraryInfo[] getLibraries(ICodeModelContext context) {
		return pathLibraryinfoManager.getLibraries(context);
	}

	/**
	 * Returns the LibraryInfo for the context and the file  filePath
	 * @param context 
	 * @param filePath
	 * @return the LibraryInfo for filePath 
	 */
	public LibraryInfo getLibrary(ICodeModelContext context, IPath filePath){
		// Picks the propath entry that is the longest prefix of filePath. Example: entries /w and
		// /w/src with file /w/src/a.p match 1 and 2 segments, so /w/src wins. Ties keep the
		// earlier entry, and a null context or no match returns null.
		if (context != null) {
			int segCount  = 0;
			IPath libraryPath = null; 
			for (IPath entry : context.getPropath().getPropathEntries()) {            	    		
				if (entry.isPrefixOf(filePath)) { 
					int count = entry.matchingFirstSegments(filePath);
					if(segCount < count) {
						libraryPath = entry;
						segCount = count;
					}    		            		            	
				}
			}
			if (libraryPath != null) {
				ILibraryInfo libInfo = pathLibraryinfoManager.getLibraryInfo(libraryPath);         	
				return (LibraryInfo) libInfo; 
			}
		}
		return null;
	}

	@Override
	public void addCodeModelListener(ICodeModelListener listener)
	{
		codeModeListenerList.add(listener);
	}

	@Override
	public void removeCodeModelListener(ICodeModelListener listener)
	{
		codeModeListenerList.remove(listener);
	}

	void sendCodeModelEvent(ICodeModelEvent.EventType type, String oeProject, IOpenEdgeElement element){
		sendCodeModelEvent(type, oeProject, element, null);
	}

	void sendCodeModelEvent(ICodeModelEvent.EventType type, String oeProject, IOpenEdgeElement element,List<ICodeContainerInfo> codeContainers)
	{
		// The two-argument caller passes null for codeContainers.
		ICodeModelEvent event= new CodeModelEvent(type, oeProject, element, codeContainers);
		sendCodeModelEvent(event);
	}
	
	public void sendCodeModelEvent(final ICodeModelEvent event)
	{		
		// ListenerList hands out a snapshot array, so listeners may add or remove themselves
		// during dispatch. SafeRunner logs an exception from one listener, and the rest still get
		// the event, synchronously on the caller's thread.
		for (final Object object : codeModeListenerList.getListeners()) {
			SafeRunner.run(new ISafeRunnable() {
				@Override
				public void run() throws Exception {
					((ICodeModelListener)object).handleEvent(event);
				}
				@Override
				public void handleException(Throwable exception) {
					OECommonServicesPlugin.log(exception, "com.daltelin.pdt.project");
				}
			});
		}
	}
	
	/**
	 * When a window opens or activates, seeds the open-editor set once and attaches the shared
	 * part listener to that window's part service.
	 */
	private class WindowListener implements IWindowListener {
		
		private boolean firstWindow = true;
		
		@Override
		public void windowActivated(IWorkbenchWindow window) {
			// A window without an active page is skipped entirely, including the part listener
			// registration.
			if (window.getActivePage() != null) {
				addInitialEditors(window);
				
				IPartService partService = window.getPartService();
				if (partService != null) {
					partService.addPartListener(partListener);
				}
			}		
		}
		
		@Override
		public void windowClosed(IWorkbenchWindow window) {
			IPartService partService = window.getPartService();
			if (partService != null) {
				partService.removePartListener(partListener);
			}
		}
		
		@Override
		public void windowDeactivated(IWorkbenchWindow window) {
			// Nothing to do...
		}
		
		@Override
		public void windowOpened(IWorkbenchWindow window) {
			addInitialEditors(window);
			
			IPartService partService = window.getPartService();
			if (partService != null) {
				partService.addPartListener(partListener);
			}		
		}
		
		/**
		 * firstWindow is cleared before the page and editor checks, so if the first window has no
		 * active page or editor, seeding never happens. Only the active editor is recorded, not
		 * every open editor.
		 */
		private void addInitialEditors(IWorkbenchWindow window) {
			if (!firstWindow) {
				// Only do this once!
				return;
			}
			firstWindow = false;
			
			IWorkbenchPage activePage = window.getActivePage();
			if (activePage == null) {
				return;
			}
			
			IEditorPart visibleEditor = activePage.getActiveEditor();
			if (visibleEditor == null || visibleEditor.getEditorInput() == null) {
				return;
			}
			
			IPath editorPath = getABLContentPath(visibleEditor.getEditorInput());
			if (editorPath != null) {
				addOpenEditor(editorPath.toString());
			}
		}
		
	}
	
	/**
	 * Only partOpened and partClosed act; they keep openEditorsPathSet in step with editors as
	 * they open and close.
	 */
	private class PartListener implements IPartListener2 {
		
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
		@Override
		public void partClosed(IWorkbenchPartReference partRef) {
			// removeOpenEditor still checks whether another editor shows the same file before
			// dropping the path.
			String filePath = getPath(partRef);
			if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
				removeOpenEditor(filePath);
			}
		}
		
		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
		@Override
		public void partHidden(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
		@Override
		public void partVisible(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
		@Override
		public void partOpened(IWorkbenchPartReference partRef) {
			String filePath = getPath(partRef);
			if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
				addOpenEditor(filePath);
			}
		}
		
		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {
			// Nothing to do...
		}
		
	}
	
	/**
	 * Returns a path only for instantiated editor references: getEditor(false) does not restore a
	 * lazily created editor, so an unrestored editor yields null and is not counted as open.
	 */
	private String getPath(IWorkbenchPartReference partRef) {
		if (!(partRef instanceof IEditorReference)) {
			return null;
		}
		
		IEditorReference editorRef = (IEditorReference) partRef;
		if (editorRef.getEditor(false) == null) {
			return null; // Editor hasn't been instantiated --- OK
		}
		
		try {
			IEditorInput editorInput = editorRef.getEditorInput();
			if (editorInput == null) {
				return null;
			}
			
			IPath path = getABLContentPath(editorInput);
			if (path == null) {
				return null;
			}
			
			return path.toString();
		}
		catch (PartInitException ex) {
			// Editor wasn't initialized --- return...
			return null;
		}
	}
	
	/**
	 * Rejects inputs whose adapted IResource, or IFileEditorInput file, is not accessible. An
	 * input with neither passes this check, for example a file outside the workspace. The path
	 * then comes from the path input, the URI, or the adapted file's location, in that order.
	 */
	private IPath getABLContentPath(IEditorInput input) { 
		// Is this resource accessible ???
		IPath path = null;
		IResource res = input.getAdapter(IResource.class);
		if (res != null) {
			if (!res.isAccessible()) {
				// Resource is NOT accessible --- Return NULL 
				return null;
			}		
		}
		else if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput)input).getFile();
			if (file == null || !file.isAccessible()) {
				// Resource is NOT accessible --- Return NULL
				return null;
			}
		}
		
		// Resolve the path from the input, then check it is an ABL compatible file
		if(input instanceof IPathEditorInput) {
			path = ((IPathEditorInput)input).getPath();
		}
		else if(input instanceof IURIEditorInput) {
			// Only the path part of the URI is kept; the scheme and authority are dropped.
			path = new Path(((IURIEditorInput)input).getURI().getPath());
		}
		else {
			IFile file = input.getAdapter(IFile.class);
			if (file!=null) {
				path = new Path(file.getLocationURI().getPath());
			}
		}
		
		// Non-ABL files return null, so they never enter openEditorsPathSet and never get a cached
		// container.
		if (path != null && OEProjectUtil.isABLContentType(path.toString())) {
			return path;
		}
		return null;
	}
	
	@Override
	public boolean isOpenInEditor(String filePath) {	
		if(CorePdtUtil.isNotEmptyOrNull(filePath)) {	
			// Normalized the same way as in addOpenEditor, so lookups match whatever form the
			// caller passed; a null or empty path is false.
			return openEditorsPathSet.contains(CodeInfoUtil.normalizePath(filePath));
		}
		return false;
	}
	
	private Set<String> getContainerPathsForProject(IOpenEdgeProject project) {
		// All the returned values contains the full path of resources open in editors
		Set<String> containers = new HashSet<>();
		String[] keys = null;
		// Actually first of all we get all the paths (keys) of open resources, then we check
		// if each of these paths is contained in the given ICodeModelContext (project)
		Set<String> keySet = openContainers.keySet();
		synchronized (openContainers) {
			// The keys are copied into an array before the project check, so the caller can remove
			// entries from openContainers while it walks the returned set.
			keys = keySet.toArray(new String[0]);
		}
		for (String key : keys) {
			IPath path = new Path(key);
			if (project.getProject().exists(path)) {
				containers.add(key);
			}
		}
		return containers;
	}
	
	@Override
	public ICodeContainerInfo getAstCodeContainer(String filePath, Boolean expandIncludes) {
		// Works only for files open in an editor; any other path returns null.
		String key = CodeInfoUtil.normalizePath(filePath);
		
		ICodeContainerInfo container = null;
		
		if (this.isOpenInEditor(key)) {
			container = this.openContainers.get(key);
			
			if (container == null) {
				// The first request for an open file registers an AstListener and caches the
				// container it builds. If a listener already exists, the document is unavailable
				// or registration fails, the container is built on every call and not cached.
				if (this.astListeners.get(key) == null) {
					// Get the document...
					IDocument document = OEProjectUtil.getDocument(key, true);
					if (document != null) {
						AstListener listener = new AstListener(key);
						if (ASTManager.getASTManager().addASTListener(listener, document)) {
							// The listener is recorded before the container is built, so any later
							// astCreated for this document replaces the cached entry.
							this.astListeners.put(key, listener);
							// Construct the CodeContainerInfo...
							ICompilationUnit compilationUnit = OEProjectUtil.getCompilationUnit(filePath, -1, expandIncludes, true);
							container = createCodeContainer(key, compilationUnit);
							if (container != null) {
								this.openContainers.put(key, container);
							}
							return container;
						}
					}
				}
				if (container == null) {
					ICompilationUnit compilationUnit = OEProjectUtil.getCompilationUnit(filePath, -1, expandIncludes, true);
					container = createCodeContainer(key, compilationUnit);
				}
			}
		}
		
		return container;
	}
	
	/**
	 * Keeps the openContainers entry for one path current with each new AST; key is volatile and
	 * cleared on dispose so a concurrent astCreated can see that disposal has started.
	 */
	private class AstListener implements IASTListener {
		
		volatile String key;
		
		public AstListener(String key) {
			this.key = key;
		}
		
		@Override
		public void aboutToDispose() {
			// The key is cleared before the maps are touched so an astCreated running now discards
			// its result. Removing the astListeners entry lets the next getAstCodeContainer
			// register a fresh listener.
			String tempKey = this.key;
			this.key = null;
			openContainers.remove(tempKey);
			astListeners.remove(tempKey);
		}
		
		@Override
		public void astCreated(IASTNode root) {
			String tempKey = this.key;
			
			if (tempKey == null) {
				return;
			}
			
			if (root == null) {
				return;
			}
			
			// Remove the old container...
			openContainers.remove(tempKey);
			
			if (root instanceof ICompilationUnit) {
				ICodeContainerInfo container = createCodeContainer(tempKey, (ICompilationUnit) root);
				if (container != null) {
					// Add it again...
					openContainers.put(tempKey, container);
					
					// Now, if the we are about to dispose,
					// remove it again....
					if (this.key == null) {
						// Covers aboutToDispose running between the key check above and the put,
						// which would otherwise leave a container for a disposed AST.
						openContainers.remove(tempKey);
					}
				}
			}
		}
		
	}
	
	/**
	 * Class files, as judged by OEProjectUtil.isClass on the path, use the class reader. All other
	 * files use the procedure reader, with the result wrapped together with the file's project as
	 * its context. Both read with FULL scope, and a reader exception gives null.
	 */
	private ICodeContainerInfo createCodeContainer(String key, ICompilationUnit cu) {
		ICodeContainerInfo container = null;
		try {
			if (OEProjectUtil.isClass(new Path(key))) {
				// We have a class...
				ASTClassCodeReader classCodeReader = new ASTClassCodeReader(cu);
				container = classCodeReader.readFileContent(new Path(key), BuildScope.FULL);
			}
			else {
				ASTProcedureCodeReader procedureReader = new ASTProcedureCodeReader(cu);
				container = procedureReader.readFileContent(new Path(key), BuildScope.FULL);
				
				IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(OEProjectUtil.getResource(key));
				container = new ProcedureInfoWrapper((IProcedureInfo) container, (ICodeModelContext) project);
			}
		}
		catch (CodeReaderException ex) {
			// ignore
		}
		
		return container;
	}
	
	private void addOpenEditor(String filePath) {
		openEditorsPathSet.add(CodeInfoUtil.normalizePath(filePath));
	}
	
	/**
	 * The path stays marked open while any other editor reference resolves to the same path
	 * string. Only then are the normalized key and its cached container removed.
	 */
	private void removeOpenEditor(String filePath) {
		// Is this path completely gone?? --- Only remove it if all editors for
		//                                    this path are gone!!!
		IWorkbenchPage page = OEProjectUtil.getWorkBenchPage();
		if (page != null && page.getEditorReferences() != null) {
			for (IEditorReference otherEditor : page.getEditorReferences()) {
				String otherPath = getPath(otherEditor);
				if (otherPath != null && otherPath.equals(filePath)) {
					// Editor still exists --- Don't remove...
					return;
				}
			}
		}
		
		String key = CodeInfoUtil.normalizePath(filePath);
		
		openEditorsPathSet.remove(key);
		openContainers.remove(key);
	}
	
	@Override
	public boolean isModelBuilding()
	{
		return isModelBuilding;
	}

	/**
	 * set the value of isModelBuilding
	 * @param isModelBuilding
	 */
	protected void setModelBuilding(boolean isModelBuilding){
		this.isModelBuilding = isModelBuilding;
	}

	/**
	 * A method to clean up all libraries associated to this manager<br>
	 */
	public void clean()
	{
		// clean up all library info
		IPath [] paths = pathLibraryinfoManager.getAllPropaths();
		for(IPath path : paths){
			try
			{
				ILibraryInfo info = pathLibraryinfoManager.getLibraryInfo(path);
				ILibraryInfo.LibraryType libType = info.getLibraryType();
				if(ILibraryInfo.LibraryType.ProcedureLibrary.equals(libType))
				{
					if (indexFileManager.isCacheObsolete(path))
					{
						indexFileManager.deleteCachedObject(path);
					}
				}
				else
				{
					// Always do this!!!
					indexFileManager.deleteCachedObject(path);
				}
			}catch(Exception e){
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot delete index file:" + path, 20040);				
			}
		}
				
		pathLibraryinfoManager.clean();
		
		// clean the current open container.
		this.openContainers.clear();
		
		// Clear the miscellaneous caches...
		this.cacheManager.clear();
	}
	
	public void clean(IOpenEdgeProject oeProject)
	{
		// Only propath entries unshared with other projects have their index files handled, using
		// the same obsolete rule as clean().
		IPath [] pathsToRemove = pathLibraryinfoManager.getUnsharedPropaths(oeProject);
		
		for (IPath p : pathsToRemove)
		{
			ILibraryInfo.LibraryType libType = pathLibraryinfoManager.getLibraryInfo(p).getLibraryType();
			try
			{
				if(ILibraryInfo.LibraryType.ProcedureLibrary.equals(libType))
				{
					if (indexFileManager.isCacheObsolete(p))
					{
						indexFileManager.deleteCachedObject(p);
					}
				}
				else
				{
					// Always do this!!!
					indexFileManager.deleteCachedObject(p);
				}			
			}
			catch(Exception e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot delete index file:" + p, 20040);
			}
		}
		
		//clean the current open container in the given project
		Set<String> containerKeys = getContainerPathsForProject(oeProject);
		for (String s : containerKeys) {
			openContainers.remove(s);
		}
		
		// Clear the miscellaneous caches...
		this.cacheManager.clear();
	}
	
	/**
	 * Null checks let dispose run even when initialize was never called. Window and part listeners
	 * are removed first, so no editor event can refill the collections while they are cleared.
	 */
	public void dispose()
	{	
		if(PlatformUI.isWorkbenchRunning()){
			IWorkbench workbench = PlatformUI.getWorkbench();
			workbench.removeWindowListener(windowListener);
			
			IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
			for (IWorkbenchWindow workbenchWindow : windows) {
				workbenchWindow.getPartService().removePartListener(partListener);
			}
		}
		
		if(listenerManager != null) {
			listenerManager.dispose();
		}
		
		if (pathLibraryinfoManager != null) {
			pathLibraryinfoManager.clean();
		}
			
		if(openEditorsPathSet != null) {
			openEditorsPathSet.clear();
		}
		
		if(openContainers != null) {
			openContainers.clear();
		}
		
		if(astListeners != null) {
			astListeners.clear();
		}

		// clear the misc caches..
		if(cacheManager != null) {
			cacheManager.clear();
		}
		
		if(codeModeListenerList != null) {
			codeModeListenerList.clear();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelManager#getCodeModelCache()
	 */
	public CodeModelCacheManager getCodeModelCache() {
		return this.cacheManager;
	}
	
	public String toString() // added to help debug
	{
		// While this local is false, the fixed message is returned. When it is true, types and
		// procedures are listed per propath, skipping paths containing ".pl" (case-insensitive) or
		// "OpenEdge".
		final boolean printContent = false;			
		if (!printContent)
			return "CodeModelManager --- printing of content is disabled";
		
		StringBuffer codeModelStr = new StringBuffer("CodeModelManager Contents ... \n");		
		for (IPath path : pathLibraryinfoManager.getAllPropaths()){
			String portableString = path.toPortableString();
			if( portableString.toLowerCase().contains(".pl") || portableString.contains("OpenEdge") ) {
				/*Skip if path contains .pl or OpenEdge*/
				continue;
			}
			codeModelStr.append("path = " + portableString + "\n");
			LibraryInfo info = (LibraryInfo) pathLibraryinfoManager.getLibraryInfo(path);
			if (info != null) {
				final List typeInfoList = info.getAllTypes();
				for (Object typeInfoObj : typeInfoList) {
					ITypeInfo typeInfo = (ITypeInfo)typeInfoObj ;
					codeModelStr.append(typeInfo.getFullName() + "\t" +
							typeInfo.getSourceFilePath() + "\t" +
							typeInfo.getRfilePath() +
							"\n");		
				}
				final List procedureInfoList = info.getAllProcedures();
				for (Object procedureInfoObj : procedureInfoList) {
					IProcedureInfo procInfo = (IProcedureInfo) procedureInfoObj;
					codeModelStr.append(procInfo.getFullName() + "\t" +
							procInfo.getSourceFilePath() + "\t" +
							procInfo.getRfilePath() +
							"\n");		
					}
				}
			}
		
		return codeModelStr.toString();
	}
	
	/**
	 * Delegates to the add/remove manager, which received this manager in its constructor.
	 */
	public ICodeElementInfo addFileToLibrary(IResource resource, boolean checkForRcodePath){
		return addRemoveManager.addFileToLibrary(resource, checkForRcodePath);
	}
	
	protected ICodeElementInfo removeFileFromLibrary(IResource resource) {
		return addRemoveManager.removeFileFromLibrary(resource);
	}
}
