/*
 * Recomputes the ABL propath from its entries and records how the new propath differs from the
 * previous one. `updatePropath` rebuilds `m_propath` and fills `addedPaths` and `removedPaths`,
 * which the two getters expose. The getters return null until `updatePropath` has run at least
 * once.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.project.NonProjectPropath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class ABLProjectPropathhandler extends NonProjectPropath{

	private IPath[] addedPaths;
	private IPath[] removedPaths;
		
	public ABLProjectPropathhandler(IPath location) {
		
		super(location);
	}

	//Update ABL Propath with the added/removed Paths
	@Override
	public void updatePropath() {
		
		// The old propath is captured before `m_propath` is overwritten, because the diff needs
		// it. A null value becomes `Propath.NULL_PROPATH`, so the first call still has a non-null
		// baseline to compare against.
		IPropath oldPropath = m_propath;
		if( oldPropath == null )
			oldPropath = Propath.NULL_PROPATH;
		// calculate m_propath from m_propathEntries
		IPath fullPaths[] = translateEntriesToPaths(m_propathEntries);
		IPath noDups[] = eliminateDuplicates(fullPaths);
		m_propath = new Propath(getWorkingDirectory(),noDups);
		validatePropathEntries(m_propath);
		// calculate added/removed paths
		List<IPath> additions = new ArrayList<IPath>();
		List<IPath> removals = new ArrayList<IPath>();
		// Compares the entry arrays of the old and new propath, filling `additions` and `removals`
		// with the differences.
		calculatePropathChanges(Arrays.asList(oldPropath.getPropathEntries()), Arrays.asList(m_propath.getPropathEntries()), additions, removals);
		
		// save changes in new lists
		  addedPaths = additions.toArray(new IPath[additions.size()]);
		  removedPaths = removals.toArray(new IPath[removals.size()]);
		  
	}

	public IPath[] getAddedPaths() {
		
		return addedPaths;
	}

	public IPath[] getRemovedPaths() {
		
		return removedPaths;
	}
}
