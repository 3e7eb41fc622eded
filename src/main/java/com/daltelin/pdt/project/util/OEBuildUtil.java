package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.builder.CleanBuildTargetTask;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ResourceWorkingSetFilter;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.progress.IProgressConstants2;

/**
 * Utility class
 */
public class OEBuildUtil {

	public static final String IS_INCLUDE_FILE_QALIFIED_NAME = "is_include_file";
	public static final String MODIFICATION_STAMP_QUALIFIED_NAME = "modificationStamp";
	public static final String WSMETA_ANNOTATION_PATTERN_STR = "<!--WSMETA\\s+(.*)\\s*-->\\s*";
	public static final Pattern WSMETA_ANNOTATION_PATTERN = Pattern
			.compile(WSMETA_ANNOTATION_PATTERN_STR);
	public static final String WSMETA_ATTRIBUTES_PATTERN_STR = "([^=]+)=\"([^\"]+)\"|(\\s+)";
	public static final Pattern WSMETA_ATTRIBUTES_PATTERN = Pattern
			.compile(WSMETA_ATTRIBUTES_PATTERN_STR);

	/**
	 * @param file - compiled file.
	 * @param project - compiled file project.
	 * @param excludedEntries - compilation excluded resources.
	 * @return true or false depends on the compilation excluded resources.
	 */
	public static boolean isCompilationRequired(IFile file, IProject project, String[] excludedEntries) {
		// Every entry is checked. A later match can only clear canCompile, except for the
		// empty-entry break above.
		List<String> excludedList = Arrays.asList(excludedEntries);
		boolean canCompile = true;
		for (String excludedEntry : excludedList) {
			excludedEntry = excludedEntry.trim();
			// An empty entry ends the scan and forces a true result, even if an earlier entry had
			// already excluded the file. Splitting an empty exclusion string gives one empty
			// entry, which is how "no exclusions" shows up here.
			if (excludedEntry.length() == 0) {
				canCompile = true;
				break;
			} else if(excludedEntry.contains("*") || excludedEntry.contains("?")) {
				// Backslashes are doubled first so a Windows-style separator in the entry stays a
				// literal character once the entry is compiled as a regex; the wildcard rewrites
				// below must come after this step.
				excludedEntry = excludedEntry.replaceAll("\\\\", "\\\\\\\\");
				// Dots in the entry are literal characters, not regex wildcards.
				excludedEntry = excludedEntry.replaceAll("\\.", "\\\\.");
				if (excludedEntry.contains("*") ) {
					excludedEntry = excludedEntry.replaceAll("\\*", ".*");
				}
				if (excludedEntry.contains("?") ) {
					// Each '?' becomes '.?', so it matches zero or one character, not exactly one.
					excludedEntry = excludedEntry.replaceAll("\\?", ".?");
				}
				Pattern pattern = Pattern.compile(excludedEntry);
				Matcher matcher = pattern.matcher(file.getFullPath().toString());
				// matches() is used, so the pattern must cover the whole full path.
				if(matcher.matches()) {
					canCompile = false;
				}
			}  else if (excludedEntry.equals(file.getFullPath().toString())
					|| file.getFullPath().toString().startsWith(excludedEntry.endsWith("/") ? excludedEntry : excludedEntry + "/")) {
				canCompile = false;
			} 
		}
		return canCompile;
	}

	/**
	 * @param file - compiled file.
	 * @param project - compiled file project.
	 * @return true or false depends on the compilation excluded resources.
	 */
	public static boolean isCompilationRequired(IFile file, IProject project) {
		String[] excludedEntries = getExcludedResources(project);
		return isCompilationRequired(file, project, excludedEntries);
	}

