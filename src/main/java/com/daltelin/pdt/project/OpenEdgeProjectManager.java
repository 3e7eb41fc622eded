/*
 * Keeps an OpenEdge model in step with the workspace projects that carry the progress nature, and
 * tells registered listeners when such projects are created, closed or deleted. When the workbench
 * is running, the constructor hooks two workspace listeners, and initializeProjects seeds the
 * model from the projects already present. ResourceChangeListener handles each event. On PRE_CLOSE
 * or PRE_DELETE it notifies change listeners, closes the project's editors on the UI thread, drops
 * and disposes the project, and fires a deleted event. On POST_CHANGE it adds newly opened
 * projects and may schedule a runtime start. Both listener kinds share one list, and each fire
 * method picks its recipients by interface.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.builder.RcodeDeleteListener;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Implements the workspace side of the manager; the model, the two workspace listeners and the
 * shared listener list all live for the manager's lifetime until dispose is called.
 */
public class OpenEdgeProjectManager implements IOpenEdgeProjectManager
{
    /** The OpenEdge model */
    private OpenEdgeModel                model              = new OpenEdgeModel();
    
    /** Resource change listener */
    private IResourceChangeListener      resourceChangeListener;
    
    /** Rcode delete listener */
    private IResourceChangeListener      rcodeDeleteListener;
    
    /** List of resource listeners */
    private ListenerList                 projectListeners   = new ListenerList( ListenerList.IDENTITY );

    /**
     * Constructs an <code>OpenEdgeProjectManager</code>.
     */    
    public OpenEdgeProjectManager()
    {
        // As soon as we are instantiated, make sure we are initialized.
        if ( PlatformUI.isWorkbenchRunning() )
        {
            // Without a running workbench both listener fields stay null, and dispose then skips
            // unregistering them.
            this.resourceChangeListener = createResourceChangeListener();
            this.rcodeDeleteListener = createRcodeDeleteListener();
            // The main listener is registered for exactly three event types, so resourceChanged
            // only ever sees PRE_CLOSE, PRE_DELETE or POST_CHANGE.
            ResourcesPlugin.getWorkspace().addResourceChangeListener( resourceChangeListener, IResourceChangeEvent.PRE_CLOSE
                    | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_CHANGE );
            // The rcode listener only gets POST_CHANGE and runs independently of the model
            // bookkeeping here.
            ResourcesPlugin.getWorkspace().addResourceChangeListener( rcodeDeleteListener, IResourceChangeEvent.POST_CHANGE );
        }
    }

    /**
     * Initializes model of current OpenEdge projects.
     */ 
    public void initializeProjects()
    {
        // Hook up OpenEdge projects
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for ( final IProject project : projects )
        {
            // addProject checks the nature but not whether the model already holds the project,
            // unlike the POST_CHANGE path.
            addProject( project );
        }
    }

