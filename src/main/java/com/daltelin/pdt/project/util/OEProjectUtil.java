package com.daltelin.pdt.project.util;

import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.ProjectPropath;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.StreamPropathProvider;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension4;
import org.eclipse.ui.texteditor.ITextEditor;

public class OEProjectUtil {
   private static final String OLD_CONFIG = "oldConfig";
   private static final String OEIDE_PROPERTIES_PATH = new StringBuilder().append("oeide").append(File.separator).append("properties").toString();
   private static final String CONFIG_FILE = "ide.conf";
    
   public static final String BASE_EDITOR_ID = "com.daltelin.pdt.text.editor.OEEditor";
   public static final String VISUAL_EDITOR_ID = "com.daltelin.pdt.ve.editor.visualdesigner";
   public static final String SPEEDSCRIPT_EDITOR_ID = "com.daltelin.pdt.webspeed.SpeedScriptFormEditor";
   
   public static IFile findFileForLocation(IProject suggestedProject, IPath path) {
      IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(path.toFile().toURI());
      if (files.length == 1)
         return files[0];
      else if (files.length == 0)
         return null;

      // filter by project and accessible file, return first suitable match
      IFile firstResourceInProject = null;
      IFile firstAccessible = null;
      // When several workspace files map to one location (linked folders, nested projects),
      // preference order is: accessible file in the suggested project, then any file in that
      // project, then the first accessible file elsewhere, then the first file found.
      for (IFile file : files) {
         boolean isAccessible = file.isAccessible();
         if (suggestedProject != null) {
            if (file.getProject().equals(suggestedProject)) {
               if (isAccessible) {
                  return file;
               }
               if (firstResourceInProject == null) {
                  firstResourceInProject = file;
               }
            }
            else if (firstAccessible == null && isAccessible) {
               firstAccessible = file;
            }
         }
         else if (isAccessible) {
            return file;
         }
      }
      
      if (firstResourceInProject != null)
         return firstResourceInProject;
      if (firstAccessible != null)
         return firstAccessible;
      // Reached only when two or more files exist and none qualified above, so files[0] is the
      // fallback regardless of accessibility.
      if (files.length > 0)
         return files[0];
      return null;
   }
   
   public static IContainer findContainetForLocation(Path path)
   {
   	
   	IWorkspace workspace = ResourcesPlugin.getWorkspace();
   	if (workspace == null || path == null){
   		return null;
   	}
   	
   	IWorkspaceRoot root = workspace.getRoot();
   	if (root != null) {
   		IContainer containerForLocation = root.getContainerForLocation(path);
   		if (containerForLocation != null && containerForLocation.exists())
   			return containerForLocation;
   	}
   	
   	return null;
   }

   public static boolean refreshResource(IResource resource, int depth, IProgressMonitor monitor){
   	boolean returnVal = false;
   	// The assignment inside the condition records the synchronized state: an already synchronized
   	// resource returns true without a refresh, a null resource returns false.
   	if (resource != null && !(returnVal = resource.isSynchronized(depth))){
   		try {
   			// Refresh is attempted only when out of sync; a CoreException is logged and reported
   			// as false.
   			resource.refreshLocal(depth, monitor);
   			returnVal = true;
   		} catch (CoreException e) {
   			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Unable to refresh ",20040);
   			returnVal = false;
   		}
   	}
   	return returnVal;
   }
   
   /**
    * check if this is a compilable extension
    */
   public static boolean isCompilable(IPath path) {
   	String fileExt = path.getFileExtension();
   	
   	if (fileExt == null || fileExt.length() == 0)
   		return false;

   	// Built-in extensions apply only outside a running workbench; inside it the "buildableext"
   	// preference replaces them entirely rather than adding to them.
   	String exts ="p,w,cls,pgen,html,htm";
   	if (isWorkbenchRunning())
   		exts = OEProjectPreferences.getPreference("buildableext");
   	// Matching is case-insensitive on the extension alone, so "Foo.CLS" matches "cls"; an empty
   	// preference yields one empty entry, which never matches a non-empty extension.
   	String[] sourceExtensions = exts.split(",");
			
   	for (int i=0; i<sourceExtensions.length; i++)
   		if ( sourceExtensions[i].equalsIgnoreCase(fileExt) )
   			return true;
		
   	return false;
   }
   
   /**
    * check if this is a compilable extension
    */
   public static boolean isCompilable(IResource resource) {
   	if (resource != null)
   		return isCompilable(resource.getFullPath());
   	
		return false;
   }
   
   public static boolean isInclude(IResource resource) {
   	return isInclude( resource.getFullPath() );
   }
   
