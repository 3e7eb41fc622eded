package com.daltelin.pdt.project.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IConstraint;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.junit.jupiter.api.Test;

/**
 * Ordering of facet install actions by their requires constraints, and picking the custom presets.
 */
class OEFacetUtilTest {

	/** An interface instance answering the named no-argument methods with the given values. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Object... methodsAndValues) {
		// getOperand is answered by index args[0] into the listed operands. Unlisted methods
		// return null, so an unlisted method with a primitive return type would throw on unboxing.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			for (int i = 0; i < methodsAndValues.length; i += 2) {
				if (methodsAndValues[i].equals(method.getName()))
					return method.getName().equals("getOperand") ? ((List<?>) methodsAndValues[i + 1]).get((Integer) args[0])
							: methodsAndValues[i + 1];
			}
			// Identity hashCode and equals let the fakes sit in the LinkedHashSets below.
			return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
					: method.getName().equals("equals") ? proxy == args[0] : null;
		});
	}

	private static IFacetedProject.Action install(IProjectFacet facet, IConstraint constraint) {
		return new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL,
				fake(IProjectFacetVersion.class, "getProjectFacet", facet, "getConstraint", constraint), null);
	}

	private static IConstraint requires(IProjectFacet facet) {
		List<Object> operands = List.of(facet, "1.0");
		return fake(IConstraint.class, "getType", IConstraint.Type.REQUIRES, "getOperands", operands, "getOperand", operands);
	}

	@Test
	void actionsAreSortedSoRequiredFacetsComeFirst() {
		IProjectFacet project = fake(IProjectFacet.class, "getId", "openedge.project");
		IProjectFacet appserver = fake(IProjectFacet.class, "getId", "openedge.appserver");
		IProjectFacet rest = fake(IProjectFacet.class, "getId", "openedge.ablservice.rest");
		// rest requires both appserver and project, through an AND of two requires constraints.
		List<Object> both = List.of(requires(appserver), requires(project));
		IConstraint and = fake(IConstraint.class, "getType", IConstraint.Type.AND, "getOperands", both, "getOperand", both);
		IFacetedProject.Action restAction = install(rest, and);
		IFacetedProject.Action appserverAction = install(appserver, requires(project));
		IFacetedProject.Action projectAction = install(project, null);
		// The actions go in with dependents first, so ascending order has to reorder them.
		Set<IFacetedProject.Action> actions = new LinkedHashSet<>(List.of(restAction, appserverAction, projectAction));
		IDataModel model = DataModelFactory.createDataModel("openedge.project");
		model.setProperty(OEFacetUtil.FACETED_PROJECT_WORKING_COPY,
				fake(IFacetedProjectWorkingCopy.class, "getProjectFacetActions", actions));

		// False puts required facets first, and true gives the reverse.
		assertEquals(List.of(projectAction, appserverAction, restAction), OEFacetUtil.getHierarchySortedActions(model, false));
		assertEquals(List.of(restAction, appserverAction, projectAction), OEFacetUtil.getHierarchySortedActions(model, true));
	}

	@Test
	void customPresetsAreTheOthersByLabel() {
		Set<IPreset> presets = new LinkedHashSet<>();
		presets.add(fake(IPreset.class, "getId", "openedge.chui.preset", "getLabel", "Character UI"));
		presets.add(fake(IPreset.class, "getId", ".usr.2", "getLabel", "Zeta"));
		presets.add(fake(IPreset.class, "getId", ".usr.1", "getLabel", "Alpha"));

		// The built-in preset is left out. The rest are keyed by label in label order, so Alpha
		// comes before Zeta although Zeta was added first.
		assertEquals(new ArrayList<>(List.of("Alpha", "Zeta")), new ArrayList<>(OEFacetUtil.getCustomPresets(presets).keySet()));
	}
}
