/*
 * Registers the OpenEdge code found under an Eclipse workspace resource into the library infos it
 * belongs to. buildLibrary walks the resource tree with a proxy visitor, which handles each non-r
 * source file at once and keeps aside the compiled r files it meets. A source handled during the
 * walk may resolve to an r-code path, and that path is recorded. After the walk, only r files
 * whose location was not already recorded are added, so an r file whose source was handled already
 * is not registered twice. Folders that match a library entry update the progress monitor.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class ResourceFolderCodeReader extends FolderCodeReader
{

    private final IResource resource;

    public ResourceFolderCodeReader(String project, ILibraryInfo[] libs, IResource resource, boolean procOnly)
    {
        // The folder location comes from the resource's location URI, so the resource must be
        // linked to a local file system location when this runs.
        super(project, libs, new Path(resource.getLocationURI().getPath()), procOnly);
        this.resource = resource;

    }

    @Override
    public void buildLibrary(IProgressMonitor monitor) throws CodeReaderException
    {
        // A null monitor is replaced so that the visitor can call it without checks.
        monitor = monitor == null ? new NullProgressMonitor() : monitor;

        if (resource != null && resource.isAccessible())
        {
            try
            {
                ResourceVisitor resourceVisitor = new ResourceVisitor(monitor);
                // Flags of zero request the default proxy traversal, in which hidden and phantom
                // members are not visited.
                resource.accept(resourceVisitor, 0);

                // This second pass runs only after the whole walk, so the processed set is
                // complete before r files are checked against it.
                for (IResource res : resourceVisitor.rFiles)
                {
                    // Comparison is by location string against the r-file path that the source
                    // read returned, so it relies on both using the same path form.
                    if (res != null && res.getLocation() != null
                            && !resourceVisitor.processedRFiles.contains(res.getLocation().toString()))
                        updateResourceToLibraryInfo(res, false);
                }
            }
            catch (CoreException e)
            {
                throw new CodeReaderException(e);
            }
        }

    }

    /**
     * Sources pass true, so their compiled r-code path is looked for, while r files pass false.
     * The container is returned so the caller can record its r-file path.
     */
    private ICodeContainerInfo updateResourceToLibraryInfo(IResource requestResource, boolean checkForRCodePath)
            throws CodeReaderException
    {
        ICodeContainerInfo codeContainerInfo = CodeReaderUtil.getResourceCodeContainer(requestResource,
                checkForRCodePath);

        if (codeContainerInfo != null)
        {
            CodeReaderUtil.updateCodeContainerToLibrary(codeContainerInfo,
                    getEffectedLibraryInfos(requestResource.getLocation()), true);
        }
        return codeContainerInfo;
    }

    private class ResourceVisitor implements IResourceProxyVisitor
    {

        /**
         * Holds r files that are held back until the walk ends.
         */
        private final List<IResource> rFiles = new ArrayList<IResource>();

        /**
         * Holds r-code locations already covered by a handled source file.
         */
        private final Set<String> processedRFiles = new HashSet<String>();

        IProgressMonitor visitorMonitor;

        ResourceVisitor(IProgressMonitor monitor)
        {
            this.visitorMonitor = monitor;
        }

        @Override
        public boolean visit(IResourceProxy proxy) throws CoreException
        {
            // On cancel, returning false stops descending below this proxy, and every later proxy
            // also returns false at this point.
            if (visitorMonitor.isCanceled())
                return false;

            if (!proxy.isAccessible())
                return false;

            switch (proxy.getType())
            {
                case IResource.FOLDER:
                    String filePath;

                    IResource requestResource = proxy.requestResource();
                    filePath = requestResource.getLocationURI().getPath();

                    // Progress is reported only for folders that are themselves library entries,
                    // one work unit each, and every accessible folder is still descended into.
                    if (isPresentInLibsArray(libs, filePath))
                    {
                        visitorMonitor.setTaskName("Initializing OpenEdge tooling for propath entry -> "
                                + new Path(filePath).toOSString());
                        visitorMonitor.worked(1);
                    }
                    return true;

                case IResource.FILE:
                    filePath = (requestResource = proxy.requestResource()).getLocationURI().getPath();
                    IPath fileIPath = new Path(filePath);

                    // Procedure library files are skipped by extension, in any letter case.
                    if ("pl".equalsIgnoreCase(fileIPath.getFileExtension()))
                    {
                        return false;
                    }

                    if (!CodeReaderUtil.canAddResourceToCodeModel(requestResource))
                        return false;

                    if (CodeReaderUtil.isRFileExtension(requestResource))
                    {
                        rFiles.add(requestResource);
                    }
                    else
                    {
                        try
                        {
                            // Each source is read at once, and a failure is ignored so one bad
                            // file does not stop the walk.
                            ICodeContainerInfo info = updateResourceToLibraryInfo(requestResource, true);
                            if (info != null && info.getRfilePath() != null)
                                processedRFiles.add(info.getRfilePath());
                        }
                        catch (CodeReaderException e)
                        {
                            // ignore it
                        }
                    }
                    // Files have no children, so the walk never descends from here.
                    return false;

                case IResource.PROJECT:
                    // The project root is descended into, and any other resource type is not.
                    return true;
                default:
                    return false;
            }
        }

        private boolean isPresentInLibsArray(ILibraryInfo[] libs, String resourcePath)
        {
            for (ILibraryInfo lib : libs)
            {
                // Matching uses IPath equality, so the folder path must equal the library's full
                // path exactly.
                if (lib.getFullIPath().equals(new Path(resourcePath)))
                    return true;
            }
            return false;
        }

    }

}
