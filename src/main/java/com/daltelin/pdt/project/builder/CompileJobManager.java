package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Starts compiles from Eclipse jobs and notifies build and problem listeners.
 * 
 */
public class CompileJobManager {
    
    public enum BuildEventType {
        COMPILE_FILE,
        CLEAN_PROJECT,
        ADD_FILE,
        REMOVE_FILE
    }
    
    /** Collection of build listeners used to create reports from builds **/
    private final List<IBuildListener> buildListeners = new ArrayList<IBuildListener>();
    
    /** List of ProblemListeners registered with CJM **/
    private final List<ProblemListener> problemListeners = new ArrayList<ProblemListener>();

    /** Listens for changes to the workspace **/
    private WorkingSetChangeListener workingSetChangeListener = new WorkingSetChangeListener(); 
    
    /** Listens to preference changes **/
    private Preferences.IPropertyChangeListener buildPropertyListener = new BuildPropertyChangeListener();
    
    // build jobs
    
    /**
     * Compiles all the resources specified in the build list.
     * 
     * @param monitor the resource monitor reporting progress.
     * @param buildList the resources to be built.
     * @param buildType The type of build
     * @throws OperationCanceledException when monitor is cancelled.
     * @throws CoreException if an error occurs during compilation.
     *    
     */
    public static void buildResourceList(IProgressMonitor monitor,
                                         Set<IFile> buildList, 
                                         int buildType) 
            throws OperationCanceledException, CoreException {
        int failedFileCount = 0;
        try{
            monitor.beginTask("Building...", buildList.size());
            for(IFile resource : buildList) { 
                ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
                // create and pass in a build state for this project
                BuildState buildState = new BuildState(buildTarget.getOpenEdgeProject());
                CompileUnit compileUnit = new CompileUnit(buildTarget, buildState);
                compileUnit.setCompileType(buildType);
                CompileBuildTargetTask buildTask = new CompileBuildTargetTask(compileUnit);
                buildTask.execute(monitor);
                failedFileCount += buildState.getFailureCount();
                // failedFileCount adds up failures across every file in the list, while the limit
                // comes from the current file's own build policy. Builds stop once the running
                // total reaches that limit; for example, a limit of 3 with files that fail 1, 0
                // and 2 times cancels after the third file.
                if (failedFileCount >= buildState.getBuildPolicy().getMaxBuildFailures()) 
                    monitor.setCanceled(true);
                // The check runs before worked(1), so a file that triggers cancellation is not
                // counted as completed progress.
                if (monitor.isCanceled()) break;
                monitor.worked(1);
            }
            // Both a user cancel and the failure limit end up here as OperationCanceledException,
            // so callers cannot tell the two apart.
            if (monitor.isCanceled())
                throw new OperationCanceledException();            
        } finally {
            // done() runs even when execute or the OperationCanceledException throws, so the
            // monitor's task is always closed.
            monitor.done();
        }
    }
    
