/*
 * Build task that removes com.daltelin.pdt.text.progressMarker markers tied to one build target.
 * It first deletes those markers on the target file itself. It then reads the include list from
 * the target's r-code and, for each include found in the workspace, deletes markers whose "parent"
 * attribute equals the target's project-relative path. Without existing r-code, only the target's
 * own markers are cleared.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.core.reflect.DebugBlock;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class CleanTargetDependenciesTask implements IBuildTask {

	private static final boolean CHECK_ABSOLUTE_PATH = true;

	private final ResourceBuildTarget buildTarget;

	public CleanTargetDependenciesTask(ResourceBuildTarget buildTarget) {
		this.buildTarget = buildTarget;
	}

	@Override
	public void execute(IProgressMonitor monitor) throws CoreException {
		IFile targetFile = buildTarget.getFile();
		if (targetFile.isAccessible()) {
			// Removes only markers of exactly this type on the file itself; subtypes and child
			// resources are not touched.
			targetFile.deleteMarkers("com.daltelin.pdt.text.progressMarker", false, IResource.DEPTH_ZERO);
		}
		cleanIncludes();
	}

	private void clearMarkersForChildResource(IResource parentResource, IResource childResource) throws CoreException {

		IMarker[] markers = childResource.findMarkers("com.daltelin.pdt.text.progressMarker", true,
				IResource.DEPTH_ZERO);

		for (int i = 0, length = markers.length; i < length; i++) {
			IMarker marker = markers[i];
			// Only markers recorded against this target are removed, so markers an include carries
			// for other files that include it stay in place.
			String parent = (String) marker.getAttribute("parent");//$NON-NLS-1$
			if (parent != null && parent.equals(parentResource.getProjectRelativePath().toString())) {
				marker.delete();
			}
		}
	}

	private void cleanIncludes() throws CoreException {
		IResource resource = buildTarget.getFile();
		IPath rcodePath = buildTarget.getRCodeLocation();
		if (rcodePath == null || !rcodePath.toFile().exists()) {
			return;
		}
		// Errors reading the r-code end the cleanup quietly: markers on includes stay, while the
		// target's own markers were already cleared in execute.
		try {
			String[] includeFiles = null;
			RCodeObject robject = null;
			try {
				robject = new RCodeObject(rcodePath);
				if (CHECK_ABSOLUTE_PATH) {
					// Include paths are requested as absolute paths so they can be matched to
					// workspace files by location.
					robject.setUseAbsolutePath();
				}
				DebugBlock debug = robject.getDebug(false);
				includeFiles = (debug != null) ? debug.getIncludeFiles() : new String[0];
			} finally {
				if (robject != null)
					robject.dispose();
			}
			// The first entry of the include list is skipped; only entries from index 1 on are
			// looked up as include files.
			for (int i = 1; i < includeFiles.length; i++) {
				String includeFile = includeFiles[i];
				IPath filePath = null;
				if (CHECK_ABSOLUTE_PATH)
					filePath = new Path(includeFile);
				if (filePath == null) {
					filePath = new Path(includeFile);
				}
				IResource inc_res = OEProjectUtil
						.findFileForLocation(resource != null ? resource.getProject() : null, filePath);
				if (inc_res != null && inc_res.exists()) {
					clearMarkersForChildResource(resource, inc_res);
				}
			}
		} catch (IOException | RCodeReadException e) {
		}
	}

}
