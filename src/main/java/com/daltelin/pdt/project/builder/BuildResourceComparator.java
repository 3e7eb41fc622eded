/*
 * Orders resources for building: first by resource type, then by the position of the propath
 * folder that holds them, then by their string form. Only propath entries that lie inside the
 * project location count. When fewer than two such entries exist, every resource gets priority 0
 * and only type and name decide.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class BuildResourceComparator implements Comparator<IResource> {

	/**
	 * Propath entries under the project location, kept in propath order; an entry's index is the
	 * priority of the resources beneath it.
	 */
	private final List<IPath> projectPropathList;

	public BuildResourceComparator(IOpenEdgeProject openEdgeProject) {
		this.projectPropathList = new ArrayList<>();

		setPropathProjectFolders(openEdgeProject);
	}

	public BuildResourceComparator(IProject project) {
		this.projectPropathList = new ArrayList<>();

		IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel()
				.getOpenEdgeProject(project);

		setPropathProjectFolders(openEdgeProject);
	}

	private void setPropathProjectFolders(IOpenEdgeProject openEdgeProject) {
		if (openEdgeProject != null) {
			IPath prefixPath = openEdgeProject.getProject().getLocation();
			IPath[] propathFolders = openEdgeProject.getPropath().getPropathEntries();
			if (propathFolders != null) {
				for (IPath path : propathFolders) {
					if (prefixPath.isPrefixOf(path)) {
						this.projectPropathList.add(path);
					}
				}
			}
		}
	}

	@Override
	public int compare(IResource o1, IResource o2) {
		int type1 = o1.getType();
		int type2 = o2.getType();

		if (type1 == type2) {
			int priority1 = getPropathPriority(o1.getLocation());
			int priority2 = getPropathPriority(o2.getLocation());
			// Falling back to the string form keeps two resources from comparing as 0, which would
			// make the sorted sets built with this comparator keep only one of them.
			if (priority1 == priority2)
				return o1.toString().compareTo(o2.toString());
			// A lower index sorts first, so files in earlier propath folders come before files in
			// later ones.
			return priority1 - priority2;
		} else if (type1 < type2) {
			return -1;
		}
		return 1;
	}

	private int getPropathPriority(IPath path) {
		int priority = 0;
		int maxMatchedSegments = 0;

		int size = this.projectPropathList.size();
		// With zero or one project entry, every path gets priority 0.
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				IPath projectPropath = this.projectPropathList.get(i);
				if (projectPropath.isPrefixOf(path)) {
					int currentMatchedSegments = path.matchingFirstSegments(projectPropath);
					// Because of >=, the entry with the most matching segments wins, and the later
					// one wins a tie. For example, with entries /p and /p/src, the path /p/src/a.p
					// takes the index of /p/src.
					if (currentMatchedSegments >= maxMatchedSegments) {
						priority = i;
						maxMatchedSegments = currentMatchedSegments;
					}
				}
			}
		}

		return priority;
	}

}