    /**
     * Compiles a file.
     * 
     * @param file source file to be compiled.
     * @param type The type of build
     * @throws CoreException if the resource is not a file or an error occurs during compilation.
     */
    public static void compileFile(final IResource file, final int type)
            throws CoreException {

        if (file.getType() != IResource.FILE) {
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.daltelin.pdt.project", 0,
                            "Resource is not an instance of IFile", //$NON-NLS-1$
                    null));
        }
        compileFile((IFile) file, type);  
    }
        
    /**
     * Compiles a file.
     * 
     * @param file source file to be compiled
     * @param type The type of build
     * @throws CoreException if an error occurs during compilation.
     */
    public static void compileFile(final IFile file, final int type)
            throws CoreException {
        if (file == null) {
            throw new IllegalArgumentException("File object must not be null");
        }
        final CompileUnit compileUnit = new CompileUnit(file);
        compileUnit.setCompileType(type);
        
        // get the make policy:
        // - for checkRCode: skip compile types 1 and 66 unless the source changed since the last compile
        BuildState buildState = new BuildState(compileUnit.getOpenEdgeProject());
        boolean buildnew = buildState.getBuildPolicy().isCheckRCodeTimestamp();
        // When the policy checks r-code timestamps, compile types 1 and 66 always compile; any
        // other type returns without scheduling a job if the source has not changed since its last
        // compile.
        if (buildnew) {
            if (1 != type  && 
                    66 != type &&
                    !buildState.hasChangedSinceCompile(file))
                return;
        }
        
        // Create a job to run the compile
        Job scheduledJob = new Job("Compiling " + compileUnit.getFile().getName()) {
            protected IStatus run(IProgressMonitor monitor) {
                CompileJob job = null;
                job = new CompileJob(compileUnit);
                try {
                    job.compile(monitor); 
                } catch (CoreException e) {
                    return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, 
                            "Compile failed:\n" + e.getMessage(), e);
                }
                return Status.OK_STATUS;
            }
        };
        scheduledJob.setPriority(Job.SHORT);
        // A system job with SHORT priority stays out of the user's progress dialogs. The method
        // returns as soon as the job is scheduled, so the compile has not run yet when control
        // comes back to the caller.
        scheduledJob.setUser(false);
        scheduledJob.schedule();
    }

    
    /**
     * Check syntax in the specified compile unit
     *
     * @param compileUnit The compile unit to be checked 
     * @throws CoreException if an error occurs during compilation.
     */
    public static void checkSyntax(CompileUnit compileUnit) throws CoreException {
        final CompileUnit cu = compileUnit;

        // Create a job to run the compile
        Job scheduledJob = new Job("Check Syntax: " + cu.getFile().getName()){
            protected IStatus run(IProgressMonitor monitor){
                CompileJob job = null;
                job = new CompileJob(cu);
                try{
                    job.compile(monitor); 
                }
                catch (CoreException e){
                    return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, 
                            "Check Syntax failed:\n" + e.getMessage(), e);
                }
                return Status.OK_STATUS;
            }
        };
        // Unlike compileFile, this job is joined right after scheduling, so the caller blocks
        // until the syntax check finishes. If that wait is interrupted, the exception is only
        // logged and the method returns while the job may still be running.
        scheduledJob.setPriority(Job.INTERACTIVE);
        scheduledJob.schedule();
    
        try {
            scheduledJob.join();
        } catch (InterruptedException e){
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        }
    }
    
    
    /**
    * Check syntax in the buffer of the specified editor 
    *
    * @param compileUnit The compile unit to be checked
    * @param editor The ITextEditor on which to check syntax
    * @throws CoreException if an error occurs during compilation.
    */
    public static void checkSyntax(CompileUnit compileUnit, ITextEditor editor) throws CoreException{
        CompileUnit cu = compileUnit;
        
        if (cu==null
                || editor==null
                || editor.getDocumentProvider()==null
                || editor.getEditorInput()==null) 
            return;
                    
        IPath resourcePath = cu.getBuildTarget().getResourceSourcePath();
        
        // The temp copy mirrors the resource's source path under plugin state location/project
        // name. Two editors checking the same resource therefore write to the same file.
        IPath tempFile = OEProjectPlugin.getDefault().getStateLocation()
                                .append(cu.getBuildTarget().getProject().getName())
                                .append(resourcePath);
        
        boolean folderCreated = createTempFolders(tempFile);
        if (!folderCreated){
            // On any failure to prepare the temp file, the unit is marked not OK and no check
            // runs, so callers must inspect the build flag rather than expect an exception.
            cu.setBuildOK(false);
            return;
        }
        
        // Write out the contents of the buffer to our temp file
        String text;
        try{
            text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
            writeTempFile(text, tempFile, editor);
        }
        catch (Exception e){
            cu.setBuildOK(false);
            return;
        }
        
        cu.setTempFileName(tempFile);
        // Compile type 33 is set only for this buffer-based check, after the temp file name, so
        // the compile reads the saved buffer copy rather than the file on disk.
        cu.setCompileType(33);
    
        checkSyntax(cu);
    }
    
    /**
     * Creates the parent folders of the supplied temp file path in the file system 
     * if they don't exist.
     * 
     * @param tempFileName using IPath - the absolute path name of the temp file
     * @return Returns true if the folders already exist or were created, 
     * false if they cannot be created.
     */
    private static boolean createTempFolders(IPath tempFileName){
        IPath tempFolder = tempFileName.removeLastSegments(1);
        File tempDir = tempFolder.toFile();
        // mkdirs returns false when creation fails. It can also return false when another thread
        // creates the same folder at that moment, so a concurrent check may abort.
        if (!tempDir.exists())
            return tempDir.mkdirs();
        
        return true;
    }

    /**
     * Writes the given text out to the given temp file, using the editor's
     * content type charset if available.
     * 
     * @param text - the text to be written out
     * @param tempFile
     * @param editor
     * @throws IOException
     * @throws BadLocationException 
     * @throws CoreException 
     */
    private static void writeTempFile(String text, IPath tempFile,
            ITextEditor editor) throws IOException, BadLocationException,
            CoreException {
        
        OutputStream tmpStream = null;
        try {
            tmpStream = new FileOutputStream(tempFile.toFile());
            IContentType contentType = OEProjectUtil.getEditorContentType(editor);
            byte[] bytes = null;
            if (contentType != null){
                String charSet = contentType.getDefaultCharset();
                if (charSet != null){
                    bytes = text.getBytes(charSet);
                }
            }
            // If the editor has no content type, or the type has no default charset, the platform
            // default encoding is used, so the temp file may differ in encoding from the workspace
            // file.
            if (bytes == null)
                bytes = text.getBytes();
            
            tmpStream.write(bytes);
        } catch (IOException e) {
            throw e;
        } finally {
            if (tmpStream != null)
                tmpStream.close();
        }
    }
    
    /**
     * Add listeners to build events. The listener receives information in its 
     * handleEvent(BuildEvent, IProgressMonitor) method.
     * 
     * @param listener 	The listener to add.
     */
    public void addBuildListener(IBuildListener listener) {
        // Build listeners are kept free of duplicates, so a listener receives each event once.
        // Problem listeners in addListener have no such check, so a listener added twice is
        // notified twice.
        if (listener != null && !buildListeners.contains(listener))
            buildListeners.add(listener);
    }
    
    /**
     * Removes the specified build listener.
     * 
     * @param listener	The listener to remove.
     */
    public void removeBuildListener(IBuildListener listener) {    
        buildListeners.remove(listener);
    }
    
    /**
     * Add a problem listener. The listener will be informed when the problem state of 
     * any of the listed resources changes.
     *
     * @param listener the listener to add
     */
    public void addListener(ProblemListener listener) {
        if (listener != null) {
            problemListeners.add(listener);
        }
    }
    
    /**
     * Removes a problem listener.
     *
     * @param listener the listener to remove
     */
    public void removeListener(ProblemListener listener) {
        if (problemListeners.contains(listener))
            problemListeners.remove(listener);
    }
    
    /**
     * Remove all problem and build listeners and disconnect anything that has been 
     * initialised. 
     */
    public void dispose() {
        problemListeners.clear();
        buildListeners.clear();
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this.workingSetChangeListener);
        OEProjectPlugin.getDefault().getPluginPreferences().removePropertyChangeListener(this.buildPropertyListener);
    }
    
    /**
     * Class to propagate a change in a preference value.
     * 
     */
    private class BuildPropertyChangeListener implements Preferences.IPropertyChangeListener {
        /**
         * Handle event when the 'build automatically' preference is changed.
         * Add or remove the listener to workspace changes.  
         * 
         * @see Preferences.IPropertyChangeListener 
         */
        public void propertyChange(Preferences.PropertyChangeEvent event) {
            if ("BuildWSAutomatically".equals(event.getProperty())) {
                // toString() on the new value throws NullPointerException if the property is
                // removed and its new value is null.
                Boolean enabled = Boolean.valueOf(event.getNewValue().toString());
                // Adding the same listener twice is ignored by the workspace, so a repeated "true"
                // value does not register the listener more than once.
                if (enabled) {
                    ResourcesPlugin.getWorkspace().addResourceChangeListener(workingSetChangeListener);
                } else {
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(workingSetChangeListener);
                }
            }
        }
    }
    
    /**
     * Fires problem updates to listeners.
     * 
     * @param event the resource change event, cannot be null
     */
    public void updateProblems(IResourceChangeEvent event)
    {
        // Collect the resources affected by the delta and
        // inform the listeners if there are any
        Set<IResource> resourceChanges = new HashSet<IResource>(200);
        try {
            IResourceDelta delta = event.getDelta();
            if (delta != null) {
                delta.accept(new ProblemVisitor(resourceChanges));
            }
        } catch (CoreException e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        } 

        // Listeners are told only when at least one resource was collected, so marker changes that
        // are not progress markers produce no UI work.
        if (resourceChanges.size() > 0)
        {
            IResource[] changes = resourceChanges.toArray(new IResource[resourceChanges.size()]);
            fireChanges(changes, true);
        }
    }
    
    /**
     * Informs all listeners about the problem changes.
     * 
     * @param changes list of changes to tell the listeners about, cannot be null
     * @param isMarkerChange <code>true</code> if there is a marker change (as 
     * opposed to a resource change)
     */
    private void fireChanges(final IResource[] changes, final boolean isMarkerChange)
    {
        final Display display = getStandardDisplay();
        if (display != null && !display.isDisposed())
        {
            // asyncExec queues the notification on the UI thread and returns at once, so
            // updateProblems never blocks the thread that delivered the resource change event.
            display.asyncExec(new Runnable()
            {
                public void run()
                {
                    // The display can be disposed between scheduling and running this runnable,
                    // for example during workbench shutdown, so it is checked again here.
                    if (!display.isDisposed())
                    {
                        // The listener list is copied on the UI thread when the runnable executes,
                        // not when fireChanges was called, so it reflects listeners registered or
                        // removed in the meantime.
                        ProblemListener[] problemHandlers = problemListeners
                        .toArray(new ProblemListener[problemListeners.size()]);
                        for (ProblemListener curr : problemHandlers)
                        {
                            curr.problemsChanged(changes);
                        }
                        return;
                    }
                }
            });
        }
    }
    
    /**
     * Returns a Display object.
     * 
     * @return a Display object
     */
    private Display getStandardDisplay()
    {
        Display display = Display.getCurrent();
        if (display == null)
        {
            display = Display.getDefault();
        }
        return display;
    }
    
    /**
     * Class for monitoring and computing problems
     */
    private class ProblemVisitor implements IResourceDeltaVisitor
    {
        private Set<IResource> resourceChanges;
        
        /**
         * Constructs a problem visitor for computing the problem deltas
         * 
         * @param resourceChanges	set collecting the changed IResource objects
         */
        public ProblemVisitor(Set<IResource> resourceChanges)
        {
            this.resourceChanges = resourceChanges;
        }
        
		@Override
        public boolean visit(IResourceDelta delta) throws CoreException
        {
            IResource res = delta.getResource();
            // The root and accessible projects are descended into. Projects that are closed, or
            // whose open state just changed, are skipped along with their whole subtree.
            if (res.getType() == IResource.ROOT)
            {
                return true;
            } 
            else if (res.getType() == IResource.PROJECT)
            {
                if (!res.isAccessible())
                {
                    // project is closed or otherwise not accessible
                    return false;
                }
                
                if ((delta.getFlags() & IResourceDelta.OPEN) != 0)
                {
                    // project has been opened or closed
                    return false;
                }
                
                return true;
                
            } 
            else
            {
                return checkInvalidate(delta);
            }
        }

        /**
         * Checks if the delta effects any of the problems we are listening to. The collection of problems
         * is updated accordingly.
         * 
         * @param delta	the change to take into account
         * @return <code>true</code> iff the delta children needs to be inspected
         */
        private boolean checkInvalidate(IResourceDelta delta)
        {
            int kind = delta.getKind();
            IResource currentResource = delta.getResource();

        	// && binds tighter than ||, so every REMOVED delta counts, while a CHANGED delta
        	// counts only when its progress markers changed.
        	if (kind == IResourceDelta.CHANGED && isErrorDelta(delta) || kind == IResourceDelta.REMOVED)
            {
            	// The resource and each of its ancestors up to, but not including, the workspace
            	// root are recorded, so folder and project decorations refresh along with the
            	// file. Returning false stops the walk below this resource once it is recorded.
            	while(currentResource.getType() != IResource.ROOT)
            	{
            		if(!resourceChanges.contains(currentResource))
            			resourceChanges.add(currentResource);
            		currentResource = currentResource.getParent();
            	}
            	return false;
            }
            return true;
        }
        
        /**
         * Determines if the delta is relevant to us and requires marker analysis
         * 
         * @param delta	the delta to check.
         * @return	<code>true</code> if the delta might be of interest to us.
         */
        private boolean isErrorDelta(IResourceDelta delta)
        {
            if ((delta.getFlags() & IResourceDelta.MARKERS) != 0)
            {
                IMarkerDelta[] markerDeltas = delta.getMarkerDeltas();
                for (IMarkerDelta element : markerDeltas)
                {
                    if (element
                            .isSubtypeOf("com.daltelin.pdt.text.progressMarker"))
                    {
                        int kind = element.getKind();
                        if (kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED)
                        {
                            return true;
                        }
            
                        // The marker delta holds the severity from before the change and the live
                        // marker holds the current one. If either side has no severity, -1 is
                        // used, so a severity that is added or removed also counts as a change.
                        int severity = element.getAttribute(IMarker.SEVERITY, -1);
                        int newSeverity = element.getMarker()
                        .getAttribute(IMarker.SEVERITY, -1);
            
                        if (newSeverity != severity)
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Add the workspace and preference listeners to the CompileJobManager, 
     * for use when a plugin is activated.
     */
    public void initialize() {
        OEProjectPlugin.getDefault().getPluginPreferences().addPropertyChangeListener(this.buildPropertyListener);
        // At startup the workspace listener is attached only if the auto-check setting is already
        // on; later changes to that setting are handled by the preference listener added just
        // above.
        if (OEBuildUtil.isWorkingSetAutoChecked())
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this.workingSetChangeListener);
    }

    /**
     * Returns value of <code>autoBuild</code> within the workingSetChangeListener.
     * 
     * @return Returns the current setting of <code>autoBuild</code>.
     */
    public boolean isWSAutoBuild() {
        return this.workingSetChangeListener.isAutoBuild();
    }
    
    /**
     * Set the value of <code>autoBuild</code> within the workingSetChangeListener.
     * 
     * @param value the new setting of <code>autoBuild</code>
     */
    public void setWSAutoBuild(boolean value){
        this.workingSetChangeListener.setAutoBuild(value);
    }
    
    /**
     * Notify listeners of a build event.
     *  
     * @param event 		The build event to publish.  
     * @param monitor		The progress monitor passed to the listeners.
     * 
     */
    protected void publishBuildEvent (final BuildEvent event, final IProgressMonitor monitor) {
        final IBuildListener[] listeners = buildListeners.toArray(new IBuildListener[buildListeners.size()]);
        SafeRunner.run(new SafeRunnable() {
            public void run() throws Exception {
                for (IBuildListener buildListener:listeners)
                    buildListener.handleEvent(event, monitor);
            }
            public void handleException(Throwable e){
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            }
        });
    }

}
