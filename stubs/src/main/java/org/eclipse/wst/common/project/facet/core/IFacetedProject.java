/*
 * Stand-in for WST's IFacetedProject (not on Maven Central): a project and its installed facets.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IFacetedProject {

	Set<IProjectFacetVersion> getProjectFacets();

	IFacetedProjectWorkingCopy createWorkingCopy();

	/** One facet change a working copy would make, with its configuration object. */
	final class Action {

		public enum Type {
			INSTALL, UNINSTALL, VERSION_CHANGE
		}

		private final Type type;
		private final IProjectFacetVersion version;
		private final Object config;

		public Action(Type type, IProjectFacetVersion version, Object config) {
			this.type = type;
			this.version = version;
			this.config = config;
		}

		public Type getType() {
			return type;
		}

		public IProjectFacetVersion getProjectFacetVersion() {
			return version;
		}

		public Object getConfig() {
			return config;
		}

		@Override
		public String toString() {
			return type + " " + version;
		}
	}
}
