/*
 * Static helpers that turn ABL source files, compiled r-code files, ".pl" libraries and folders
 * into code container metadata (procedure or type info), and keep LibraryInfo objects in step with
 * it. A reader is chosen by file extension and build scope: ".r" files are read as r-code through
 * RCodeObject, ".cls" sources by a fast header scan or an AST, other sources by an AST procedure
 * reader, and libraries or folders by whole-library readers. getCodeContainer pairs a source path
 * with its r-code path and then calls createCodeContainerInfo. updateCodeContainerToLibrary and
 * removeCodeContainerFromLibrary push the results into the libraries. The remaining helpers test
 * r-file extensions and class r-code, and group or resolve PROPATH entries. Each RCodeObject
 * opened here is disposed in a finally block, while one passed in by a caller is left to the
 * caller.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.core.util.BufferedRandomAccessFile;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathResolver;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

public class CodeReaderUtil {
    
    /**
     * True only when the cache debug option is the string "true" in any letter case; a missing
     * option gives null, which equalsIgnoreCase treats as false.
     */
    protected static final boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/cache")); //$NON-NLS-1$ //$NON-NLS-2$

    
    /**
     * Builds ILibraryInfo from the given IPath
     * 
     * @param path
     * @param libs
     * @param project
     * @param procOnly
     *            <code>true</code> if we do a procedure only build.
     * @param monitor
     * @throws CodeReaderException
     */
    public static void buildContainers(IPath path, ILibraryInfo[] libs, String project, boolean procOnly, IProgressMonitor monitor)
            throws CodeReaderException
    {
        // Returns without building or flagging anything when there is no path or no library. Past
        // this check monitor must not be null, because isCanceled is called on it below.
        if (path == null || path.isEmpty() || libs == null || libs.length <= 0) {
            return;
        }
        String ext = path.getFileExtension();
        boolean buildComplete = false;
        // A ".pl" archive, matched in any letter case, is read by PLCodeReader into the first
        // library info only, and that entry must be a LibraryInfo for the cast to hold.
        if ("pl".equalsIgnoreCase(ext)) { //$NON-NLS-1$
            PLCodeReader codeReader = new PLCodeReader(path, (LibraryInfo) libs[0]);
            codeReader.buildLibrary(monitor);
            buildComplete = true;
        } else if (path.toFile().isDirectory()) {
            // Inside a running workbench, a folder that maps to exactly one accessible workspace
            // container is read through workspace resources, and that reader always gets false
            // instead of procOnly. A folder with zero or several matching containers, or an
            // inaccessible one, is read from disk as in the headless case.
            if (PlatformUI.isWorkbenchRunning()) {
                IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(path);
                if (containers.length == 1 && containers[0].isAccessible()) {
                    ResourceFolderCodeReader codeReader = new ResourceFolderCodeReader(project, libs, containers[0], false);
                    codeReader.buildLibrary(monitor);
                    buildComplete = true;
                } else {
                    FolderCodeReader codeReader = new FolderCodeReader(project, libs, path, procOnly);
                    codeReader.buildLibrary(monitor);
                    buildComplete = true;
                }
            } else {
                FolderCodeReader codeReader = new FolderCodeReader(project, libs, path, procOnly);
                codeReader.buildLibrary(monitor);
                buildComplete = true;
                
            }
        }
        // Libraries are flagged as completely built only when a reader ran and the monitor was not
        // canceled. A canceled build, or a path that is neither ".pl" nor a directory, leaves
        // every flag untouched, and every element of libs must be a LibraryInfo.
        if (!monitor.isCanceled()) {
            if (buildComplete) {
                for (ILibraryInfo libraryInfo : libs) {
                    LibraryInfo liInfo = (LibraryInfo) libraryInfo;
                    liInfo.setCompletelyBuilt(buildComplete);
                }
            }
        }
        
    }
    
    /**
     * Creates the code container info for the given information. If rCodeObject is null, the filePath is considered as the one in the
     * disk otherwise the passed rCodeObject is considered as the representation of the file already in the disk.
     * 
     * @param filePath
     * @param rCodeObject
     * @param offset
     * @param buildOptions
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo createCodeContainerInfo(String filePath, RCodeObject rCodeObject, long offset,
            BuildScope buildOptions) throws CodeReaderException
    {
        ICodeContainerInfo codeContainerInfo = null;
        // With no r-code object given, one is opened from filePath. A nonzero offset reads it from
        // that byte position through a random access file, and zero reads the file from its start.
        if (rCodeObject == null) {
            try {
                if (offset != 0L) {
                    BufferedRandomAccessFile randomAccessFile = new BufferedRandomAccessFile(new File(filePath), "r");
                    rCodeObject = new RCodeObject(randomAccessFile, offset);
                } else {
                    rCodeObject = new RCodeObject(new File(filePath));
                }
                // Classes and interfaces go to the class reader and all other r-code goes to the
                // procedure reader; both readers receive the same offset.
                if (rCodeObject.isClass() || rCodeObject.isInterface()) {
                    RClassCodeReader reader = new RClassCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = reader.readFileContent(buildOptions);
                } else {
                    RProcedureCodeReader reader = new RProcedureCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = reader.readFileContent(buildOptions);
                }
            } catch (IOException e) {
                // Every failure, including unchecked exceptions thrown while parsing r-code, is
                // wrapped in CodeReaderException so callers handle a single exception type.
                throw new CodeReaderException(e);
            } catch (RCodeReadException e) {
                throw new CodeReaderException(e);
            } catch (Exception e) {
                // Any exception during the r-code parsing should be handled
                // careful
                throw new CodeReaderException(e);
            } finally {
                // The object opened in this branch is disposed whether reading succeeded or
                // failed; it is still null here if its constructor threw.
                if (rCodeObject != null) {
                    rCodeObject.dispose();
                }
            }
        } else if (rCodeObject != null) {
            // A caller-supplied object is read the same way but is not disposed here, so the
            // caller keeps ownership and must release it.
            try {
                if (rCodeObject.isClass() || rCodeObject.isInterface()) {
                    RClassCodeReader reader = new RClassCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = reader.readFileContent(buildOptions);
                } else {
                    RProcedureCodeReader reader = new RProcedureCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = reader.readFileContent(buildOptions);
                }
            } catch (RCodeReadException e) {
                throw new CodeReaderException(e);
            } catch (IOException e) {
                throw new CodeReaderException(e);
            } catch (Exception e) {
                // Any exception during the r-code parsing should be handled
                // careful
                throw new CodeReaderException(e);
            }
        }
        return codeContainerInfo;
    }
    
    /**
     * Creates the code container info for the given absolute file path.
     * <p>
     * This code container info object should not be cached outside.
     * 
     * @param filePath
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo createCodeContainerInfo(String filePath, BuildScope scopeInfo)
            throws CodeReaderException
    {
        // Passes procOnly as false, so the name-only shortcut in the overload below is never taken
        // from here.
        return createCodeContainerInfo(filePath, false, scopeInfo);
    }
    
    /**
     * Creates the code container info for the given absolute file path.
     * <p>
     * This code container info object should not be cached outside.
     * 
     * @param filePath
     * @param procOnly
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo createCodeContainerInfo(String filePath, boolean procOnly, BuildScope scopeInfo)
            throws CodeReaderException
    {
        ICodeContainerInfo codeContainerInfo = null;
        // A null or empty path returns null without touching the disk.
        if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
            IPath path = new Path(filePath);
            String fileExt = path.getFileExtension();
            // Procedure-only partial builds skip reading file content. Class sources yield null,
            // and ".r", ".p" or ABL-content files yield a CachedProcedureInfo that carries only a
            // name and one path. Extensions are compared case-sensitively here, unlike the checks
            // further down. Example: "/w/src/foo.p" gives name "foo" with source path
            // "/w/src/foo.p", and "/w/src/foo.r" gives the same name with the r-file path set
            // instead. Any other file returns null.
            if (procOnly && scopeInfo == BuildScope.PARTIAL) {
                if ("cls".equals(fileExt)) {
                    return null;
                }
                ProcedureInfo procedure = null;
                if ("r".equals(fileExt) || "p".equals(fileExt) || OEProjectUtil.isABLContentType(filePath)) {
                    procedure = new CachedProcedureInfo();
                    procedure.setName(path.removeFileExtension().lastSegment());
                    if ("r".equals(fileExt)) {
                        procedure.setRfilePath(NamePool.getCachedValue(path.toString()));
                    } else {
                        procedure.setSourceFilePath(NamePool.getCachedValue(path.toString()));
                    }
                }
                return procedure;
            }
            // An ".r" file (any letter case) that exists on disk is read as r-code. An ".r" path
            // with no file behind it falls through to the final else branch.
            if ("r".equalsIgnoreCase(fileExt) && path.toFile().exists()) {
                RCodeObject rCodeObject = null;
                try {
                    rCodeObject = new RCodeObject(path);
                    if (rCodeObject.isClass() || rCodeObject.isInterface()) {
                        RClassCodeReader reader = new RClassCodeReader(filePath, rCodeObject);
                        codeContainerInfo = reader.readFileContent(scopeInfo);
                    } else {
                        RProcedureCodeReader reader = new RProcedureCodeReader(filePath, rCodeObject);
                        codeContainerInfo = reader.readFileContent(scopeInfo);
                    }
                } catch (IOException e) {
                    throw new CodeReaderException(e);
                } catch (RCodeReadException e) {
                    throw new CodeReaderException(e);
                } catch (Exception e) {
                    // Any exception during the r-code parsing should be handled
                    // careful
                    throw new CodeReaderException(e);
                } finally {
                    // Disposed on every exit path; it stays null if the RCodeObject constructor
                    // threw.
                    if (rCodeObject != null) {
                        rCodeObject.dispose();
                    }
                }
            } else if ("cls".equalsIgnoreCase(fileExt)) {
                // In PARTIAL scope a class source first gets the header scan, and when that throws
                // (no class name, or a name not matching the file name) the full AST reader is
                // used instead. FULL goes straight to the AST, and any other scope leaves the
                // result null.
                if (BuildScope.PARTIAL == scopeInfo)
                {
                    try {
                        FastClassSourceReader fastReader = new FastClassSourceReader();
                        codeContainerInfo = fastReader.readFileContent(path, scopeInfo);
                    } catch (CodeReaderException ce) {
                        ASTClassCodeReader classCodeReader = new ASTClassCodeReader(OEProjectUtil.getCompilationUnit(filePath, -1, true));
                        codeContainerInfo = classCodeReader.readFileContent(path, scopeInfo);
                    }
                }
                else if (BuildScope.FULL == scopeInfo)
                {
                    ASTClassCodeReader classCodeReader = new ASTClassCodeReader(OEProjectUtil.getCompilationUnit(filePath, -1, true));
                    codeContainerInfo = classCodeReader.readFileContent(path, scopeInfo);
                }
            } else {
                // Remaining files are parsed as procedures through the AST. Inside a running
                // workbench only files with ABL or SpeedScript content type qualify; outside it
                // every such path is attempted.
                if (!PlatformUI.isWorkbenchRunning() || OEProjectUtil.isABLContentType(filePath)
                        || OEProjectUtil.isSpeedScriptContentType(filePath))
                {
                    ASTProcedureCodeReader codeReader = new ASTProcedureCodeReader(OEProjectUtil.getCompilationUnit(filePath,
                            -1, false));
                    codeContainerInfo = codeReader.readFileContent(path, scopeInfo);
                }
            }
            
        }
        return codeContainerInfo;
    }

    /**
     * Maps exactly 32769 to -1 and returns every other value unchanged.
     */
    public static int getCorrectedExtent(int extent) {
        if (extent == 32769) {
            return -1;
        }
        return extent;
    }

    
    /**
     * Returns the code container information for the given IResource. 
     * @param resource
     * @param checkForRcodePath 
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo getResourceCodeContainer(IResource resource, boolean checkForRcodePath) throws CodeReaderException {
        // The source path comes from the resource's location URI. The r-code path is kept only
        // when requested, when the resource maps to one, and when that file exists on disk;
        // otherwise it stays null and only the source is read.
        String sourcePath = CodeInfoUtil.normalizePath(resource.getLocationURI().getPath());
        String rCodePath = null;
        String resource2rcode = OEProjectUtil.resource2rcode(resource);
        if(checkForRcodePath && resource2rcode != null){
            rCodePath = NamePool.getCachedValue(resource2rcode);
            if (!(new File(rCodePath)).exists()) {
                rCodePath = null;
            }
        }
        return getCodeContainer(sourcePath, rCodePath);
    }
    
    
    /**
     * Returns the code container information for the given IPath. If <code>checkForRcodePath</code> is set to true 
     * then the corresponding rcode will be used to extract the code information. 
     * 
     * @param path
     * @param checkForRcodePath
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo getCodeContainer(IPath path, boolean checkForRcodePath) throws CodeReaderException {
        String sourcePath = CodeInfoUtil.normalizePath(path.toOSString());
        String rCodePath = null;
        // The r-code lookup is skipped when the path is itself an r-file; that path is then passed
        // as the source path, and createCodeContainerInfo reads it as r-code. The resource must be
        // found in the workspace and be accessible.
        if(checkForRcodePath && !CodeReaderUtil.isRFileExtension(path)){
            IResource resource = OEProjectUtil.getResource(path);
            if(resource != null && resource.isAccessible()
                    && OEProjectUtil.resource2rcode(resource)!=null){
                rCodePath = NamePool.getCachedValue(OEProjectUtil.resource2rcode(resource));
                if (!(new File(rCodePath)).exists()) {
                    rCodePath = null;
                }
            }
        }
        return getCodeContainer(sourcePath, rCodePath);
    }
    
    /**
     * Updates the given <code>ICodeContainerInfo</code> to the given libraries. 
     * @param sourcePath
     * @param rCodePath
     * @param libs
     * @param updateIfExists
     * @throws CodeReaderException
     */
    public static void updateTheContent(String sourcePath, String rCodePath, ILibraryInfo[] libs, boolean updateIfExists) throws CodeReaderException{
        // Nothing is added to the libraries when no container could be built.
        ICodeContainerInfo codeContainerInfo = CodeReaderUtil.getCodeContainer(sourcePath, rCodePath);
        if(codeContainerInfo != null){
            CodeReaderUtil.updateCodeContainerToLibrary(codeContainerInfo, libs, updateIfExists);
        }
    }

    
    /**
     * Returns the code container information for the given source path or rcode path. 
     * @param sourcePath
     * @param rCodePath
     * @return
     * @throws CodeReaderException
     */
    public static ICodeContainerInfo getCodeContainer(String sourcePath, String rCodePath) throws CodeReaderException{
        ICodeContainerInfo codeContainerInfo = null;
        // With both paths given, r-code that CodeInfoUtil.isRFileInSyn accepts is read first, and
        // the source path is attached to the result. If reading the r-code throws, the source is
        // parsed instead and the r-code path is attached. If it returns null without throwing,
        // null is returned and the source is not read. The casts assume the readers return
        // CodeContainerInfo objects.
        if (rCodePath != null && sourcePath != null) {
            if (CodeInfoUtil.isRFileInSyn(rCodePath, sourcePath)) {
                boolean createFromSource = false;
                try {
                    codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(rCodePath, BuildScope.PARTIAL);
                } catch(CodeReaderException e) {
                    createFromSource = true;
                }
                if (codeContainerInfo != null) {
                    CodeContainerInfo container = (CodeContainerInfo) codeContainerInfo;
                    container.setSourceFilePath(sourcePath);
                } else if (createFromSource) {
                    codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(sourcePath, BuildScope.PARTIAL);
                    if (codeContainerInfo != null) {
                        CodeContainerInfo container = (CodeContainerInfo) codeContainerInfo;
                        IPath path = new Path(rCodePath);
                        container.setRfilePath(path.toString());
                    }
                }
            } else {
                // Out-of-sync r-code is never read: the source is parsed and only the r-code
                // location is recorded on the result.
                codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(sourcePath, BuildScope.PARTIAL);
                if (codeContainerInfo != null) {
                    CodeContainerInfo container = (CodeContainerInfo) codeContainerInfo;
                    IPath path = new Path(rCodePath);
                    container.setRfilePath(path.toString());
                }
            }
        } else if (sourcePath != null) {
            // With only one path given, that file alone is read in PARTIAL scope; with neither,
            // the result is null.
            codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(sourcePath, BuildScope.PARTIAL);
        } else if (rCodePath != null) {
            codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(rCodePath, BuildScope.PARTIAL);
        }
        return codeContainerInfo;
    }
    
    /**
     * Returns the src path from the given r-code
     * 
     * @param resource
     * @return
     */
    public static String getSrcPathForRFile(IResource resource) {
        // Only r-files are opened, and any other resource returns null, as does r-code without
        // debug information.
        if (isRFileExtension(resource)) {
            RCodeObject rCodeObject = null;
            try {
                rCodeObject = new RCodeObject(resource.getLocation().toFile());
                if (rCodeObject.getDebug() == null) {
                    return null;
                }
                // The first entry is returned as the relative path stored in the r-code, not as an
                // absolute location. A null or empty include list ends in the null return at the
                // bottom.
                String[] includeFiles = rCodeObject.getDebug().getRelativeIncludeFiles();
                // the first include file is the relative path name of the source file
                if(includeFiles != null && includeFiles.length > 0) {
                    String srcFileName = includeFiles[0];
                    return srcFileName;
                }
            } catch (IOException ex) {
                // IGNORE
            } catch (RCodeReadException ex) {
                // IGNORE
                return null;
            } catch (Exception ex) {
                // IGNORE
                return null;
            } finally {
                if (rCodeObject != null)
                rCodeObject.dispose();
            }
        }
        // Reached for non-r resources, for a missing or empty include list, and after an
        // IOException, which is caught without returning.
        return null;
    }

    
    /**
     * Updates the given ICodeContainerInfo to the library if exists. 
     * @param codeContainerInfo
     * @param libs
     * @param updateIfExists
     */
    public static void updateCodeContainerToLibrary(ICodeContainerInfo codeContainerInfo, ILibraryInfo[] libs, boolean updateIfExists) {
        // Does nothing when the container or the library array is null. Container kinds other than
        // IProcedureInfo and TypeInfo are ignored.
        if(codeContainerInfo != null && libs != null) {
            if (codeContainerInfo instanceof IProcedureInfo) {
                IPath containerPath = new Path(codeContainerInfo.getFullPath());
                for(ILibraryInfo lib : libs){
                    // A procedure is added to each LibraryInfo whose full path is a prefix of the
                    // procedure's path, as a clone that carries its folder relative to that
                    // library.
                    if(lib instanceof LibraryInfo && lib.getFullIPath().isPrefixOf(containerPath)){
                        LibraryInfo libInfo = (LibraryInfo) lib;
                        String relPath = getRelativePath(codeContainerInfo, libInfo);
                        codeContainerInfo = ((ProcedureInfo)codeContainerInfo).clone(relPath);//need to add relative path (otherwise it is added on top level)
                        libInfo.addProcedureEntry((IProcedureInfo) codeContainerInfo, updateIfExists);
                    }
                }
            } else if (codeContainerInfo instanceof TypeInfo) {
                // A type is offered to the libraries in order and stops at the first one that
                // reports it was added, so it lands in at most one library.
                for(ILibraryInfo lib : libs){
                    if(lib instanceof LibraryInfo){
                        LibraryInfo libInfo = (LibraryInfo) lib;
                        boolean addedToLibrary = libInfo.addClassEntry((ITypeInfo) codeContainerInfo, updateIfExists);
                        if(addedToLibrary){
                            break;
                        }
                    }
                }
            } 
        }
        
    }


    /**
     * Removes the given ICodeContainerInfo given IPath from the library if exists. 
     * @param path
     * @param libs
     */
    public static void removeCodeContainerFromLibrary(String path, ILibraryInfo[] libs) {
        // libs must not be null. The path is handed to each LibraryInfo, and libraries of other
        // types are skipped.
        for (ILibraryInfo lib : libs) {
            if (lib instanceof LibraryInfo) {
                LibraryInfo libInfo = (LibraryInfo) lib;
                // we do not know if this is a class or a procedure
                libInfo.removeCodeContainer(path);
            }
        }
    }
    
    /**
     * Example: with library "/w/src" and file "/w/src/pkg/sub/a.p", two leading segments match,
     * which leaves "pkg/sub/a.p"; dropping the file name and any device gives "pkg/sub". A file
     * directly in the library root gives "", as does a null path or a file outside the library.
     */
    private static String getRelativePath(ICodeContainerInfo procedureInfo, ILibraryInfo lib){
        String filePath = procedureInfo.getFullPath();
        if(filePath != null){
            IPath fileIPath = new Path(filePath);
            IPath libraryIPath = lib.getFullIPath();
            if(libraryIPath.isPrefixOf(fileIPath)){
                int segcount = fileIPath.matchingFirstSegments(libraryIPath);
                return fileIPath.removeFirstSegments(segcount).removeLastSegments(1).setDevice(null).toString();
            }
        }
        return ""; //$NON-NLS-1$
    }


    /**
     * Checks whether the given file exist has R file extension.
     * 
     * @param res
     * @return
     */
    public static boolean isRFileExtension(IResource res) {
        // Uses the workspace-relative full path, not the file system location; a null resource
        // gives false.
        if (res != null) {
            IPath path = res.getFullPath();
            return isRFileExtension(path);
        }
        return false;
    }
    
    public static boolean isRFileExtension(IPath path) {
        if(path != null){
            // Compared ignoring case, so "A.R" counts as an r-file; a path with no extension gives
            // null here and so false.
            return "r".equalsIgnoreCase(path.getFileExtension()); //$NON-NLS-1$            
        }
        return false;
    }

    
    /**
     * Determines whether a resource can be considered by the code model.
     * 
     * @param resource
     * @see OEProjectUtil#isCompilable(IResource)
     * @return whether a resource can be considered by the code model.
     */
    public static boolean canAddResourceToCodeModel(IResource resource) {
        // R-files are always accepted; any other resource must pass OEProjectUtil.isCompilable.
        if (!CodeReaderUtil.isRFileExtension(resource) && !OEProjectUtil.isCompilable(resource)) {
            return false;
        }
        return true;
    }
    
    /**
     * Checks the given file exist is a OO r file.
     * 
     * @param resource
     * @return
     */
    public static boolean isClassRFile(IResource resource) {
        if(resource != null){
            // Uses the resource's file system location, which RCodeObject then opens as a file.
            return isClassRFile(resource.getLocation());
        }
        return false;
    }
    
    /**
     * Checks the given file exist is a OO r file.
     * 
     * @param resource
     * @return
     */
    public static boolean isClassRFile(IPath resource) {
        // Only r-files are opened. The result is true only for classes, so interface r-code gives
        // false, and read failures of any kind give false (an IOException through the final
        // return).
        if (isRFileExtension(resource)) {
            RCodeObject rCodeObject = null;
            try {
                rCodeObject = new RCodeObject(resource.toFile());
                return rCodeObject.isClass();
            } catch (IOException ex) {
                // IGNORE
            } catch (RCodeReadException ex) {
                // IGNORE
                return false;
            } catch (Exception ex) {
                // IGNORE
                return false;
            } finally {
                if (rCodeObject != null) {
                    rCodeObject.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Gets the parent paths( top most parents) from the given list of paths. The top most parent can be a file
     * when <code>addFileAsTopLevelPath</code> is set; otherwise each path is added as child of its nearest stored
     * parent folder.
     * @param paths
     * @param addFileAsTopLevelPath
     * @return
     */
    public static Map<IPath, List<IPath>> getTopLevelPropaths(IPath[] paths, boolean addFileAsTopLevelPath) {
        // Arrays.asList wraps the caller's array, so sorting also reorders that array in place.
        // Sorting by string puts each path before its descendants, whose strings it prefixes, so a
        // parent is always stored before its children are reached.
        List<IPath> sortedPaths = Arrays.asList(paths);
        Collections.sort(sortedPaths, new Comparator<IPath>() {
            @Override
            public int compare(IPath o1, IPath o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        Map<IPath, List<IPath>> parents = new HashMap<IPath, List<IPath>>();
        if (sortedPaths != null && sortedPaths.size() > 0) {
            for (IPath path : sortedPaths) {
                // When the flag is set, an existing file with an extension becomes its own
                // top-level key; without the flag, files go through the same nesting as folders.
                if(path.toFile().isFile() && path.getFileExtension() != null && addFileAsTopLevelPath ){
                    parents.put(path, new ArrayList<IPath>());
                } else {
                    int segCount = path.segmentCount();
                    IPath currentParent = null;
                    // Only stored keys that exist as directories and are prefixes of the path
                    // qualify. segCount starts at the path's own segment count and drops to each
                    // lower match, so the candidate with the fewest segments (the topmost stored
                    // ancestor) wins, and a key equal to the path never qualifies.
                    for (IPath storePath : parents.keySet()) {
                        if (storePath.toFile().isDirectory() && storePath.isPrefixOf(path)) {
                            int count = storePath.matchingFirstSegments(path);
                            if (segCount > count) {
                                currentParent = storePath;
                                segCount = count;
                            }
                        }
                    }
                    // A path with no stored ancestor becomes a new key with an empty child list;
                    // any other path is appended to its ancestor's list and never becomes a key.
                    // Example: sorted "/a", "/a/b", "/c", with "/a" an existing directory, gives
                    // {"/a": ["/a/b"], "/c": []}.
                    if (currentParent == null) {
                        parents.put(path, new ArrayList<IPath>());
                    } else {
                        List<IPath> childPaths = parents.get(currentParent);
                        if (childPaths != null) {
                            childPaths.add(path);
                        }else{
                            childPaths = new ArrayList<IPath>();
                            childPaths.add(path);
                            parents.put(currentParent, childPaths);
                        }
                    }
                }
            }
        }
        return parents;
    }

    
    /**
     * Returns the default PROPATH entries of the given project, sorted by name.
     * @param project
     * @return
     */
    public static Set<IPath> getDefaultPropaths(IOpenEdgeProject project) {
        // Ordered by string form, so entries whose strings are equal collapse into one and
        // iteration follows string order.
        Set<IPath> paths = new TreeSet<IPath>(new  Comparator<IPath>(){
            @Override
            public int compare(IPath o1, IPath o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        Proversion proversion = project.getProversion();
        IPath workingDirectory = project.getRuntime().getConfiguration().getWorkingDirectory();
        // The default PROPATH is resolved for an environment entry named "all", using the
        // project's version and its runtime working directory.
        PropathEnvironmentEntry environment = new PropathEnvironmentEntry("all");
        PropathResolver propathResolver = new PropathResolver(proversion, workingDirectory, environment);
        IPropath propath = null;
        try {
            propath = propathResolver.getDefaultPropath();
        } catch (CoreException e) {
            // A resolution failure falls back to Propath.NULL_PROPATH instead of propagating the
            // CoreException.
            propath = Propath.NULL_PROPATH;
        }
        IPath[] resolvedEntries = propath.getPropathEntries();
        for (IPath path : resolvedEntries) {
            paths.add(path);
        }
        return paths;
    }

    public static IPath[] getLocalPaths(IPath[] paths) {
        List<IPath> localPaths = new ArrayList<IPath>();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // Keeps, in input order, each path that maps to at least one workspace file or container;
        // null input gives an empty array.
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                if (root.findFilesForLocation(paths[i]).length > 0
                        || root.findContainersForLocation(paths[i]).length > 0) {
                    localPaths.add(paths[i]);
                }
            }
        }
        return localPaths.toArray(new IPath[] {});
    }

}
