package com.daltelin.pdt.project.facet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IConstraint;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Facet helpers for the ABL project wizards.
 */
public class OEFacetUtil {

	/** The data model property holding the wizard's faceted project working copy. */
	public static final String FACETED_PROJECT_WORKING_COPY = "IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY"; //$NON-NLS-1$

	/**
	 * Presets whose ids start with this belong to the ABL tools and are kept out of the custom
	 * list.
	 */
	private static final String OPENEDGE_PRESET_PREFIX = "openedge."; //$NON-NLS-1$

	/**
	 * Whether the faceted project holds the facet with this id. A project that is not faceted or
	 * cannot be read holds none.
	 */
	public static boolean isProjectContiansFacetID(IProject project, String facetId) {
		// A project that cannot be read counts as holding no facet, so this method never throws a
		// CoreException.
		try {
			// create is reached only for projects that are already faceted.
			if (!FacetedProjectFramework.isFacetedProject(project))
				return false;
			IFacetedProject facetedProject = ProjectFacetsManager.create(project, false, null);
			for (IProjectFacetVersion version : facetedProject.getProjectFacets()) {
				if (version.getProjectFacet().getId().equals(facetId))
					return true;
			}
		} catch (CoreException e) {
			// unreadable: no facet
		}
		return false;
	}

	/** The presets that are not the ABL tools' own, by label. */
	public static Map<String, IPreset> getCustomPresets(Set<IPreset> presets) {
		// Sorted by label. Of two presets with the same label, only the last one seen is kept.
		Map<String, IPreset> custom = new TreeMap<String, IPreset>();
		for (IPreset preset : presets) {
			if (!preset.getId().startsWith(OPENEDGE_PRESET_PREFIX))
				custom.put(preset.getLabel(), preset);
		}
		return custom;
	}

	/** The working copy the wizard keeps in <code>model</code>. */
	public static IFacetedProjectWorkingCopy getWorkingCopy(IDataModel model) {
		return (IFacetedProjectWorkingCopy) model.getProperty(FACETED_PROJECT_WORKING_COPY);
	}

	/**
	 * The working copy's facet actions ordered so that a facet comes after the facets it requires
	 * (base facets first), or the other way round when <code>dependentsFirst</code> is set.
	 */
	public static List<IFacetedProject.Action> getHierarchySortedActions(IDataModel model, boolean dependentsFirst) {
		List<IFacetedProject.Action> sorted = new ArrayList<IFacetedProject.Action>();
		IFacetedProjectWorkingCopy workingCopy = getWorkingCopy(model);
		if (workingCopy == null)
			return sorted;
		List<IFacetedProject.Action> pending = new ArrayList<IFacetedProject.Action>(workingCopy.getProjectFacetActions());
		// Each round moves exactly one action from pending to sorted, so the loop ends after as
		// many rounds as there are actions.
		while (!pending.isEmpty()) {
			// If every pending action requires another pending one (a cycle), the first is taken,
			// so a cycle never stalls the sort.
			IFacetedProject.Action next = pending.get(0);
			for (IFacetedProject.Action action : pending) {
				if (!requiresAnyOf(action, pending)) {
					next = action;
					break;
				}
			}
			pending.remove(next);
			// Inserting at the front reverses the order. With A requiring B, base-first gives B, A
			// and dependents-first gives A, B.
			sorted.add(dependentsFirst ? 0 : sorted.size(), next);
		}
		return sorted;
	}

	private static boolean requiresAnyOf(IFacetedProject.Action action, List<IFacetedProject.Action> others) {
		for (IFacetedProject.Action other : others) {
			// An action never counts as requiring itself.
			if (other != action && requires(action.getProjectFacetVersion().getConstraint(),
					other.getProjectFacetVersion().getProjectFacet()))
				return true;
		}
		return false;
	}

	private static boolean requires(IConstraint constraint, IProjectFacet facet) {
		if (constraint == null)
			return false;
		// Facets are compared by identity. A REQUIRES constraint names its facet as the first
		// operand.
		if (constraint.getType() == IConstraint.Type.REQUIRES)
			return constraint.getOperand(0) == facet;
		// Other constraint types are searched through their nested constraints; operands that are
		// not constraints are skipped.
		for (Object operand : constraint.getOperands()) {
			if (operand instanceof IConstraint && requires((IConstraint) operand, facet))
				return true;
		}
		return false;
	}
}
