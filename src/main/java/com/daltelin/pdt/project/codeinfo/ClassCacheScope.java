package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.project.IOpenEdgeModel;
import com.daltelin.pdt.project.IPropathContainerStorage;
import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.IPropathContributorExtension2;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.NonProjectPropath;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathContainerManager;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.PlatformUI;

/**
 * Determines the list of {@link IPath} types that should be kept in the class cache.
 * 
 */
@SuppressWarnings("restriction")
public class ClassCacheScope
{
    private boolean onlyWorkspace;
    private boolean scanDlcProcedures = true;
    private boolean dlcOnNetwork = false;
    private IPath dlc;
    private IPath projectLocation;

    /**
     * Scoped class cache population for the given openedge project.
     * 
     * @param dlcLoc
     *            path of the OpenEdge install directory
     * @param dlcNwLoc
     *            whether or not the OpenEdge install directory is on the network
     * @param projectPath
     *            path of the OpenEdge project
     */
    public ClassCacheScope(IPath dlcLoc, boolean dlcNwLoc, IPath projectPath)
    {
        this(dlcLoc, dlcNwLoc, new IPath[0], projectPath);
    }

    /**
     * Scoped class cache with subset filtering capability.
     * 
     * @param dlcLoc
     *            path of the OpenEdge install directory
     * @param dlcNwLoc
     *            whether or not the OpenEdge install directory is on the network
     * @param subset
     *            the subset entries we would like to cache
     * @param projectPath
     *            path of the OpenEdge project
     */
    public ClassCacheScope(IPath dlcLoc, boolean dlcNwLoc, IPath subset[], IPath projectPath)
    {
        // Only the install path is checked here; the message names the project, but a null
        // projectPath is accepted and used later.
        if (dlcLoc == null)
        {
            throw new IllegalArgumentException("OpenEdge project object may not be null");
        }

        this.dlcOnNetwork = dlcNwLoc;
        this.dlc = dlcLoc;
        this.projectLocation = projectPath;

        // Preferences must be read before initialize, because filterResolvedPaths consults
        // onlyWorkspace and scanDlcProcedures.
        initPreferences();
        // A null subset is treated as empty, which filterSubsetPaths reads as "no subset
        // filtering".
        initialize(subset != null ? subset : new IPath[0]);
    }

    /**
     * Return the entries for the class cache scope as paths.
     * 
     * @return a list of IPath instances that needs caching
     */
    public IPath[] getEntries()
    {
        // Contributions keep propath order, so the first occurrence of a path decides its position
        // in the result.
        List<IPath> resolvedEntries = new ArrayList<>();

        for (ClassCacheContribution contribution : classCacheContributors)
        {
            resolvedEntries.addAll(contribution.getResolvedPaths());
        }

        return removeDuplicates(resolvedEntries);
    }

    /**
     * Keeps the first occurrence of each path and preserves order; contains() makes this quadratic
     * in the number of entries.
     */
    private IPath[] removeDuplicates(List<IPath> resolvedEntries)
    {
        List<IPath> deDupEntries = new ArrayList<>();
        for (IPath path : resolvedEntries)
        {
            if (!deDupEntries.contains(path))
                deDupEntries.add(path);
        }

        IPath[] deDupArray = deDupEntries.toArray(new IPath[deDupEntries.size()]);
        return deDupArray;
    }

    /**
     * Supports proc-only parsing for performance on some types of propath contributors.
     * 
     * @param path
     *            the contributed path
     * @return whether it should be scanned for procedures only
     */
    public boolean proceduresOnly(IPath path)
    {
        // True as soon as any procedures-only contributor resolved this path, even if another
        // contributor resolved it without that wish.
        for (ClassCacheContribution contribution : classCacheContributors)
        {
            if (contribution.getSourceContributor() instanceof IPropathContributorExtension2)
            {
                IPropathContributorExtension2 pce2 = (IPropathContributorExtension2)contribution.getSourceContributor();
                if (pce2.scanProceduresOnly() && contribution.getResolvedPaths().contains(path))
                    return true;
            }
        }

        return false;
    }

    /**
     * Pairs the filtered paths of one propath entry with the contributor that produced them, or
     * null when the entry is not a container.
     */
    private class ClassCacheContribution
    {
        private List<IPath> resolvedPaths;
        private IPropathContributor sourceContributor;

        /**
         * A representation of a class cache entry consisting of resolved paths and source contributor.
         * 
         * @param resolvedPaths
         *            the paths in workspace form
         * @param contributor
         *            the contributor of those paths
         */
        public ClassCacheContribution(List<IPath> resolvedPaths, IPropathContributor contributor)
        {
            this.resolvedPaths = resolvedPaths;
            this.sourceContributor = contributor;
        }

        public List<IPath> getResolvedPaths()
        {
            return resolvedPaths;
        }

        public IPropathContributor getSourceContributor()
        {
            return sourceContributor;
        }
    }