   public static boolean isInclude(IPath path) {
   	
	   String fileExt = path.getFileExtension();
		
	   if (fileExt == null || fileExt.length() == 0)
	   	return false;

	   // Outside the workbench only "i" counts as an include; inside it the "includeext"
	   // preference replaces it.
	   String exts = "i";
	   
   	if (isWorkbenchRunning())
   		exts = OEProjectPreferences.getPreference("includeext");
   	
   	String[] includeExtensions = exts.split(",");
			
   	for (int i = 0; i < includeExtensions.length; i++)
   		if ( includeExtensions[i].equalsIgnoreCase(fileExt) )
   			return true;
		
   	return false;
   }
   
  
   public static String resource2rcode(IResource resource){
	   if ( isOpenEdgeProject(resource.getProject()) && resource.isAccessible() ){
		   // The cast assumes the resource is a file; a folder or project that passes the checks
		   // would throw ClassCastException.
		   ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile)resource);
		   IPath buildTargetPath = buildTarget.getRCodeLocation();
		   if (buildTargetPath == null)
			   return null;
		   return buildTargetPath.toOSString();
	   }
	   else
		   return null;	   
   }
   
   public static boolean isABLContentType(IResource res) {
	   boolean returnValue = false;
   	if (res != null && res.exists()) {
   		URI uri = res.getLocationURI();
   		returnValue = OEProjectUtil.isABLContentType(uri.getPath());
   	}
   	return returnValue;
   }

   public static boolean isSpeedScriptContentType(IResource res)
   {
      boolean returnValue = false;
      if (res != null && res.exists())
      {
         URI uri = res.getLocationURI();
         returnValue = OEProjectUtil.isSpeedScriptContentType(uri.getPath());
      }
      return returnValue;
   }
   
   public static boolean isABLContentType (String fullPath)
   {
      // Looks the base content type up once per call; the loop below walks base types, so any
      // content type derived from ABL also counts.
      IContentType ABL_CONTENT_TYPE = Platform.getContentTypeManager().getContentType("com.daltelin.pdt.text.abl");
      
      if (fullPath != null)
      {
         IContentType type = Platform.getContentTypeManager().findContentTypeFor(fullPath);
         // include all derived content types
         while (type != null)
         {
            if (ABL_CONTENT_TYPE.equals(type))
            {
               return true;
            }
            
            // walk up the base types to see if this is derived from the specified content type 
            type = type.getBaseType();
         }
         
         // not valid ABL type
         return false;
      }
      return false;      
   }   
   
   public static boolean isSpeedScriptContentType (String fullPath)
   {
      IContentType SPEEDSCRIPT_CONTENT_TYPE = Platform.getContentTypeManager().getContentType("com.daltelin.pdt.webspeed.speedscriptsource");
      boolean returnValue = false;
      if (fullPath != null)
      {
         IContentType type = Platform.getContentTypeManager().findContentTypeFor(fullPath);
         // only the SpeedScript source content type itself matches
         if (type != null && type.equals(SPEEDSCRIPT_CONTENT_TYPE))
         {
            returnValue = true;
         }
      }
         
      return returnValue;      
   }   
   
   public static boolean isRunnable (IResource resource)
   {
      if (resource instanceof IFile)
         return isRunnable(resource.getFullPath());
      
      return false;
   }
   
   public static boolean isRunnable(IPath path)
   {
      String fileExt = path.getFileExtension();
      
      if (fileExt == null || fileExt.length() == 0)
         return false;

      
      
      // Compiled r-code is runnable even though it is not a compilable extension.
      if ("r".equalsIgnoreCase(fileExt))
         return true;
      
      return isCompilable(path);
   }
   
   public static boolean isSource(IPath path) {
   	String fileExt = path.getFileExtension();
   	
   	if (fileExt == null || fileExt.length() == 0)
   		return false;

   	// Unlike isCompilable, these lookups always read preferences, so they expect the preference
   	// store to be available.
   	String exts = OEProjectPreferences.getPreference("sourceext");
   	String[] sourceExtensions = exts.split(",");
			
   	for (int i=0; i<sourceExtensions.length; i++)
   		if ( sourceExtensions[i].equalsIgnoreCase(fileExt) )
   			return true;
		
   	return false;
   }
   
   public static boolean isSource(IResource resource) {
   	if (resource != null)
   		return isSource(resource.getFullPath());
   	return false;
   }
  
   public static boolean isSpeedScript(IPath path) {
   	String fileExt = path.getFileExtension();
   	
   	if (fileExt == null || fileExt.length() == 0)
   		return false;

   	String exts = OEProjectPreferences.getPreference("speedscript");
   	String[] speedscriptExtensions = exts.split(",");
			
   	for (int i=0; i<speedscriptExtensions.length; i++)
   		if ( speedscriptExtensions[i].equalsIgnoreCase(fileExt) )
   			return true;
		
   	return false;
   }
   
   public static boolean isSpeedScript(IResource resource) {
   	if (resource != null)
   		return isSpeedScript(resource.getFullPath());
   	return false;
   }
      
   public static boolean isVisual(IPath path) {
      String fileExt = path.getFileExtension();
      
      if (fileExt == null || fileExt.length() == 0)
         return false;

      String exts = OEProjectPreferences.getPreference("visualext");
      String[] visualExtensions = exts.split(",");
         
      for (int i=0; i<visualExtensions.length; i++)
         if ( visualExtensions[i].equalsIgnoreCase(fileExt) )
            return true;
      
      return false;
   }
   
   public static boolean isVisual(IResource resource) {
      if (resource != null)
         return isVisual(resource.getFullPath());
      
      return false;
   }
   
   public static boolean isClass(IPath path) {
   	if (path != null) {
         return "cls".equalsIgnoreCase(path.getFileExtension());
      }
      
      return false;
   }
   
   public static boolean isClass(IResource resource) {
   	if (resource != null)
   		return isClass(resource.getFullPath());
   	
  		return false;
   }

   /**
    * Get the content type for the specified editor. 
    * @param editor The editor
    * @return The content type for the editor's input
    * @throws CoreException
    */
    @SuppressWarnings("deprecation")
	public static IContentType getEditorContentType(ITextEditor editor) throws CoreException
    {
       IEditorInput input = editor.getEditorInput();
       IDocumentProvider docProvider = editor.getDocumentProvider();
       return getContentType(input,docProvider);
    }    
    @SuppressWarnings("deprecation")
	public static IContentType getContentType(IEditorInput input, IDocumentProvider docProvider) throws CoreException
     {
        IContentType contentType = null;
        // Sources are tried in order: the document provider, the workspace file's content
        // description, then the text file buffer at the input's location; the first non-null wins.
        if (docProvider instanceof IDocumentProviderExtension4)
        {
           IDocumentProviderExtension4 docProv4 = (IDocumentProviderExtension4)docProvider;
           contentType = docProv4.getContentType(input);
        }
        if (contentType == null && input instanceof IFileEditorInput)
        {
           IFileEditorInput finput = (IFileEditorInput) input;
           IFile file = finput.getFile();
           IContentDescription description = file.getContentDescription();
           if (description != null)
           {
              contentType = description.getContentType();
           }
        }
        if (contentType == null)
        {
           ILocationProvider locationProvider = input.getAdapter(ILocationProvider.class);
           if (locationProvider != null)
           {
              IPath path = locationProvider.getPath(input);
              if (path != null) {

                 // Assumes a file buffer is already connected for the path; getFileBuffer returns
                 // null otherwise, which would throw here.
                 contentType = FileBuffers.getTextFileBufferManager().getFileBuffer(path).getContentType();
              }
           }
        }
        // Never returns null while the ABL content type is registered: any unresolved input is
        // treated as ABL.
        if (contentType == null) 
        {
           // Fall back to the ABL content type. 
           IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
           contentType = contentTypeManager.getContentType("com.daltelin.pdt.text.abl");
        }
        return contentType;
     }
	
	public static IResource file2resource(IProject project, String fileName){
		
		try {
			File f = new File(fileName);
			// A name that does not exist as given is retried relative to the project location;
			// only if both fail is null returned.
			if (f.exists() == false && project != null) {
				f = new File(project.getLocation() + File.separator + fileName);
			}
			
			if (f.exists() == false) {
				return null;
			}
			// The canonical path resolves "..", "." and symbolic links so the workspace lookup
			// matches the real file location.
			IPath path = new Path(f.getCanonicalPath());

			IFile file = findFileForLocation(project, path);

			if (file == null)
			{
				// the file was not found by location; try resolving the given name directly
				IPath path2 = new Path(fileName);
				if (path2.isAbsolute())
					file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path2);
				
				if (file == null)
				{
					// find relative to project location
					if (project != null)
					{
						if (project.getLocation() == null)
							path2 = new Path(project.getLocationURI().getPath());
						else
							path2 = project.getLocation();
						
						// Rebuilds the path under the project location from the trailing segments
						// of the canonical path. For project /ws/p (2 segments) and path
						// /ws/p/src/a.p (4 segments), segments 2 and 3 are appended, giving
						// /ws/p/src/a.p.
						if (path2 != null && path.segmentCount() > path2.segmentCount())
						{
							int numSegs = path2.segmentCount();
							int segsLength = path.segmentCount();
							for (int i=numSegs; i<segsLength; i++)
								path2 = path2.append(path.segment(i));
							
							// only accept the rebuilt path if it points to the same file
							if (f.equals(path2.toFile()))
								file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path2);
						}
					}
				}
			}
			

			return file;
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		
		return null;
	}	
	
	/**
	 * Get the compilation unit for a specific source code file
	 */
	public static ICompilationUnit getCompilationUnit(String filePath, long waitTime, boolean includeVisualEditor)
   {
      return getCompilationUnit(filePath, waitTime, Boolean.FALSE, includeVisualEditor);
   }
   
  /**
	   * Get the compilation unit for a specific source code file
  */
	   public static ICompilationUnit getCompilationUnit(String filePath, long waitTime, Boolean expandIncludes, boolean includeVisualEditor)
	   {
	      ICompilationUnit cu = null;
	      
	      IDocument document = OEProjectUtil.getDocument(filePath, includeVisualEditor);
	      if (document != null)
	      {
	         cu = ASTManager.getASTManager().getAST(document, waitTime);
	         // check to see if we need to re-create since AST is not ready or the expand include flag doesn't
	         // match the request
	         if (cu == null || !cu.isSynchronized() || (expandIncludes != null && cu.includesExpanded() != expandIncludes.booleanValue()))
	         {
	            // recreate the AST
	            ASTInfo lock = (ASTInfo)ASTManager.getASTManager().getLock(document);
	            IASTContext context = null;
	            // Without a lock for the document there is no project context, so an empty propath
	            // is used and includes cannot be resolved through it.
	            if (lock == null)
	            {
	               context = new PropathASTContext(Propath.EMPTY_PROPATH);
	            }
	            else
	            {
	               context = lock.getASTContext();
	            }
	         
	            // The last argument is 1 to expand includes and 0 otherwise; null expandIncludes
	            // is treated as not expanded.
	            cu = ASTManager.getASTManager().createAST(document, context, new NullProgressMonitor(), Boolean.TRUE.equals(expandIncludes) ? 1 : 0); 
	         }
	      }
	      else
	      {
	         // With no open editor document, the file is parsed from disk, so unsaved editor
	         // changes are not seen.
	         cu = ASTManager.getASTManager().createAST(new File(filePath), new PropathASTContext(Propath.EMPTY_PROPATH), new NullProgressMonitor(), Boolean.TRUE.equals(expandIncludes) ? 1 : 0); 
	      }
	      return cu;
	   }

	/**
	 * Get the compilation unit for a specific source code file
	 */
	public static ICompilationUnit getCompilationUnit(String filePath, long waitTime)
   {
      return getCompilationUnit(filePath, waitTime, Boolean.FALSE, false);
   }
   
   /**
    * Get all of the editors which reference files.
    * @return List of IEditorReference.  An empty list will be returned
   * 			if none are found.  It will NOT return null.
    */
   public static List<IEditorReference> getOpenEditorReferences() {
   	// Returns an immutable empty list when headless; callers must not add to it.
   	if (!PlatformUI.isWorkbenchRunning() )
   		return Collections.emptyList();
   	
   	IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
   	List<IEditorReference> editorReferenceList = new ArrayList<IEditorReference>();
   	if (workbenchWindows != null && workbenchWindows.length > 0) {
   		for (IWorkbenchWindow window : workbenchWindows) {
   			IWorkbenchPage[] workbenchPages = window.getPages();
   			if (workbenchPages != null && workbenchPages.length > 0) {
   				for (IWorkbenchPage page : workbenchPages) {
   					IEditorReference[] references = page.getEditorReferences();
   					if (references != null && references.length > 0) {
   						editorReferenceList.addAll(Arrays.asList(references));
   					}
   				}
   			}
   		}
		} else {
			return editorReferenceList;
		}	
   	return editorReferenceList;
   }

   /**
    * Get the active workbenchpage.
    * @return IWorkbenchPage if found or null
    */
   public static IWorkbenchPage getWorkBenchPage() {
      // The active page of the active window is preferred; otherwise the first non-null page of
      // any window is returned.
      IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchPage workBenchPage = null;
      if(workbenchWindow!=null){
         workBenchPage=workbenchWindow.getActivePage();
         if(workBenchPage!=null){
            return workBenchPage;
         }
      }

   	IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
   	if (workbenchWindows != null && workbenchWindows.length > 0) {
   		for (IWorkbenchWindow window : workbenchWindows) {
   			IWorkbenchPage[] workbenchPages = window.getPages();
   			if (workbenchPages != null && workbenchPages.length > 0) {
   				for (IWorkbenchPage page : workbenchPages) {
                  if(page!=null){
                     return page;
                  }
               }
      		}
   		}
		} else {
         return null;
      }	

      return null;
   }

   
   /**
    * Displays modal dialog for save. There will be one message for each dirty editor.
    * For each one, Yes (save) and No buttons, plus a Cancel button to abort the operation.
    * 
    * @return <b>true</b> - Save/No chosen<br/>
    *         <b>false</b> - Cancel chosen
    */
   public static boolean saveAll(IEditorPart[] dirtyEditors)
   {
		return saveAll(dirtyEditors, true);
	}

	/**
	 * Fires the saveAllEditors method of the workbench page.
	 * 
	 * @param dirtyEditors IEditorPart Array needed by the save.
	 * @param confirm boolean flag that dictates whether to prompt or not.
	 * @return <b>true</b> - Save/No chosen<br/>
	 *         <b>false</b> - Cancel chosen
	 */
	public static boolean saveAll(IEditorPart[] dirtyEditors, boolean confirm) {
   	IWorkbenchPage page = OEProjectUtil.getWorkBenchPage();
   	// An empty editor array skips the save and reports success; page.saveAllEditors acts on all
   	// dirty editors of the page, not only those passed in.
   	if (page != null && dirtyEditors.length > 0) {
   		return page.saveAllEditors(confirm);
   	}
   	// return true if no save needed
   	return true;
   }

   /**
    * Get an array of open text editors.
    * @return ITextEditor[] will return empty array if none
    */
   public static ITextEditor[] getOpenTextEditors() {
   	List<ITextEditor> editors = new ArrayList<ITextEditor>();
   	
   	List<IEditorReference> editorReferenceList = getOpenEditorReferences();
   	for (IEditorReference editorReference : editorReferenceList) {
   		// getEditor(false) does not restore editors that are not yet instantiated, so those are
   		// skipped.
   		IEditorPart editor = editorReference.getEditor(false);
   		if (editor instanceof ITextEditor)
   			editors.add((ITextEditor)editor);
   	}
   	
   	return editors.toArray(new ITextEditor[editors.size()]);
   }
   /**
    * Get Text Editor with specified path
    * @param filePath Fully Qualified path.
    * @return ITextEditor - will return null if not found.
    */
   public static ITextEditor getTextEditor(String filePath) {
      if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
   		Path fileIPath = new Path(filePath);
   	if (filePath != null){
   		ITextEditor[] textEditors = getOpenTextEditors();
   		for (ITextEditor editor : textEditors) {
   			IResource resource = editor.getEditorInput().getAdapter(IResource.class);
   			if (resource != null) {
   				// Comparison uses the raw URI path, so the argument must be an absolute file
   				// system path in the same form, with matching case and separators.
   				IPath path = new Path(resource.getLocationURI().getPath());
   				if (path.equals(fileIPath)) {
   					return editor;
   				}
   			}
   		}
   	}
      }
   	return null;
   }

   /**
    * Get ANY Open Text editor with the specified path.
    * <b>Note: Editor could be readonly</b>
    * @param filePath Path of the file to find
    * @return ITextEditor - will return null if not found
    */
   public static ITextEditor getOETextEditor(String filePath) {
      if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
   		Path fileIPath = new Path(filePath);
   	if (filePath != null){
   	   ITextEditor[] textEditors = getOpenTextEditors();
   	   for (ITextEditor editor : textEditors) {
   	      IEditorInput editorInput = editor.getEditorInput();
   			IResource resource = editorInput.getAdapter(IResource.class);
   			if (resource != null) {
   				IPath path = new Path(resource.getLocationURI().getPath());
   				if (path.equals(fileIPath)) {
   					return editor;
   				}
   			} else {
   			   // An editor input without a resource is matched through its IPathEditorInput
   			   // adapter; an input that adapts to neither is skipped.
   			   IPathEditorInput pathInput = editorInput.getAdapter(IPathEditorInput.class);
   			   IPath path = pathInput == null ? null : pathInput.getPath();
   			   if (fileIPath.equals(path)) {
   			      return editor;
   			   }
   			}
   		}
   	}
      }
   	return null;
   }

	  /**
    * Find the IDocument for the specified filename.
    * Loop through open editors to try to determine if matches.
    * It will first ask the document provider of the editor input
	 * and fall back to the text file buffer.
    * @param filePath Fully Qualified filename
    * @return IDocument if found, else null
    */
	public static IDocument getDocument(String filePath, boolean includeVisualEditor) {
		// The Path is built before the null check, so a null filePath fails here and the check
		// below is always true.
		final Path fileIPath = new Path(filePath);
		if (filePath != null) {
			final List<IEditorReference> editorReferenceList = getOpenEditorReferences();
			for (IEditorReference editorReference : editorReferenceList) {
				// Only the SpeedScript and base ABL editors are considered, plus the visual
				// designer when requested; IDs are matched by prefix for the first two and exactly
				// for the visual one.
				if (!(editorReference.getId().startsWith(SPEEDSCRIPT_EDITOR_ID)
						|| editorReference.getId().startsWith(BASE_EDITOR_ID) || (includeVisualEditor && VISUAL_EDITOR_ID
						.equals(editorReference.getId())))) {
					continue;
				}

				IEditorInput editorInput = null;
				try {
					editorInput = editorReference.getEditorInput();
				} catch (final PartInitException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
							"Unable to get the IDocument from opened editor.", 20040);
				}

				if (editorInput != null) {
					IResource resource = editorInput.getAdapter(IResource.class);
					// Inaccessible resources are skipped, so an editor on a closed project never
					// supplies the document.
					if (resource != null && resource.isAccessible()) {
						IPath path = new Path(resource.getLocationURI().getPath());
						if (path.equals(fileIPath)) {
							// ask the document provider registered for the editor input,
							// fall back to the text file buffer if it has no document
							IDocumentProvider provider = DocumentProviderRegistry.getDefault().getDocumentProvider(
									editorInput);

							if (provider != null) {
								IDocument doc = provider.getDocument(editorInput);
								if (doc == null) {
									IFile file = editorInput.getAdapter(IFile.class);
									if (file != null) {
										ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
										ITextFileBuffer fileBuffer = manager.getTextFileBuffer(file.getFullPath(),
												LocationKind.IFILE);
										if (fileBuffer != null) {
											doc = fileBuffer.getDocument();
										}
									}
								}
								// Returns the first matching editor's document even if still null;
								// matching editors later in the list are not tried.
								return doc;
							}
						}
					}
				}
			}
			return null;
		}
		return null;
	}
   
	/**
	 * Find a resource in the workspace based on a path, even if in a folder that is not accessible.
	 * @param absolutePath {@link IPath}
	 * @return {@link IResource}
	 */
	public static IResource getResource(IPath absolutePath)
	{
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(absolutePath);
		// getFileForLocation may return a resource that does not exist or is inaccessible; the
		// fallback searches every workspace file mapped to the location and keeps the first whose
		// location equals the path.
		if (resource == null || !resource.isAccessible()) {
			// is possible that the file is in a folder that is not accessible
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(absolutePath.toFile().toURI());
			if (files != null && files.length > 0) {
				for (IFile file : files) {
					if (absolutePath.toFile().toPath().equals(new File(file.getLocationURI().getPath()).toPath())) {
						resource = file;
						break;
					}
				}
			}
		}
		return resource;
	}

	/**
	 * Find a resource in the workspace based on a path, even if in a folder that is not accessible.
	 * @param absolutePath {@link IPath}
	 * @return {@link IResource}
	 */
	public static IResource getResource(String absolutePath)
	{
		IPath path = new Path(absolutePath);
		return getResource(path);
	}
	
	/**
	 * Return the Virtual AVM owner for this IOpenEdgeProject, which can be
	 * either the shared AVM or the project for non-shared VM config
	 * @param oeProject {@link IOpenEdgeProject} Can be <b>null</b>
	 * @return {@link IAVMOwner} returns null if oeProject is null
	 */
	public static IAVMOwner getAVMOwner(IOpenEdgeProject oeProject) {
		IAVMOwner avmOwner = null;

		if (oeProject != null) {
			if (OEProperties.isTrue(oeProject.getProject(), "pvm_use_workspace_avm"))
				avmOwner = SharedAVM.getInstance();
			else
				avmOwner = oeProject;
		}

		return avmOwner;
	}
  
	  /**
    * Get the resource from the reference path, could be a project
    * or simple folder
    */
   public static IResource getResourceFromReference(IPath path){
	   IResource resource = null;
	   // A path with a device (for example a drive letter) is a file system path, not a workspace
	   // reference, and gives null.
	   if(path.getDevice()==null){
		   // A single segment names a project; more segments name a folder. Neither is checked for
		   // existence.
		   if(path.segmentCount()==1){
			   resource = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
		   }else{
			   resource = ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
		   }
	   }
   
	   return resource;
   }

	/**
    * Retrieve the source path of the resource from its build target.
    */
	public static IPath getResourceSourcePath(IResource resource){
		ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile)resource);
		return buildTarget.getResourceSourcePath();
	   }
	
	/**
	 * Global event publisher for the specified editorInput
	 * @param editorInput
	 * @param eventType
	 */
	public static void publishEvent(IEditorInput editorInput, String eventType){
		IResource resource = null;
		if (editorInput instanceof IFileEditorInput) {
			resource = ((IFileEditorInput) editorInput).getFile();
		}
		if (resource != null && resource.isAccessible()) {
			String sourcefile = null;
			
			// Resources without a local location (non-local file systems) are identified by their
			// URI string instead.
			if( resource.getLocation()==null)
				sourcefile = resource.getLocationURI().toString();
			else
				sourcefile=resource.getLocation().toString(); 

			IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource);
			if(oeproject!=null) oeproject.publishEvent(eventType,sourcefile,null);
			
			}
	}

	/**
	 * Creates resource's temporary local copy inside OEIDE,
	 * it may have some changes that has not been saved in the File System yet.
	 * @param resource
	 * @param doc
	 * @return path of the temporary file
	 * @throws InvocationTargetException
	 */
	public static IPath createTempFile(IFile resource, IDocument doc) throws InvocationTargetException {
		// create the temp file with the same path as the source one
		IPath resourcePath = getResourceSourcePath(resource);
		IPath tempFile = 
			OEProjectPlugin.getDefault()
						   .getStateLocation()
						   .append(resource.getProject().getName())
						   .append(resourcePath);
		boolean folderCreated = createTempFolders(tempFile);
		if (!folderCreated) {
			throw new InvocationTargetException(new Exception("Failed to create temporary file " + tempFile.toOSString()));
		}
        // get the content of the document
		String text = "";
		if (doc != null) {
			text = doc.get();
		}
		try {
			// Text is encoded with the resource's charset so the copy compiles with the same
			// encoding as the original.
			writeTempFile(text, tempFile, resource.getCharset());
			return tempFile;
		} catch (Exception e) {
			throw new InvocationTargetException(e, "Failed to create temporary file " + tempFile.toOSString());
		}
	}

	/**
	 * Creates corresponding folders inside the state location, to create correspondent tempFile 
	 * to a source one inside the location given by tempFileName
	 * @param tempFileName
	 * @return true if the folders exist or were created
	 */
	private static boolean createTempFolders(IPath tempFileName) {
		IPath tempFolder = tempFileName.removeLastSegments(1);
		File tempDir = tempFolder.toFile();
		if (!tempDir.exists()) {
			// mkdirs returns false if any folder could not be created, which makes createTempFile
			// throw.
			return tempDir.mkdirs();
		}
		return true;
	}
	
	/**
	 * Writes the text to the temp file, creating or replacing it
	 * @param text
	 * @param tempFile
	 * @param charSet
	 * @throws IOException
	 * @throws BadLocationException
	 * @throws CoreException
	 */
	private static void writeTempFile(String text, IPath tempFile, String charSet)
			throws IOException, BadLocationException, CoreException {
		OutputStream tmpStream = null;
		try {
			// FileOutputStream truncates an existing temp file, so the previous content is
			// replaced.
			tmpStream = new FileOutputStream(tempFile.toFile());
			byte[] bytes = text.getBytes(charSet);
			tmpStream.write(bytes);
		} catch (IOException e) {
			throw e;
		} finally {
			if (tmpStream != null) {
				tmpStream.close();
			}
		}
	}
	
	/**
	 * Delete a statelocationFile with guid and file extension
	 * @param dbGuid - database guid
	 * @param fileType - file extension
	 */
	public static void deleteStateLocationFile(String dbGuid, String fileType)
	{
		File dbfile = OEProjectPlugin.getDefault().getStateLocation().append(dbGuid+"."+fileType).toFile();
		if( dbfile.exists() )
			dbfile.delete();
	}

	/**
    * @param project
    * @return boolean when the project is accessible & has OpenEdge nature. 
    * 					It returns false if either of these conditions fail.
    */
	public static boolean isOpenEdgeProject(IProject project){
		// Closed or missing projects report false without consulting natures; a CoreException from
		// the nature check also gives false.
		if(project.isAccessible()){
			try {
				return project.hasNature("com.daltelin.pdt.text.progressNature");
			} catch (CoreException e) {
				return false;
			}
		}else
			return false;
	}
	
	/**
    * @param qualifiedName
    * @param typeInfo
    * @return true if the type's full name equals the qualified name
    */
	public static boolean isQualifiedNameExactMatch(String qualifiedName, ITypeInfo typeInfo) {
		if (qualifiedName != null && typeInfo != null) {
			String fullname = typeInfo.getFullName();
			return qualifiedName.equals(fullname);
		} 
		return false;
	}
	
	
	/**
	 * Obtains expected destination location for a file
	 * @param project
	 * @param htmlPath
	 * @return the destination location
	 */
	private static String getGeneratedABLDestination(IOpenEdgeProject project, String htmlPath) {
		String location = null;
		// A null htmlPath becomes empty, so the result names the destination folder itself.
		htmlPath = htmlPath == null ? "" : htmlPath;
		if (project != null) {
            location = OEProperties.getProperty(project.getProject(), "generated_abl_location");
			if (location != null && location.length() > 0) {
				try {
					// A configured location that cannot be resolved is ignored and the state
					// location is used instead.
					location = ProjectPdtUtil.resolvePlatformResourceURI(location);
					return location.concat("/").concat(htmlPath);
				} catch (IOException e) {
				}
			}
		}
		// Fallback is <state>/<project>/<htmlPath>, or <state>/<htmlPath> when no project is
		// given.
		String projectName = (project != null) ? project.getName().concat("/") : "";
		return OEProjectPlugin.getDefault().getStateLocation().append(projectName + htmlPath).toString();
	}
	
	/**
     * Contains the procedure for generating the location of where the work files should 
     * be placed.  Either the project's configured generated ABL location or the plugin's
     * state location is used.
     *    
     * For a given HTML file, the work file replaces the HTML extension with ".w".
     */
 	public static String getGenerateABLLocation(IOpenEdgeProject oeproject, IFile file, String filePath) {	    	
 		// Only the file name after the last "/" is kept when no workspace file is given;
 		// backslash-separated paths keep their directories.
 		String fileName = filePath != null && filePath.contains("/") ? filePath.substring(filePath.lastIndexOf("/") + 1) : filePath; 
 		String htmlpath = file != null ? file.getProjectRelativePath().toString() : fileName;
 		String wfileLocation2 = getGeneratedABLDestination(oeproject, htmlpath);
 		IPath path = new Path(wfileLocation2);
 		// Replaces the last extension with "w": for project path web/page.html the result ends in
 		// web/page.w.
 		path = path.removeFileExtension().addFileExtension("w");
 		return path.toString();
 	}

	/**
	 *  Display information if the tty runtime console is used and set to hidden.
	 *  @param oeproject - the {@link IOpenEdgeProject} whose own or shared AVM
	 *  properties are checked.
	 */
	public static void undoHideTTYMsg(IOpenEdgeProject oeproject) {
		OEPropertyStore m_oePropertyStore = null; 
		// The project's own properties apply when its runtime is not shared; the shared AVM
		// preference store applies otherwise.
		if (!oeproject.getRuntime().isShared()) {
			m_oePropertyStore = new OEPropertyStore(oeproject.getProject());
		} else if (oeproject.getRuntime().isShared()) {
			m_oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault().getPreferenceStore(),
					"sharedavm");
		}
		if ("true".equals(m_oePropertyStore.getProperty("pvm_usetty"))
				&& "true".equals(m_oePropertyStore.getProperty("pvm_hidetty"))) {
			OEMessageUtil.messageInfo("TTY Runtime Console Is Hidden", "The TTY runtime console is hidden for the selected project. Clear the Hide TTY runtime console check box on the Project properties page or the Shared AVM preference page.");
		}
	}


	/**
	 * Read the propath entries from the project's .propath file, or the default propath if missing.
	 * @param project
	 * @throws CoreException 
	 */
	public static PropathEntry[] getExistingPropathEntries(IProject project) throws CoreException
	{
		// A missing .propath falls back to the bundled default, so a result is returned even for a
		// new project.
		IFile propathFile = project.getFile( ".propath" );
		if ( propathFile.exists() )
		{
			InputStream stream = propathFile.getContents();
			PropathEntry[] entries = getPropathFromStream( stream );
			
			// Close failures are ignored because the entries have already been read.
			if ( stream != null )
			    try {
                    stream.close();
                } catch (IOException e) {}
			
			return entries;
		}
		else
		{
			InputStream stream = ProjectPropath.class.getResourceAsStream("default.propath"); //$NON-NLS-1$
			PropathEntry[] entries = getPropathFromStream( stream );
			
			if ( stream != null )
			    try {
                    stream.close();
                } catch (IOException e) {}
			
			return entries;
		}
	}
	
    private static PropathEntry[] getPropathFromStream(InputStream stream)
            throws CoreException
    {
        StreamPropathProvider propathProvider = new StreamPropathProvider(stream);
        return propathProvider.getPropathEntries();
    }
	
   /**
    * Checks the open editors for a
    * matching path.
    * @param path
    * @return true == file exists as and Editor opened
    *         else false
    */
   public static boolean isOpenInEditor(IPath path) {
      List<IEditorReference> reference = OEProjectUtil.getOpenEditorReferences();
      for (IEditorReference editorReference : reference) {
         IEditorPart editor = editorReference.getEditor(false);
         if (editor != null) {
            // Path inputs compare file system paths, while storage inputs compare storage full
            // paths; the caller's path must match whichever form the editor uses.
            if (editor.getEditorInput() instanceof IPathEditorInput) {
               if (path != null && path.equals(((IPathEditorInput) editor.getEditorInput()).getPath())) {
                  return true;
               }
            } else if (editor.getEditorInput() instanceof IStorageEditorInput) {
               IStorage storage;
               try {
                  storage = ((IStorageEditorInput) editor.getEditorInput()).getStorage();
               } catch (CoreException e) {
                  storage = null;
               }
               if (storage != null && path != null && path.equals(storage.getFullPath())) {
                  return true;
               }
            }
         }
      }
      return false;
   }
   
   /**
    * Convert the specified path location to a path relative to the project's propath
    * 
    * @param oeProject
    * @param path
    * @return the propath relative path, or the path itself if no entry matches
    */
   public static IPath getProPathRelativePath(IOpenEdgeProject oeProject, IPath path)
   {
      IPath relativePath = null;
      int segCount = 0;
      if (oeProject != null)
      {
         // Takes the first propath entry that is a prefix of the path and stops; a later, longer
         // entry is never considered, so entry order decides the result. For entry C:/src and path
         // C:/src/a/b.p the count is 2, giving a/b.p with the device dropped.
         for (IPath entry : oeProject.getPropath().getPropathEntries()) 
         {
            if (entry.isPrefixOf(path)) 
            {
               int count = entry.matchingFirstSegments(path);
               if (segCount < count) 
               {
                  segCount = count;
                  break;
               }
            }
         }
      }
         
      // A count of zero means no entry matched (or the project is null), so the path is returned
      // unchanged, including its device.
      if (segCount != 0) {
         relativePath = path.removeFirstSegments(segCount).setDevice(null);
      }
      else {
         relativePath = path;
      }
      
      return relativePath;
   }
   /**
    * Method findResourceInWorkspace.
    * The location needs to correspond to the
    * following pattern "/project/...", that is, it
    * should start with the name of a project in the
    * workspace and the project should have the file
    * relative to its root.
    * If that doesn't exist; try to find file based on filesystem.
    * @param location
    * @return IFile
    */
   public static IFile findResourceInWorkspace(String location) {
       IFile file = null;
       IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
   	// fromOSString runs before the null check, so a null location fails here.
   	IPath path = Path.fromOSString(location);
       if (location != null) {
       	// The location is first tried as a workspace path "/project/..."; if that is not a file,
       	// it is treated as a file system location.
       	IResource resource = root.findMember(path);
           if( resource instanceof IFile ){
               file = (IFile) resource;
           }
       }
       if(file==null){
           // find matching resource already in workspace
           file = root.getFileForLocation(path);
       }
       return file;
   }
   
   /**
    * Determine if the workbench is running
    */
   public static boolean isWorkbenchRunning() {
   	return PlatformUI.isWorkbenchRunning();
   }
   
   /**
    * Method to find out if PDSOE plugin is used atop Old/New 4GL PATCH progress configuration settings
    * @return true if PDSOE is used atop Old 4GL PATCH
    */
	public static boolean isOldConfig() {
		String prov = CorePdtUtil.getDefaultProgressVersion();
		if (prov != null) {
			Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(prov);
			if (proversion != null) {
				// Reads <DLC>/oeide/properties/ide.conf; a missing file, missing key or read error
				// all yield false.
				IPath filePath = proversion.getDLC().append(OEIDE_PROPERTIES_PATH).append(CONFIG_FILE);
				File file = new File(filePath.toOSString());
				if (file.exists()) {
					Properties prop = new Properties();
					InputStream inStream = null;
					try {
						inStream = new FileInputStream(file);
						prop.load(inStream);
						String oldConfig = prop.getProperty(OLD_CONFIG, "false");
						return Boolean.parseBoolean(oldConfig);
					} catch (IOException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
												   "Error occurred while reading the oldConfig details");
					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
														   "Error occurred while closing the stream while reading the oldConfig details");
							}
						}
					}
				}
			}
		}
    	return false;
	}
}