    /**
     * ResourceChangeListener to handle opened and closed PROGRESS projects.
     */
    private class ResourceChangeListener implements IResourceChangeListener
    {
        /**
         * {@inheritDoc}
         */
        public void resourceChanged( IResourceChangeEvent event )
        {
            // For PRE_CLOSE and PRE_DELETE the event resource is the project itself. Change
            // listeners are told first, while the project is still in the model, and then control
            // falls through to removeProject below.
            int type = event.getType();
            if ( type == IResourceChangeEvent.PRE_CLOSE )
            {
                // close the project.
                IProject project = ( IProject ) event.getResource();
                IOpenEdgeProject oepeProject = model.getOpenEdgeProject( project );
                if ( oepeProject != null )
                    fireProjectClosed( oepeProject );
            }

            else if ( type == IResourceChangeEvent.PRE_DELETE )
            {
                // delete the project.
                IProject project = ( IProject ) event.getResource();
                IOpenEdgeProject oepeProject = model.getOpenEdgeProject( project );
                // A PRE_DELETE therefore reaches both listener kinds. Change listeners get
                // projectDeleted now; project listeners get projectDeleted from removeProject
                // afterwards.
                if ( oepeProject != null )
                    fireProjectDeleted2( oepeProject );
            }
            
            // Only POST_CHANGE can get here given the registration mask; this branch returns, so
            // removeProject is reached only for close and delete.
            if ( type != IResourceChangeEvent.PRE_CLOSE
                    && type != IResourceChangeEvent.PRE_DELETE )
            {
                if ( type == IResourceChangeEvent.POST_CHANGE )
                {
                    IResourceDelta delta = event.getDelta();
                    // The workspace root delta's direct children are the projects, so nested file
                    // changes are not inspected here.
                    IResourceDelta[] children = delta.getAffectedChildren();
                    for ( final IResourceDelta child : children )
                    {
                        IResource res = child.getResource();
                        final int flags = child.getFlags();
                        // Check if project was opened or its description changed
                        boolean isOpened = ( ( flags & IResourceDelta.OPEN ) != 0 ) || ( ( flags & IResourceDelta.DESCRIPTION ) != 0 );
                        if ( isOpened && res.getType() == IResource.PROJECT )
                        {
                            // A project was opened, add it to the model unless
                            // its already there.
                            IProject project = ( IProject ) res;
                            // canAddProject rejects projects that were just closed, since they are
                            // no longer accessible. The null check skips projects already
                            // modelled, for example a description change on an open project.
                            if ( canAddProject( project ) && getOpenEdgeModel().getOpenEdgeProject( project ) == null )
                            {
                                addProject( project );
                                // The model is read again because addProject may add nothing; a
                                // project whose configuration uses the workspace AVM gets no start
                                // job of its own.
                                IOpenEdgeProject openedge_project = getOpenEdgeModel().getOpenEdgeProject( project );
                                if ( openedge_project != null && openedge_project.getConfiguration() != null 
                                            && !openedge_project.getConfiguration().useWorkspaceAVM() )
                                    startAVMForProject( openedge_project );
                            }
                        }
                    }
                }
                
                // Check project modifications.
                if  ( PlatformUtil.isWindowsPlatform() ) {
                    // On Windows a fresh assembly listener is created for every POST_CHANGE event
                    // and given the same event.
                    AssemblyResourceChangeListener assemblyListener = new AssemblyResourceChangeListener();
                    assemblyListener.resourceChanged( event );
                }
                return;
            }

            // Project closed or deleted.
            IProject project = ( IProject ) event.getResource();
            // Reached only for PRE_CLOSE and PRE_DELETE, after the change listeners were notified
            // above.
            removeProject( project );
        }
    }

    /**
     * Creates <code>IResourceChangeListener</code> to handle closed PROGRESS projects.
     * 
     * @return Returns the newly created resource change listener
     */
    private IResourceChangeListener createResourceChangeListener()
    {
        return new ResourceChangeListener();
    }
    
    /**
     * Creates <code>IResourceChangeListener</code> to handle rcode references.
     * 
     * @return Returns the newly created rcode delete listener
     */
    private IResourceChangeListener createRcodeDeleteListener()
    {
        return new RcodeDeleteListener();
    }
    
    /**
     * Sheedules job to start up AVM.
     * 
     * @param oeProject
     *            OpenEdge projct to start AVM for
     */
    private void startAVMForProject( IOpenEdgeProject oeProject )
    {
        IAVMClient rt = oeProject.getRuntime();
        // A runtime that is already connected is left alone, so repeated open events schedule at
        // most one start while it is connected.
        if ( !rt.isConnected() )
        {
            IAVMOwner owner = OEProjectUtil.getAVMOwner( oeProject );
            RestartRuntimeJob startAVMJob = new RestartRuntimeJob( owner, "Start " + oeProject.getName() + " AVM" );
                                                 
            // A non-user job runs in the background without a progress dialog.
            startAVMJob.setUser( false );
            // Using the project as the scheduling rule keeps the start job from running alongside
            // other jobs that lock this project.
            startAVMJob.setRule( oeProject.getProject() );
            startAVMJob.schedule();
        }
    }

    /**
     * Returns <code>true</code> if the specified workspace project can be treated
     * as an OpenEdge project.
     * 
     * @param project
     *            The project to check.
     * @return Returns <code>true</code> if the project is accessible and has
     *         the OpenEdge nature attached, otherwise <code>false</code>.
     */
    private boolean canAddProject( IProject project )
    {
        try
        {
            // isAccessible is checked first because hasNature throws a CoreException for closed or
            // missing projects; any such exception falls through to false.
            if ( project.isAccessible() && project.hasNature( "com.daltelin.pdt.text.progressNature" ) )
                return true;
        }
        catch ( CoreException ex )
        {
            // No action
        }

        return false;
    }