	/**
	 * @param resource - resource to check if it is a source tab entry.
	 * @param project - checked resource's project.
	 * @return true or false depends on whether the resource is a source tab entry.
	 */
	public static boolean isSourceTabEntry(IResource resource, IProject project) {

		OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeProject == null) {
			return false;
		}
		IPropathHandler propathHandler = oeProject.getPropathHandler();
		PropathEntry[] srcFolders = propathHandler.getPropathEntriesByKind("src");
		List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
		// For a shared runtime, only source entries that lie under this project's own path are
		// considered. Otherwise every source entry is used as it stands.
		if(oeProject.getRuntime().isShared()) {
			for (PropathEntry entry : srcFolders) {
				if (entry.getPath().startsWith(oeProject.getProject().getFullPath().toOSString())) {
					finalEntries.add(entry);
				}
			}
		} else {
			for (PropathEntry entry : srcFolders) {
				finalEntries.add(entry);
			}
		}
		for (PropathEntry entry : finalEntries) {
			// The first segment of the entry path is dropped and the remainder is rebased onto the
			// project path. For example, "@{ROOT}/src" becomes "/proj/src", and "@{ROOT}" alone
			// becomes "/proj".
			String relativePath = new Path(entry.getPath()).removeFirstSegments(1).toString();
			String sourcePath = oeProject.getProject().getFullPath().toString();
			if (relativePath.length() != 0) {
				sourcePath = sourcePath.concat("/").concat(relativePath);
			}
			// Derived or missing resources are never source entries. This check does not depend on
			// the entry, so it returns on the first pass of the loop.
			if (resource.isDerived() || !resource.exists()) {
				return false;
			}
			if (resource instanceof IFolder) {
				// A trailing '/' is added on both sides so that the folder "/proj/src" itself
				// matches, while "/proj/src2" does not match "/proj/src".
				if ((resource.getFullPath().toString() + "/")
						.startsWith(sourcePath + "/")) {
					return true;
				}
			} else if (resource instanceof IFile) {
						if (resource.getFullPath().toString().startsWith(sourcePath + "/")) {
							return true;
						} 
				}
		}

