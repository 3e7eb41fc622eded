/*
 * Holds the state of one build of an OpenEdge project: sorted sets of added, changed, deleted and
 * static files, a failure counter, an abort status, and a size-bounded cache of include
 * timestamps. Its main job is deciding whether a file needs recompiling. It reads the include list
 * from the debug block of the file's r-code, finds the newest timestamp among the source and its
 * includes, and compares that with the r-code file's own time. Cached include times are kept
 * across calls until clearCache.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.core.reflect.DebugBlock;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.util.LRUCache;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class BuildState {

	/**
	 * All four sets share one BuildResourceComparator, so they iterate in its propath-based order.
	 * The getters return the sets themselves, so changes made through a getter change this state.
	 */
	private final Set<IFile> addedResources;
	private final Set<IFile> changedResources;
	private final Set<IFile> deletedResources;
	private final Set<IFile> staticResources;
	private final IBuildPolicy buildPolicy;
	private final IOpenEdgeProject openedgeProject;
	private int failures;

	private IStatus status;
	private boolean aborted;

	private static final int DEFAULT_CACHE_SIZE = 40;

	/**
	 * Maps an include name, as stored in the r-code, to its last-modified time in milliseconds; 0
	 * means the file was not found.
	 */
	private final LRUCache<String, Long> timestampCache;

	public BuildState(IOpenEdgeProject openedgeProject, IBuildPolicy buildPolicy) {
		BuildResourceComparator comparator = new BuildResourceComparator(openedgeProject);
		this.addedResources = new TreeSet<>(comparator);
		this.changedResources = new TreeSet<>(comparator);
		this.deletedResources = new TreeSet<>(comparator);
		this.staticResources = new TreeSet<>(comparator);
		this.openedgeProject = openedgeProject;
		this.buildPolicy = buildPolicy;
		int cacheSize = getCacheSizePreference();
		this.timestampCache = new LRUCache<>(cacheSize);
	}

	public BuildState(IOpenEdgeProject openedgeProject) {
		this(openedgeProject, new OpenEdgeProjectBuildPolicy(openedgeProject));
	}

	/**
	 * Reads build.cache.size from the plugin properties; a missing, non-numeric, zero or negative
	 * value gives 40.
	 */
	private int getCacheSizePreference() {
		int cacheSize = 0;
		try {
			String str = CorePdtUtil.getPluginProperty("com.daltelin.pdt.project", "build.cache.size"); //$NON-NLS-1$
			if (str != null)
				cacheSize = Integer.parseInt(str);
		} catch (Exception e) {
		}
		if (cacheSize <= 0)
			cacheSize = DEFAULT_CACHE_SIZE;
		return cacheSize;
	}

	public int getChangeCount() {
		return this.addedResources.size() + this.changedResources.size() + this.deletedResources.size()
				+ this.staticResources.size();
	}

	public Set<IFile> getAddedResources() {
		return this.addedResources;
	}

	public Set<IFile> getChangedResources() {
		return this.changedResources;
	}

	public Set<IFile> getRemovedResources() {
		return this.deletedResources;
	}

	public IBuildPolicy getBuildPolicy() {
		return this.buildPolicy;
	}

	public Set<IFile> getStaticResources() {
		return this.staticResources;
	}

	public void incrementFailures() {
		this.failures++;
	}

	public int getFailureCount() {
		return this.failures;
	}

	public IOpenEdgeProject getOpenEdgeProject() {
		return this.openedgeProject;
	}

	public long getMostRecentSourceDate(IFile resource) {
		ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
		return getMostRecentSourceDate(buildTarget);
	}

	public long getMostRecentSourceDate(ResourceBuildTarget buildTarget) {
		IPath buildTargetPath = buildTarget.getRCodeLocation();
		return getMostRecentSourceDate(buildTarget.getFile(), buildTargetPath);
	}

	private long getMostRecentSourceDate(IFile resource, IPath rpath) {
		String[] includes = new String[0];
		if (rpath != null) {
			// Without existing r-code there is no include list, so only the resource's own
			// timestamp counts.
			File rfile = rpath.toFile();
			if (rfile.exists()) {
				RCodeObject rcode = null;
				try {
					rcode = new RCodeObject(rpath);
					DebugBlock debug = rcode.getDebug(false);
					if (debug != null) {
						includes = debug.getRelativeIncludeFiles();
					}
				} catch (Exception ex1) {
					// A debug block that cannot be read is logged and leaves the include list
					// empty, so only the source's own time is compared.
					OECommonServicesPlugin.log(ex1, "com.daltelin.pdt.project");
				} finally {
					if (rcode != null)
						rcode.dispose();
				}
			}
		}

		long recent = 0;
		long modified = 0;
		Long fileDate = null;

		for (int i = 0; i < includes.length; i++) {
			// Entry 0 is never looked up in or stored into the cache, so its time is read from
			// disk on every call; only later entries are cached.
			if (i > 0)
				fileDate = this.timestampCache.get(includes[i]);
			if (fileDate == null) {
				// The include name is resolved through the propath and, if not found there, used
				// as written; a file that does not exist counts as time 0.
				IPath includePath = openedgeProject.getPropath().search(includes[i], false);
				String fileName = includePath != null ? includePath.toOSString() : includes[i];
				modified = getFileDate(new Path(fileName));
				if (i > 0) {
					this.timestampCache.put(includes[i], Long.valueOf(modified));
				}
			} else {
				modified = fileDate.longValue();
			}
			if (modified > recent) {
				recent = modified;
			}
		}
		// The resource's own workspace timestamp is checked last, so the result is at least that
		// value even when there are no includes.
		modified = getFileDate(resource);
		if (modified > recent) {
			recent = modified;
		}
		return recent;
	}

	/**
	 * Any failure while building the target is logged and reported as changed, so an error leads
	 * to a recompile rather than a skipped one.
	 */
	public boolean hasChangedSinceCompile(IFile resource) {
		try {
			ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
			return hasChangedSinceCompile(buildTarget);
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		return true;
	}

	public boolean hasChangedSinceCompile(ResourceBuildTarget buildTarget) {
		IPath buildTargetPath = buildTarget.getRCodeLocation();
		// Missing r-code always counts as changed.
		if (buildTargetPath == null || !buildTargetPath.toFile().exists()) {
			return true;
		}
		long mostRecentSourceDate = getMostRecentSourceDate(buildTarget.getFile(), buildTargetPath);
		long rdate = getFileDate(buildTargetPath);
		// Example: a source at 100, its newest include at 250 and r-code at 200 give 250 > 200, so
		// the file is changed; equal times count as unchanged.
		if (mostRecentSourceDate > rdate) {
			return true;
		}
		return false;
	}

	public long getFileDate(IPath fileName) {
		if (fileName != null) {
			File file = fileName.toFile();
			if (file.exists()) {
				return file.lastModified();
			}
		}
		return 0L;
	}

	public long getFileDate(IFile file) {
		return file.getLocalTimeStamp();
	}

	public long getFileDate(String fileName) {
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				return file.lastModified();
			}
		}
		return 0L;
	}

	public void clearCache() {
		this.timestampCache.clear();
	}

	public void abort(IStatus status) {
		// A null status is replaced with a generic error, so getStatus does not return null after
		// an abort.
		if (status == null)
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", "Build cancelled for unknown reason.");
		this.status = status;
		this.aborted = true;
	}

	public IStatus getStatus() {
		// Until abort is called, OK is reported.
		if (this.aborted)
			return this.status;
		return Status.OK_STATUS;
	}

	@Override
	public String toString() {
		return new StringBuilder("BuildState [addedResources=").append(this.addedResources)
				.append(", changedResources=").append(this.changedResources).append(", deletedResources=")
				.append(this.deletedResources).append(", staticResources=").append(this.staticResources)
				.append(", buildPolicy=").append(this.buildPolicy).append(", openedgeProject=")
				.append(this.openedgeProject).append(", failures=").append(this.failures).append(", status=")
				.append(this.status).append(", aborted=").append(this.aborted).append(", timestampCache=")
				.append(this.timestampCache).append("]").toString();
	}

}