    /**
     * Adds the specified workspace project to the OpenEdge model if possible.
     * 
     * @param project
     *            Workspace project
     */
    private void addProject( IProject project )
    {
        if ( canAddProject( project ) )
        {
            // The project is initialized before it enters the model, and listeners are told only
            // after it is there.
            final OEProject oeProject = new OEProject( model, project );
            oeProject.initialize();
            model.addOpenEdgeProject( oeProject );
            fireProjectCreated( oeProject );
        }
    }

    /**
     * Fires event to notify added IOpenEdgeProject.
     * 
     * @param oeProject
     */
    private void fireProjectCreated( final IOpenEdgeProject oeProject )
    {
        Object[] listeners = projectListeners.getListeners();
        // An empty listener list skips the loop entirely.
        if ( listeners == null || listeners.length <= 0 )
            return;

        for ( final Object listener : listeners )
        {
            // The list also holds change listeners, so only objects implementing
            // IOpenEdgeProjectListener receive projectCreated.
            if ( listener instanceof IOpenEdgeProjectListener )
            {
                final IOpenEdgeProjectListener l = ( IOpenEdgeProjectListener ) listener;
                // An exception from one listener is handled by SafeRunner, and the loop continues
                // with the next listener.
                SafeRunner.run( new SafeRunnable()
                {
                    public void run()
                        throws Exception
                    {
                        l.projectCreated( oeProject );
                    }
                } );
            }
        }
    }

    /**
     * Fires event to notify deleted IOpenEdgeProject.
     * 
     * @param oeProject
     */
    private void fireProjectDeleted( final IOpenEdgeProject oeProject )
    {
        // Sent to IOpenEdgeProjectListener objects from removeProject, after the project has left
        // the model and been disposed; fireProjectDeleted2 is the change-listener counterpart
        // fired before removal.
        Object[] listeners = projectListeners.getListeners();
        if ( listeners == null || listeners.length <= 0 )
            return;

        for ( final Object listener : listeners )
        {
            if ( listener instanceof IOpenEdgeProjectListener )
            {
                final IOpenEdgeProjectListener l = ( IOpenEdgeProjectListener ) listener;
                SafeRunner.run( new SafeRunnable()
                {
                    public void run()
                        throws Exception
                    {
                        l.projectDeleted( oeProject );
                    }
                } );
            }
        }
    }

    /**
     * Fires event to notify closed IOpenEdgeProject.
     * 
     * @param oeProject
     */
    private void fireProjectClosed( final IOpenEdgeProject oeProject )
    {
        Object[] listeners = projectListeners.getListeners();
        if ( listeners == null || listeners.length <= 0 )
            return;

        for ( final Object listener : listeners )
        {
            // Closing is reported only to change listeners; project listeners learn of it through
            // the deleted event that removeProject fires afterwards.
            if ( listener instanceof IOpenEdgeProjectChangeListener )
            {
                final IOpenEdgeProjectChangeListener l = ( IOpenEdgeProjectChangeListener ) listener;
                SafeRunner.run( new SafeRunnable()
                {
                    public void run()
                        throws Exception
                    {
                        l.projectClosed( oeProject );
                    }
                } );
            }
        }
    }

    /**
     * Fires event to notify deleted IOpenEdgeProject.
     * 
     * @param oeProject
     */
    private void fireProjectDeleted2( final IOpenEdgeProject oeProject )
    {
        // Fired on PRE_DELETE before removal, so change listeners can still look the project up in
        // the model.
        Object[] listeners = projectListeners.getListeners();
        if ( listeners == null || listeners.length <= 0 )
            return;

        for ( final Object listener : listeners )
        {
            if ( listener instanceof IOpenEdgeProjectChangeListener )
            {
                final IOpenEdgeProjectChangeListener l = ( IOpenEdgeProjectChangeListener ) listener;
                SafeRunner.run( new SafeRunnable()
                {
                    public void run()
                        throws Exception
                    {
                        l.projectDeleted( oeProject );
                    }
                } );
            }
        }
    }