		return false;
	}


	/**
	 * @param project - project whose source tab excluded resources are collected.
	 * @return array of compilation excluded resource entries
	 */
	public static String[] getExcludedResources(IProject project) {
		// There is no null check here, unlike isSourceTabEntry, so a project without an OpenEdge
		// model fails with a NullPointerException.
		OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		IPropathHandler propathHandler = oeProject.getPropathHandler();
		PropathEntry[] srcFolders = propathHandler.getPropathEntriesByKind("src");
		List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
		if(oeProject.getRuntime().isShared()) {
			for (PropathEntry entry : srcFolders) {
				if (entry.getPath().startsWith(oeProject.getProject().getFullPath().toOSString())) {
					finalEntries.add(entry);
				}
			}
		} else {
			for (PropathEntry entry : srcFolders) {
				finalEntries.add(entry);
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (PropathEntry srcEntry : finalEntries) {
			if (srcEntry.getExcludedEntry() != null) {
				// A root source entry, "@{ROOT}" for a non-shared runtime or the project path for
				// a shared one, wins outright. Its exclusions are returned alone and the rest of
				// the buffer is discarded.
				if (!oeProject.getRuntime().isShared()
						&& srcEntry.getPath().equals("@{ROOT}")) {
					String excludedEntries = srcEntry.getExcludedEntry().getExcludedEntryString();
					// Entries are delimited by U+00A6, the broken bar; it is escaped because split
					// takes a regex.
					String[] entries = excludedEntries.split("\\\u00a6");
					updateEntires(entries, oeProject);
					return entries;
				} else if (oeProject.getRuntime().isShared()
						&& srcEntry.getPath()
								.equals(oeProject.getProject().getFullPath().toOSString())) {
					String excludedEntries = srcEntry.getExcludedEntry().getExcludedEntryString();
					String[] entries = excludedEntries.split("\\\u00a6");
					updateEntires(entries, oeProject);
					return entries;
				} else {
					buffer.append(srcEntry.getExcludedEntry().getExcludedEntryString());
					// Avoid appending delimiter when the excluded entries string is empty
					if (srcEntry.getExcludedEntry().getExcludedEntryString().length() != 0) {
						buffer.append("\u00a6");	
					}
				}
			}
		}
		// This drops the trailing delimiter added after the last non-empty exclusion string. When
		// nothing was appended, the split below yields a single empty entry.
		if (buffer.length() != 0) {
			buffer.deleteCharAt(buffer.length()-1);			
		}
		String excludedResources = buffer.toString();
		String[] entries = excludedResources.split("\\\u00a6");
		updateEntires(entries, oeProject);
		return entries;
	}
	
	/**
	 * Replaces '@{ROOT}' entry with '/projectName' to have path that match the project's file path.
	 * @param entries - Array of excluded entries.
	 * @param project - Project to replace the '@{ROOT}'.
	 */
	private static void updateEntires(String[] entries, IOpenEdgeProject project) {
		if (CorePdtUtil.isNotEmptyOrNull(entries)) {
			for (int i = 0; i < entries.length; i++) {
				String entry = entries[i];
				if (entry.contains("@{ROOT}")) {
					// The entries array is updated in place, so callers receive the substituted
					// paths. For a project "proj", "@{ROOT}/src/x.p" becomes "/proj/src/x.p".
					entries[i] = entry.replace("@{ROOT}",
							"/" + project.getName());
				}
			}
		}
	}

	/**
	 * This is a shared static field read and written by the accessors below. WorkingSetRunnable
	 * keeps its own separate field and does not write this one.
	 */
	private static IWorkingSet workingSet;

	/**
	 * Inner Runnable class used to get the selected working set.
	 */
	private static class WorkingSetRunnable implements Runnable {
		private IWorkingSet workingSet;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			if (activeWindow != null) {
				IWorkbenchPage page = activeWindow.getActivePage();
				if (page != null) {
					final IViewReference viewRef = page
							.findViewReference("org.eclipse.ui.navigator.ProjectExplorer");
					if (viewRef != null) {
						final IViewPart viewPart = viewRef.getView(false);
						if (viewPart instanceof CommonNavigator) {
							CommonNavigator navigator = (CommonNavigator) viewPart;
							CommonViewer viewer = navigator.getCommonViewer();
							if (viewer != null) {
								final ViewerFilter[] filters = viewer
										.getFilters();
								// If several working set filters are present, the last one found
								// wins. The field stays unchanged when none is found.
								for (ViewerFilter filter : filters) {
									if (filter instanceof ResourceWorkingSetFilter) {
										ResourceWorkingSetFilter resWorkingSetFilter = (ResourceWorkingSetFilter) filter;
										workingSet = resWorkingSetFilter
												.getWorkingSet();
									}
								}
							}
						}
					}
				}

			}
		}

		private IWorkingSet getWorkingSet() {
			return workingSet;
		}

	}

	/**
	 * Get the selected working set
	 * 
	 * @return working set
	 */
	public static IWorkingSet getWorkingSet() {
		return workingSet;
	}

	/**
	 * Sets the selected working set
	 * 
	 * @param workingSet - working set
	 */
	public static void setWorkingSet(IWorkingSet workingSet) {
		OEBuildUtil.workingSet = workingSet;
	}

	/**
	 * get the auto working set build setting
	 * 
	 * @return true if user want the build should only applied to selected workingset
	 */
	public static boolean isWorkingSetAutoChecked() {
		Preferences store = OEProjectPlugin.getDefault()
				.getPluginPreferences();
		return store.getBoolean("BuildWSAutomatically");
	}

	public static void setWorkingSetAutoBuild(boolean isAutomatic){
		Preferences store = OEProjectPlugin.getDefault()
				.getPluginPreferences();
		store.setValue("BuildWSAutomatically", isAutomatic);
	}

	/**
	 * Removes compilable resource duplicates (caused by recursive references according to the project PROPATH).
	 * Method compares relative compilable resource paths, not real.
	 * 
	 * @param oeProject - project to build
	 * @param buildList - list of resources to check duplication
	 */
	public static void removeDuplicateRelativePaths(IOpenEdgeProject oeProject, Set<IFile> buildList) {

		// copy resources list so entries can be removed from buildList while iterating.
		List<IFile> tempBuildList = new ArrayList<IFile>(buildList);

		IPath projectPath = oeProject.getProject().getLocation();
		IPath[] propathEntryPaths = oeProject.getPropath().getPropathEntries();
		List<IPath> relativePaths = new ArrayList<IPath>();
		for (IPath propathEntryPath : propathEntryPaths) {
			// Only PROPATH entries inside the project location are considered. Entries are
			// processed in PROPATH order, so the first entry that yields a relative path keeps its
			// file and later duplicates are removed.
			if (projectPath.isPrefixOf(propathEntryPath) ) {
				// With a root source entry, the project root itself takes part, so a file under
				// both "/p" and "/p/src" is seen as both "src/a.p" and "a.p".
				if (OEBuildUtil.hasRootEntry((OEProject)oeProject)) {
					for (IFile resource : tempBuildList) { 

						IPath resourceRawLocation = resource.getRawLocation();
						if (resourceRawLocation.toOSString().startsWith(
								propathEntryPath.toOSString() + File.separator)) {

							// This gives the path relative to the PROPATH entry. For
							// "/ws/p/src/a/b.p" under "/ws/p/src", the result is "a/b.p".
							IPath relpath = resourceRawLocation.removeFirstSegments(resourceRawLocation.matchingFirstSegments(propathEntryPath));

							if (relativePaths.contains(relpath)) {
								buildList.remove(resource);
							} else {
								relativePaths.add(relpath);
							}
						}
					}
				} else if (!projectPath.equals(propathEntryPath)) { // checking if propath entry is not project root
					// resource checking
					for (IFile resource : tempBuildList) { 
	
						IPath resourceRawLocation = resource.getRawLocation();
						if (resourceRawLocation.toOSString().startsWith(
								propathEntryPath.toOSString() + File.separator)) {
	
							IPath relpath = resourceRawLocation.removeFirstSegments(resourceRawLocation.matchingFirstSegments(propathEntryPath));
	
							if (relativePaths.contains(relpath)) {
								buildList.remove(resource);
							} else {
								relativePaths.add(relpath);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if the project has a source entry for the project root.
	 * 
	 * @param oeproject - project to check.
	 * @return true if a root source entry exists.
	 */
	public static boolean hasRootEntry(OEProject oeproject) {
		PropathEntry[] entries = oeproject.getPropathHandler().getPropathEntriesByKind("src");
		for (PropathEntry entry : entries) {
			// && binds tighter than ||, so this reads as (not shared and "@{ROOT}") or (shared and
			// the project path).
			if (!oeproject.getRuntime().isShared() && entry.getPath().equals("@{ROOT}") || oeproject.getRuntime()
					.isShared() && entry.getPath().equals(oeproject.getProject().getFullPath().toOSString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove rcode and clears related metadata for all compilable resources in folders structure. 
	 * 
	 * @param resource - resource to compile.
	 * @param propathEntryPath - propath entry path.
	 * @throws CoreException
	 */
	public static void removeRcode(IResource resource, String propathEntryPath)
			throws CoreException {
		if (resource instanceof IFolder) {
			for (IResource childResource : ((IFolder) resource).members()) {
				removeRcode(childResource, propathEntryPath);
			}
		} else {
			if (OEProjectUtil.isCompilable(resource)) {
				if (resource.getFullPath().toOSString()
						.startsWith(propathEntryPath + File.separator)) {
					ResourceBuildTarget resTarget = new ResourceBuildTarget(
							(IFile) resource);
					CleanBuildTargetTask cleanTask = new CleanBuildTargetTask(resTarget);
					cleanTask.execute(new NullProgressMonitor());
				}
			}
		}
	}

	/**
	 * Job of performing full build on project
	 * @param oeProject Project
	 */
	public static void fullBuildJob(final IOpenEdgeProject oeProject) {
		if ( oeProject == null ) return ;
		
		final Job buildJob = new Job( "Full Build Job" ) {
			
			@Override
			protected IStatus run( IProgressMonitor monitor ){
				try {
					IProject project = oeProject.getProject();
					if (project != null) {
						project.build(
								IncrementalProjectBuilder.FULL_BUILD,
								monitor);
					}
				} catch( CoreException e ) {
					OECommonServicesPlugin.log( e,
							"com.daltelin.pdt.project" );
				}
				return Status.OK_STATUS;
			}
		};
		buildJob.schedule();
	}

	/**
     * Cleans and builds the specified OE projects.
     * 
     * @param projects The OE projects to clean and build
     * 
	 */
    public static void cleanBuildProjects(final List<IOpenEdgeProject> projects) {
    	final WorkspaceJob job = new WorkspaceJob("Cleaning and Building Affected Project") { //$NON-NLS-1$

    	    // Joining the manual-build family lets code that waits on or cancels manual builds see
    	    // this job.
    	    public boolean belongsTo(Object family) {
    	    	return ResourcesPlugin.FAMILY_MANUAL_BUILD.equals(family);
    	    }
    	    
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				doClean(projects, monitor);
				// When auto-building is on, the workspace rebuilds after the clean by itself, so
				// an explicit full build runs only when it is off.
				if (!ResourcesPlugin.getWorkspace().isAutoBuilding())
					for (Iterator<IOpenEdgeProject> iter = projects.iterator(); iter.hasNext();) {
						IOpenEdgeProject prj = iter.next();
						prj.getProject().build(IncrementalProjectBuilder.FULL_BUILD, new SubProgressMonitor(monitor, 1));    				
					}
				return Status.OK_STATUS;
			}
    	};
    	// The build rule serialises this job with other workspace builds.
    	job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
    	job.setUser(true);
    	job.setProperty(IProgressConstants2.SHOW_IN_TASKBAR_ICON_PROPERTY, true);
    	job.schedule();
    }

    private static void doClean(List<IOpenEdgeProject> projects, IProgressMonitor monitor) {
    	try {
    		final int cleanCount = projects.size();
    		// The monitor is sized to one unit per project, matching one SubProgressMonitor per
    		// clean. The later full builds in the caller reuse the same monitor after done().
    		monitor.beginTask("Cleaning affected projects", cleanCount);
        	// Clean each project
        	for (Iterator<IOpenEdgeProject> iter = projects.iterator(); iter.hasNext();) {
        		IOpenEdgeProject prj = iter.next();				
        		// Ensure the resources exist in sync with file system
        		prj.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
           		prj.getProject().build(IncrementalProjectBuilder.CLEAN_BUILD, new SubProgressMonitor(monitor, 1));
    		}
    	} catch (CoreException e) {
    		OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
    	} finally {
    		monitor.done();
    	}
    }
	/**
	 * @param annotationString - String to validate.
	 * @return boolean value that shows if annotationString match Speedescript WSMETA annotation pattern.
	 */
	private static boolean isWSMetaAnnotation(String annotationString) {

		if (annotationString != null) {
			Matcher matcher = WSMETA_ANNOTATION_PATTERN
					.matcher(annotationString);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if input file is SpeedScript file and it has Includes annotation.
	 * 
	 * @param file - file to check.
	 * @return boolean value.
	 */
	public static boolean isSpeedScriptIncludeFile(IFile file) {
		String annotation = null;
		boolean isIncludeFile = false;
		QualifiedName isInclideFile = new QualifiedName("com.daltelin.pdt.project", IS_INCLUDE_FILE_QALIFIED_NAME);
		QualifiedName modificationTimeStamp = new QualifiedName("com.daltelin.pdt.project", MODIFICATION_STAMP_QUALIFIED_NAME);
			if (isSpeedScriptFile(file)) {
				try {
					Object value = file
							.getPersistentProperty(isInclideFile);
					String timeStamp = file
					.getPersistentProperty(modificationTimeStamp);
					// The cached flag is trusted only while the stored modification stamp equals
					// the file's current one.
					boolean needVarification = timeStamp == null
							|| (timeStamp != null && !timeStamp
							.equals(String.valueOf(file
									.getModificationStamp())));
					if (!needVarification && value != null) {
						isIncludeFile = value != null
						&& Boolean.valueOf(value.toString()) == Boolean.TRUE;
					} else {
						// cached property missing or outdated: read the annotation from the first line
						try (BufferedReader br = new BufferedReader(
								new InputStreamReader(file.getContents()))) {
							// Only the first line is read. The annotation must occupy it entirely,
							// and an empty file yields null, which is treated as not an include.
							annotation = br.readLine();
						}
						if (isWSMetaAnnotation(annotation)) {
							Map<String, String> attributes = OEBuildUtil.getWSMETAAttributes(annotation);
							isIncludeFile = (attributes != null && !attributes.isEmpty()) ? "include"
									.equalsIgnoreCase(attributes.get("CONTENT"))
									: false;
						}
						// The result and the stamp are cached together, so the next call can skip
						// reading the file until it changes.
						file.setPersistentProperty(isInclideFile,
								String.valueOf(isIncludeFile));
						file.setPersistentProperty(modificationTimeStamp,
								String.valueOf(file.getModificationStamp()));
					}
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				} catch (IOException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
			return isIncludeFile;
	}
	public static boolean isSpeedScriptFile(IResource file){
		
		boolean response = false;
		IContentType type = Platform.getContentTypeManager().findContentTypeFor(file.getFullPath().toOSString());
		// The content type is matched by its toString form against the SpeedScript id.
		if(type != null && "com.daltelin.pdt.webspeed.speedscriptsource".equalsIgnoreCase(type.toString())){
			response = true;
		}
		return response;
	}
	/**
	 * Extracts WSMETA attributes from WSMETA annotation String.
	 * @param annotationString - String to manage.
	 * @return Map of extracted WSMETA attributes.
	 */
	private static Map<String, String> getWSMETAAttributes(
			String annotationString) {
		Map<String, String> map = new HashMap<String, String>();		
		if (annotationString != null) {
			// SpeedScript WSMETA annotation pattern matcher
			Matcher matcher = OEBuildUtil.WSMETA_ANNOTATION_PATTERN
					.matcher(annotationString);
			if (matcher.matches()) {
				map = keyValueParser(matcher.group(1));
			}
		}
		return map;
	}

	/**
	 * @param params - String to parse.
	 * @return Map of partnames and values.
	 */
	public static Map<String, String> keyValueParser(String params) {
		Pattern paramPat = Pattern.compile(OEBuildUtil.WSMETA_ATTRIBUTES_PATTERN_STR);
		Matcher matcher = paramPat.matcher(params);
		Map<String, String> map = new HashMap<String, String>();
		while (matcher.find()) {
			// The pattern also matches runs of whitespace as a third alternative. Those matches
			// have null groups 1 and 2, so they are skipped here.
			if (matcher.group(0) != null && matcher.group(0).trim().length() > 0) {
				// put names and values in map
				map.put(matcher.group(1).trim(), matcher.group(2).trim());
			}
		}
		return map;
	}
	/**
	 * Filters resources to built removing all resources that should not be compiled based on the
	 * project compilation excluded resources.
	 *
	 * @param resourcesList - list of resources to be built.
	 * @return filtered resources list.
	 */
	public static List<IResource> filterResourcesToBuild(List<IResource> resourcesList) {
		if (resourcesList == null) {
			// A null list is returned as null, not as an empty list.
			return null;
		}
		Map<IProject, String[]> excludedResourcesMap = new HashMap<IProject, String[]>();
		List<IResource> filtered = new ArrayList<IResource>();
		for (IResource resource : resourcesList) {
			IProject project = resource.getProject();
			// Exclusions are looked up once per project for the whole list.
			if (excludedResourcesMap.get(project) == null) {
				excludedResourcesMap.put(project, getExcludedResources(project));
			}
			// Every resource is cast to IFile, so a folder in the list raises a
			// ClassCastException.
			if (isCompilationRequired((IFile) resource, project, excludedResourcesMap.get(project))) {
				filtered.add(resource);
			}
		}
		return filtered;
	}
}