    /*
     * Certain types of IPropathContributor implement the IPropathContributorExtension2 interface, which signals their
     * wishes as to handling.
     */
    private List<IPath> filterResolvedPaths(List<IPath> resolvedPaths, IPropathContributor contributor, IPath dlc)
    {
        List<IPath> filteredPaths = new ArrayList<>();

        for (IPath path : resolvedPaths)
        {
            // A contributor whose doScan() returns false drops all of its paths.
            if (contributor instanceof IPropathContributorExtension2)
            {
                IPropathContributorExtension2 pce2 = (IPropathContributorExtension2)contributor;
                if (!pce2.doScan())
                {
                    continue;
                }
            }

            // Paths under the install directory are skipped entirely when DLC procedure scanning
            // is off.
            if (dlc.isPrefixOf(path))
            {
                if (!scanDlcProcedures)
                {
                    continue;
                }

                // A local install path is kept as is and never goes through the workspace-only
                // check below.
                if (!dlcOnNetwork)
                {
                    // handling OpenEdge without concern for network paths
                    filteredPaths.add(path);
                    continue;
                }

                // DLC path on network
                if (contributor instanceof IPropathContributorExtension2)
                {
                    IPropathContributorExtension2 pce2 = (IPropathContributorExtension2)contributor;
                    if (pce2.ignoreOnNetwork())
                    {
                        // the contributor asks to ignore this path on network
                        continue;
                    }
                }
            }

            // workbench wants only resolvable paths
            if (onlyWorkspace)
            {
                // Procedure libraries are files, so they are matched as files rather than as
                // containers.
                boolean pl = "pl".equalsIgnoreCase(path.getFileExtension());
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

                if (pl)
                {
                    if (root.findFilesForLocation(path).length > 0)
                    {
                        filteredPaths.add(path);
                    }
                    continue;
                }

                // A direct container match is tried first; the URI lookup below also finds linked
                // locations.
                if (root.getContainerForLocation(path) != null)
                {
                    filteredPaths.add(path);
                    continue;
                }

                if (root.findContainersForLocationURI(URIUtil.toURI(path.makeAbsolute())).length > 0)
                {
                    filteredPaths.add(path);
                }

                // In workspace-only mode a path that matched nothing is dropped.
                continue;
            }

            filteredPaths.add(path);
        }
        return Collections.unmodifiableList(filteredPaths);
    }

    /*
     * Class cache subset filtering: the user wants to cache only a specified set of types, whose existence in the
     * resolved paths may now be assessed.
     */
    private List<IPath> filterSubsetPaths(List<IPath> resolvedPaths, IPath subset[])
    {
        // An empty subset means every resolved path is kept; otherwise the result follows subset
        // order and keeps only subset paths that were resolved.
        if (subset.length > 0)
        {
            List<IPath> filteredPaths = new ArrayList<>();
            for (IPath path : subset)
            {
                if (resolvedPaths.contains(path))
                {
                    filteredPaths.add(path);
                }
            }
            return Collections.unmodifiableList(filteredPaths);
        }
        return resolvedPaths;
    }

    private List<ClassCacheContribution> classCacheContributors;

    private void initialize(IPath[] subsetPaths)
    {
        IPropathHandler projPropathHandler = null;
        // Inside the workbench, the project is located by comparing workspace project locations
        // with projectLocation. If none matches, the handler stays null and the next call throws
        // NullPointerException.
        if (PlatformUI.isWorkbenchRunning())
        {
            // get Eclipse project from workspace, based on the given physical location
            IOpenEdgeModel oeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
            IProject eclProject = null;
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
            for (IProject proj : projects)
            {
                if (proj.getLocation().equals(projectLocation))
                {
                    eclProject = proj;
                    break;
                }
            }
            if (eclProject != null)
            {
                projPropathHandler = oeModel.getOpenEdgeProject(eclProject).getPropathHandler();
            }
        }
        else
        {
            projPropathHandler = new NonProjectPropath(projectLocation);
        }

        PropathEntry[] propEntries = projPropathHandler.getPropathEntries();

        classCacheContributors = new ArrayList<>();
        for (PropathEntry propEntry : propEntries)
        {
            // Only entries flagged for tooling take part in the class cache.
            if (propEntry.getIncludeToolingEntry().isIncludeTooling())
            {
                // Each entry is translated alone so its paths stay tied to that entry's
                // contributor.
                IPath[] wPaths = projPropathHandler.translateEntriesToPaths(new PropathEntry[]{propEntry});
                List<IPath> resolvedPaths = Arrays.asList(wPaths);

                IPropathContributor contributor = getPropathContributorForPropathEntry(propEntry);

                // filter according to test criteria for this operation (scoped class cache)
                List<IPath> filtered = filterResolvedPaths(resolvedPaths, contributor, dlc);

                // visit for subset map
                List<IPath> subsetfiltered = filterSubsetPaths(filtered, subsetPaths);

                // Entries with no remaining paths are not recorded, so proceduresOnly never sees
                // them.
                if (subsetfiltered.size() > 0)
                {
                    ClassCacheContribution conty = new ClassCacheContribution(subsetfiltered, contributor);
                    classCacheContributors.add(conty);
                }
            }
        }
    }

    // get the contributor for the propath entry with the given ID
    private IPropathContributor getPropathContributorForPropathEntry(PropathEntry entry)
    {
        IPropathContainerStorage storage;
        if (PlatformUI.isWorkbenchRunning())
        {
            storage = OEProjectPlugin.getDefault().getPropathContainerStorage();
        }
        else
        {
            storage = new PropathContainerManager();
        }
        String kind = entry.getKind();

        // Only container ("con") entries have a contributor; every other kind yields null.
        if ("con".equalsIgnoreCase(kind))
        {
            IPropathContributor pc = storage.getContainerbyId(entry.getPath());
            if (pc != null)
                return pc;
        }
        
        return null;
    }

    private void initPreferences()
    {
        // Outside the workbench the field defaults are used: scanDlcProcedures true, onlyWorkspace
        // false.
        if (PlatformUI.isWorkbenchRunning())
        {
            String pScope = OEProjectPreferences.getPreference("propathscope");
            // Only the "@{WORK}" scope, in any case, restricts caching to workspace-resolvable
            // paths.
            onlyWorkspace = "@{WORK}".equalsIgnoreCase(pScope);
            scanDlcProcedures = OEProjectPreferences.getBoolean("cachedlcproceduresstartup");
        }
    }
}