    /**
     * Removes the specified workspace project from the OEModel if possible.
     * Used for closed or deleted projects.
     * 
     * @param project
     *            Workspace project
     */
    private void removeProject( IProject project )
    {
        // Only remove if an OE project.
        IOpenEdgeProject oeProject = model.getOpenEdgeProject( project );
        // Non-OpenEdge projects are never in the model, so closing or deleting them does nothing
        // here.
        if ( oeProject != null )
        {
            // Editors are closed first, then the project leaves the model and is disposed, and the
            // deleted event comes last, after the project is disposed.
            closeEditorReferences( project );
            model.removeOpenEdgeProject( oeProject );
            ( ( OEProject ) oeProject ).dispose();
            fireProjectDeleted( oeProject );
        }
    }

    /**
     * Closes currently opened editors for the specified openedge poject.
     * 
     * @param project
     */
    private void closeEditorReferences( IProject project )
    {
        // The open editors are collected before anything is closed, so the loop does not iterate
        // over a list that closing would change.
        List<IEditorReference> openEditorReferences = OEProjectUtil.getOpenEditorReferences();
        final List<IEditorReference> toBeCloseEditorReferences = new ArrayList<IEditorReference>();

        if ( openEditorReferences != null )
        {
            // find editor references which project belongs same project and store these editors for closing
            for ( IEditorReference editorRef : openEditorReferences )
            {
                try
                {
                    IEditorInput editorInput = editorRef.getEditorInput();
                    if ( editorInput != null )
                    {
                        // Editors whose input has no workspace resource, such as external files,
                        // are never closed here.
                        IResource resource = editorInput.getAdapter( IResource.class );
                        if ( resource != null && project.equals( resource.getProject() ) )
                            toBeCloseEditorReferences.add( editorRef );
                    }
                }
                catch ( PartInitException e )
                {
                    // An editor whose input cannot be fetched is logged and left open, and the
                    // scan moves on to the next one.
                    OECommonServicesPlugin.log( e, "com.daltelin.pdt.project", "Unable to fetch the editor input", 20040 );
                }
            }

            // close closeable editor references.
            Runnable closeEditor = new Runnable()
            {
                public void run()
                {
                    IWorkbenchPage wbPage = OEProjectUtil.getWorkBenchPage();
                    if ( wbPage != null )
                        wbPage.closeEditors( toBeCloseEditorReferences.toArray( new IEditorReference[ 0 ] ), true );
                }
            };

            // syncExec blocks the resource event thread until the UI thread has closed the
            // editors. Passing true to closeEditors lets the workbench offer to save dirty
            // editors; it runs even when nothing matched.
            Display.getDefault().syncExec( closeEditor );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addOpenEdgeProjectListener( IOpenEdgeProjectListener listener )
    {
        // Both listener kinds go into one identity-based list, so an object registered through
        // both add methods is stored once, and removing it through either method removes it for
        // both roles.
        projectListeners.add( listener );
    }

    /**
     * {@inheritDoc}
     */
    public void removeOpenEdgeProjectListener( IOpenEdgeProjectListener listener )
    {
        projectListeners.remove( listener );
    }

    /**
     * {@inheritDoc}
     */
    public void addOpenEdgeProjectChangeListener( IOpenEdgeProjectChangeListener listener )
    {
        projectListeners.add( listener );
    }

    /**
     * {@inheritDoc}
     */
    public void removeOpenEdgeProjectChangeListener( IOpenEdgeProjectChangeListener listener )
    {
        projectListeners.remove( listener );
    }
    
    /**
     * Removes the workspace listeners, clears the project listeners and
     * disposes the model.
     */
    public void dispose()
    {
        // Remove resource change listener
        if ( resourceChangeListener != null )
        {
            // Nulling each field after unregistering makes a second dispose call harmless.
            ResourcesPlugin.getWorkspace().removeResourceChangeListener( resourceChangeListener );
            resourceChangeListener = null;
        }
        if ( rcodeDeleteListener != null )
        {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener( rcodeDeleteListener );
            rcodeDeleteListener = null;
        }
        // Clearing the list stops all further notifications, even if a workspace event is still
        // being delivered.
        projectListeners.clear();
        if (model != null) {
            model.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    public IOpenEdgeModel getOpenEdgeModel()
    {
        // Returns the same live model instance that the listeners update, not a copy.
        return model;
    }
    
}
