/*
 * Keeps the code model in step with builds, resource changes, preferences, propath edits, OTM
 * events and workbench shutdown by owning one listener of each kind and hooking them into the
 * platform. The constructor creates every listener, but only registers them through initialize
 * when a workbench is running, and dispose unregisters them. initialize registers just one of the
 * two resource change listeners, chosen by the workspace auto-build setting, and
 * BuildPropertyChangeListener swaps them when that setting changes. Each inner listener turns its
 * event into work on the shared CodeModelManager: cache removals, queued CodeModelBuildOperation
 * objects, cleans, rebuilds or saving library info.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICacheableElement;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.otm.OTM;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectListener;
import com.daltelin.pdt.project.IPropathChangeListener;
import com.daltelin.pdt.project.IPropathChangedEvent;
import com.daltelin.pdt.project.IPropathChangedEvent2;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.BuildEvent;
import com.daltelin.pdt.project.builder.CompileUnit;
import com.daltelin.pdt.project.builder.IBuildListener;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class CodeModelListenerManager
{
    /**
     * Shared target of every inner listener, which reach its cache, build manager, path library
     * info manager and index file manager through it.
     */
    private CodeModelManager codeModelManager                = null;
    private ProjectPropertyChangeListener projectPropertyChangeListener;
    private PropathChangeListener propathChangeListener;
    private IOpenEdgeProjectListener projectListener;
    /**
     * Registered with the workspace while auto-build is off; buildResourceChangeListener takes its
     * place while auto-build is on.
     */
    private IResourceChangeListener fullResouceChangeListener;
    private IResourceChangeListener buildResourceChangeListener;
    private Preferences.IPropertyChangeListener buildPropertyChangeListener;
    private OTM.IOTMListener otmListener;
    private WorkbenchListener workbenchListener;
    private IBuildListener buildListener;

    public CodeModelListenerManager(CodeModelManager codeModelManager)
    {
        this.codeModelManager = codeModelManager;
        projectPropertyChangeListener = new ProjectPropertyChangeListener();
        projectListener = new OpenEdgeProjectListener();
        propathChangeListener = new PropathChangeListener();
        fullResouceChangeListener = new CodeModelFullResourceListener(codeModelManager);
        buildResourceChangeListener = new CodeModelBuildResourceListener(codeModelManager);
        buildPropertyChangeListener = new BuildPropertyChangeListener();
        otmListener = new OTMListener();
        workbenchListener = new WorkbenchListener();
        buildListener = new BuildListener();
        // Without a running workbench the listeners exist but none is registered, so no event
        // reaches the code model.
        if (PlatformUI.isWorkbenchRunning())
        {
            initialize();
        }      
    }

    private void initialize()
    {
        // Only one resource listener is added here so each resource change is handled by one code
        // model strategy, matching the current auto-build setting.
        if (isAutoBuilding())
        {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(buildResourceChangeListener);
        }else{
            ResourcesPlugin.getWorkspace().addResourceChangeListener(fullResouceChangeListener);
        }
        OEProjectPlugin.getDefault().getBuildManager().addBuildListener(buildListener);
        OEProjectPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(projectPropertyChangeListener);
        ResourcesPlugin.getPlugin().getPluginPreferences().addPropertyChangeListener(buildPropertyChangeListener);
        OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(projectListener);
        // Only projects that exist now get the propath listener here; projects created later get
        // it in OpenEdgeProjectListener.projectCreated.
        for (IOpenEdgeProject project : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects())
        {
            OEProject oeProject = (OEProject)project;
            oeProject.getOEProjectPropathHandler().addPropathChangeListener(propathChangeListener);
        }
        OTM.getInstance().addOTMListener(otmListener);
        PlatformUI.getWorkbench().addWorkbenchListener(workbenchListener);
    }
    
    /**
     * Removes both resource listeners, because either one may be registered depending on how
     * auto-build was toggled since initialize ran.
     */
    public void dispose()
    {
        final OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
        projectPlugin.getPreferenceStore().removePropertyChangeListener(projectPropertyChangeListener);
        projectPlugin.getProjectManager().removeOpenEdgeProjectListener(projectListener);
        projectPlugin.getBuildManager().removeBuildListener(buildListener);
        for (IOpenEdgeProject project : projectPlugin.getOpenEdgeModel().getOpenEdgeProjects())
        {
            OEProject oeProject = (OEProject)project;
            oeProject.getOEProjectPropathHandler().removePropathChangeListener(propathChangeListener);
        }
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(buildResourceChangeListener);
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(fullResouceChangeListener);
        ResourcesPlugin.getPlugin().getPluginPreferences().removePropertyChangeListener(buildPropertyChangeListener);
        OTM.getInstance().removeOTMListener(otmListener);
        // PlatformUI.getWorkbench needs a running workbench, so the workbench listener is only
        // removed when one exists.
        if (PlatformUI.isWorkbenchRunning())
        {
            IWorkbench workbench = PlatformUI.getWorkbench();
            workbench.removeWorkbenchListener(workbenchListener); 
        }      
    }
    
    private boolean isAutoBuilding(){
        return ResourcesPlugin.getWorkspace().isAutoBuilding();
    }
    
    /**
     * Maps builder events onto code model work: compiled or added files are dropped from the cache
     * and queued for update, removed files are queued for removal, and a cleaned project is
     * cleaned and rebuilt.
     */
    private class BuildListener implements IBuildListener
    {
        @Override
        public void handleEvent(BuildEvent event, IProgressMonitor monitor)
        {
            switch (event.getEventType())
            {
                case COMPILE_FILE:
                case ADD_FILE: {
                    CompileUnit compileUnit = event.getCompileUnit();
                    // Only compile units whose compile type has the bit with value 2 set are
                    // handled; any other unit falls through to break without touching the code
                    // model.
                    if (compileUnit != null && (compileUnit.getCompileType() & 2) != 0)
                    {
                        IFile file = compileUnit.getFile();
                        if (file == null)
                        {
                            return;
                        }
                        // The cache is keyed by the file system path of the source file, so the
                        // stale entry is removed before the update is queued.
                        String path = file.getLocationURI().getPath();
                        codeModelManager.getCodeModelCache().removeFromCache(path);
                        // Under auto-build, the unit's previous r-code is queued for removal
                        // before the source update, but only when the r-code location lies inside
                        // the project's propath; that removal skips the r-code check, while the
                        // following source update uses it.
                        if (isAutoBuilding()){
                            IFile rcodeFile = compileUnit.getBuildTarget().getRCodeResource();
                            if (rcodeFile != null){
                                IPath rcodeLocation = compileUnit.getBuildTarget().getRCodeLocation();
                                if(codeModelManager.getCodeModelPathLibraryinfoManager().isInsidePropath(rcodeLocation, compileUnit.getOpenEdgeProject())){
                                    CodeModelBuildOperation removeRcodeOperation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FILE, rcodeFile);
                                    removeRcodeOperation.setCheckforRcode(false);
                                    codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(removeRcodeOperation);
                                }
                            }
                        }
                        CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.UPDATE, CodeModelBuildOperation.ResourceType.FILE, file);
                        buildOperation.setCheckforRcode(true);
                        codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(buildOperation);
                    }
                    break;
                }
                // A removal is queued only for files that OEProjectUtil reports as compilable;
                // other removed files leave the code model untouched.
                case REMOVE_FILE: {
                    CompileUnit compileUnit = event.getCompileUnit();
                    IFile file = compileUnit.getFile();
                    if (file == null)
                    {
                        return;
                    }
                    boolean isCompilable = OEProjectUtil.isCompilable(file);
                    if (isCompilable){
                        CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FILE, file);
                        buildOperation.setCheckforRcode(true);
                        codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(buildOperation);
                    }
                    break;
                }
                // The project's code model is cleaned first, so the rebuild that follows starts
                // from an empty state for that project.
                case CLEAN_PROJECT: {
                    codeModelManager.clean(event.getOpenEdgeProject());
                    codeModelManager.getCodeModelBuildManager().buildCodeModel(new IOpenEdgeProject[] {event.getOpenEdgeProject()});
                    break;
                }
            }
        }
    }
    
    /**
     * Listens to the plugin preference store; a change to either of the two keys below invalidates
     * the whole code model.
     */
    private class ProjectPropertyChangeListener implements IPropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            // Every other preference key is ignored; these two lead to a workspace-wide clean
            // followed by a full rebuild.
            if ("cachedlcproceduresstartup".equals(event.getProperty()) || "propathscope".equals(event.getProperty()))
            {
                codeModelManager.clean();
                codeModelManager.getCodeModelBuildManager().buildCodeModel();
            }
        }
    }
    
    private class OpenEdgeProjectListener implements IOpenEdgeProjectListener
    {
        @Override
        public void projectCreated(IOpenEdgeProject project)
        {
            // Only OEProject instances expose a propath handler, so other project types get no
            // propath listener, although a code model build is still requested for them.
            if (project instanceof OEProject){
                OEProject oeProject = (OEProject)project;
                oeProject.getOEProjectPropathHandler().addPropathChangeListener(propathChangeListener);
            }
            codeModelManager.getCodeModelBuildManager().buildCodeModel(new IOpenEdgeProject[] {project});
        }

        @Override
        public void projectDeleted(IOpenEdgeProject project)
        {
            // A deleted project is queued as one PROJECT-level REMOVE on its underlying IProject
            // instead of removing each file.
            CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.PROJECT, project.getProject());
            codeModelManager.getCodeModelBuildManager().addCodeModelBuildOperation(buildOperation);
        }
    }
    
    private class PropathChangeListener implements IPropathChangeListener
    {
        @Override
        public void propathChanged(IPropathChangedEvent event)
        {
            IProject project = null;
            IOpenEdgeProject oeProject = event.getOEProject();
            if (oeProject != null){
                project = oeProject.getProject();
            }
            // Events without an OpenEdge project, or whose project has no IProject, are ignored.
            if (project != null){
                // IPropathChangedEvent2 carries the added and removed entries, so an incremental
                // propath build runs only when at least one list is non-empty; a plain event gives
                // no detail and triggers a full build of that project.
                if (event instanceof IPropathChangedEvent2)
                {
                    IPropathChangedEvent2 event2 = (IPropathChangedEvent2)event;
                    if (CorePdtUtil.isNotEmptyOrNull(event2.getAdditions()) || CorePdtUtil.isNotEmptyOrNull(event2.getRemovals()))
                    {
                        codeModelManager.getCodeModelBuildManager().buildPropath(event);
                    }
                } else {
                    codeModelManager.getCodeModelBuildManager().buildCodeModel(new IOpenEdgeProject[] {oeProject});
                }
            }
        }
    }
    
    /**
     * Follows the workspace auto-build preference and moves the code model between its two
     * resource listeners so it matches the new setting.
     */
    private class BuildPropertyChangeListener implements org.eclipse.core.runtime.Preferences.IPropertyChangeListener
    {
        @Override
        public void propertyChange(org.eclipse.core.runtime.Preferences.PropertyChangeEvent event)
        {
            if (ResourcesPlugin.PREF_AUTO_BUILDING.equals(event.getProperty()))
            {
                // An event with a null new value leaves the current listener registration
                // unchanged.
                if (event.getNewValue() != null)
                {
                    // Boolean.valueOf on a string yields true only for "true" in any letter case,
                    // so any other value, for example "yes", counts as disabled and installs the
                    // full resource listener.
                    Boolean enabled = Boolean.valueOf(event.getNewValue().toString());
                    if (enabled)
                    {
                        // The old listener is removed before the new one is added, so the two
                        // resource listeners are never registered at the same moment.
                        ResourcesPlugin.getWorkspace().removeResourceChangeListener(fullResouceChangeListener);
                        ResourcesPlugin.getWorkspace().addResourceChangeListener(buildResourceChangeListener);
                    }else{
                        ResourcesPlugin.getWorkspace().removeResourceChangeListener(buildResourceChangeListener);
                        ResourcesPlugin.getWorkspace().addResourceChangeListener(fullResouceChangeListener);
                    }
                }
            }           
        }
    }
    
    private class OTMListener implements com.daltelin.core.otm.OTM.IOTMListener
    {
        @Override
        public void handleEvent(OTM.OTMEvent event)
        {
            // Any OTM event, whatever its kind, clears the entire code model cache.
            codeModelManager.getCodeModelCache().clear();
        }
    }

    /**
     * On shutdown the code model either saves its library info or, if code model jobs are still
     * running, discards the unfinished model.
     */
    private class WorkbenchListener implements IWorkbenchListener
    {
        @Override
        public void postShutdown(IWorkbench workbench)
        {
            // Jobs are looked up by the family "codemodeljobs"; the null check also covers a job
            // manager that returns null instead of an empty array.
            Job[] jobs = Job.getJobManager().find("codemodeljobs");
            if (jobs == null || jobs.length <= 0)
            {
                // With no code model jobs left the model is complete, so library info is handed to
                // the index file manager, which saves it only where needed.
                ILibraryInfo[] libraryInfos = codeModelManager.getCodeModelPathLibraryinfoManager().getAllLibraryInfos();
                List<ICacheableElement> librarySet = new ArrayList<ICacheableElement>();
                for (ILibraryInfo libraryInfo : libraryInfos)
                {
                    // Only LibraryInfo instances are cacheable elements here; any other
                    // ILibraryInfo implementation is skipped and not saved.
                    if (libraryInfo instanceof LibraryInfo)
                    {
                        librarySet.add((LibraryInfo)libraryInfo);
                    }
                }
                codeModelManager.getCodeModelIndexFileManager().saveObjectsIfNeeded(librarySet.toArray(new ICacheableElement[librarySet.size()]));
            }else{
                // Running jobs are cancelled and the model is cleaned rather than saved, so an
                // unfinished model is not written out.
                Job.getJobManager().cancel("codemodeljobs");
                codeModelManager.clean();
            }   
            // The build lock is deleted on both paths, after saving or after cancelling.
            codeModelManager.getCodeModelBuildManager().deleteLock();
        }

        @Override
        public boolean preShutdown(IWorkbench workbench, boolean forced)
        {
            // Always returns true, so this listener never blocks a workbench shutdown.
            return true;
        }
    }
}
