/*
 * Stand-in for WST's ProjectFacetsManager (not on Maven Central). Facets, their versions with
 * constraints, and presets are read from the extension registry (extension points
 * org.eclipse.wst.common.project.facet.core.facets and .presets, in WST's element layout);
 * a project's installed facets are kept in .settings/org.eclipse.wst.common.project.facet.core.xml
 * as WST keeps them, and the project gets the faceted-project nature.
 */
package org.eclipse.wst.common.project.facet.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetsChangedEvent;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ProjectFacetsManager {

	private static final String PLUGIN_ID = "org.eclipse.wst.common.project.facet.core";
	private static final String SETTINGS_FILE = ".settings/" + PLUGIN_ID + ".xml";

	private static Map<String, Facet> facets;
	private static Map<String, Preset> presets;

	private ProjectFacetsManager() {
	}

	/** The facet with this id; an unknown id throws IllegalArgumentException. */
	public static IProjectFacet getProjectFacet(String id) {
		Facet facet = registry().get(id);
		if (facet == null)
			throw new IllegalArgumentException("Unknown project facet: " + id);
		return facet;
	}

	/** The presets that are declared. */
	public static Set<IPreset> getPresets() {
		registry();
		return new LinkedHashSet<IPreset>(presets.values());
	}

	/**
	 * The faceted project of <code>project</code>; null when it is not one and
	 * <code>convertIfNecessary</code> is false, else it is made one.
	 */
	public static IFacetedProject create(IProject project, boolean convertIfNecessary, IProgressMonitor monitor)
			throws CoreException {
		if (!FacetedProjectFramework.isFacetedProject(project)) {
			if (!convertIfNecessary)
				return null;
			IProjectDescription description = project.getDescription();
			List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
			natures.add(FacetedProjectFramework.NATURE_ID);
			description.setNatureIds(natures.toArray(new String[0]));
			project.setDescription(description, monitor);
		}
		FacetedProject fp = new FacetedProject(project);
		if (!project.getFile(SETTINGS_FILE).exists())
			fp.write(Collections.emptySet(), monitor);
		return fp;
	}

	/** A working copy for a project that does not exist yet. */
	public static IFacetedProjectWorkingCopy createNewProjectWorkingCopy() {
		return new WorkingCopy(null);
	}

	private static synchronized Map<String, Facet> registry() {
		if (facets != null)
			return facets;
		facets = new LinkedHashMap<>();
		presets = new LinkedHashMap<>();
		IExtensionRegistry reg = RegistryFactory.getRegistry();
		if (reg == null)
			return facets;
		IConfigurationElement[] facetElements = reg.getConfigurationElementsFor(PLUGIN_ID, "facets");
		for (IConfigurationElement e : facetElements) {
			if ("project-facet".equals(e.getName()))
				facets.put(e.getAttribute("id"), new Facet(e.getAttribute("id"), childText(e, "label")));
		}
		for (IConfigurationElement e : facetElements) {
			Facet facet = "project-facet-version".equals(e.getName()) ? facets.get(e.getAttribute("facet")) : null;
			if (facet != null) {
				IConfigurationElement[] constraint = e.getChildren("constraint");
				facet.versions.add(new FacetVersion(facet, e.getAttribute("version"),
						constraint.length > 0 && constraint[0].getChildren().length > 0 ? constraint[0].getChildren()[0] : null));
			}
		}
		// Only static-preset elements are read, so dynamic presets are skipped here; WST builds
		// those as well.
		for (IConfigurationElement e : reg.getConfigurationElementsFor(PLUGIN_ID, "presets")) {
			if (!"static-preset".equals(e.getName()))
				continue;
			Set<IProjectFacetVersion> members = new LinkedHashSet<>();
			for (IConfigurationElement f : e.getChildren("facet")) {
				Facet facet = facets.get(f.getAttribute("id"));
				IProjectFacetVersion v = facet != null ? facet.getVersion(f.getAttribute("version")) : null;
				if (v != null)
					members.add(v);
			}
			presets.put(e.getAttribute("id"), new Preset(e.getAttribute("id"), childText(e, "label"), childText(e, "description"), members));
		}
		return facets;
	}

	private static String childText(IConfigurationElement e, String name) {
		IConfigurationElement[] c = e.getChildren(name);
		return c.length > 0 && c[0].getValue() != null ? c[0].getValue().trim() : "";
	}

	private static final class Facet implements IProjectFacet {
		final String id;
		final String label;
		final List<FacetVersion> versions = new ArrayList<>();

		Facet(String id, String label) {
			this.id = id;
			this.label = label == null || label.isEmpty() ? id : label;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getLabel() {
			return label;
		}

		IProjectFacetVersion getVersion(String text) {
			for (FacetVersion v : versions) {
				if (v.version.equals(text))
					return v;
			}
			return null;
		}

		@Override
		public IProjectFacetVersion getLatestVersion() throws VersionFormatException, CoreException {
			FacetVersion latest = null;
			for (FacetVersion v : versions) {
				if (latest == null || compare(v.version, latest.version) > 0)
					latest = v;
			}
			return latest;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	/** Compares dotted numeric versions part by part. */
	static int compare(String a, String b) throws VersionFormatException {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i, a), part(y, i, b));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int part(String[] parts, int i, String text) throws VersionFormatException {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			throw new VersionFormatException(text);
		}
	}

	private static final class FacetVersion implements IProjectFacetVersion {
		final Facet facet;
		final String version;
		final IConfigurationElement constraintElement;
		IConstraint constraint;

		FacetVersion(Facet facet, String version, IConfigurationElement constraintElement) {
			this.facet = facet;
			this.version = version;
			this.constraintElement = constraintElement;
		}

		@Override
		public IProjectFacet getProjectFacet() {
			return facet;
		}

		@Override
		public String getVersionString() {
			return version;
		}

		@Override
		public synchronized IConstraint getConstraint() {
			if (constraint == null && constraintElement != null)
				constraint = new Constraint(constraintElement);
			return constraint;
		}

		@Override
		public String toString() {
			return facet.id + " " + version;
		}
	}

	private static final class Constraint implements IConstraint {
		final Type type;
		final List<Object> operands = new ArrayList<>();

		Constraint(IConfigurationElement e) {
			type = Type.valueOf(e.getName().toUpperCase());
			if (type == Type.REQUIRES || type == Type.CONFLICTS) {
				operands.add(registry().get(e.getAttribute("facet")));
				operands.add(e.getAttribute("version"));
			} else {
				for (IConfigurationElement c : e.getChildren())
					operands.add(new Constraint(c));
			}
		}

		@Override
		public Type getType() {
			return type;
		}

		@Override
		public List<Object> getOperands() {
			return Collections.unmodifiableList(operands);
		}

		@Override
		public Object getOperand(int index) {
			return operands.get(index);
		}
	}

	private static final class Preset implements IPreset {
		final String id, label, description;
		final Set<IProjectFacetVersion> members;

		Preset(String id, String label, String description, Set<IProjectFacetVersion> members) {
			this.id = id;
			this.label = label;
			this.description = description;
			this.members = Collections.unmodifiableSet(members);
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public Set<IProjectFacetVersion> getProjectFacets() {
			return members;
		}
	}

	private static final class FacetedProject implements IFacetedProject {
		final IProject project;

		FacetedProject(IProject project) {
			this.project = project;
		}

		@Override
		public Set<IProjectFacetVersion> getProjectFacets() {
			Set<IProjectFacetVersion> result = new LinkedHashSet<>();
			IFile file = project.getFile(SETTINGS_FILE);
			if (!file.exists())
				return result;
			try (InputStream in = file.getContents(true)) {
				NodeList installed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("installed");
				for (int i = 0; i < installed.getLength(); i++) {
					Element el = (Element) installed.item(i);
					Facet facet = registry().get(el.getAttribute("facet"));
					IProjectFacetVersion v = facet != null ? facet.getVersion(el.getAttribute("version")) : null;
					if (v != null)
						result.add(v);
				}
			} catch (Exception e) {
				// an unreadable file leaves the facets read so far
			}
			return result;
		}

		void write(Set<IProjectFacetVersion> versions, IProgressMonitor monitor) throws CoreException {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faceted-project>\n");
			for (IProjectFacetVersion v : versions)
				xml.append("  <installed facet=\"").append(v.getProjectFacet().getId()).append("\" version=\"")
						.append(v.getVersionString()).append("\"/>\n");
			xml.append("</faceted-project>\n");
			IFolder settings = project.getFolder(".settings");
			if (!settings.exists())
				settings.create(true, true, monitor);
			IFile file = project.getFile(SETTINGS_FILE);
			ByteArrayInputStream in = new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
			if (file.exists())
				file.setContents(in, IResource.FORCE, monitor);
			else
				file.create(in, true, monitor);
		}

		@Override
		public IFacetedProjectWorkingCopy createWorkingCopy() {
			return new WorkingCopy(this);
		}
	}

	private static final class WorkingCopy implements IFacetedProjectWorkingCopy {
		final FacetedProject original;
		String projectName;
		IPath location;
		final Set<IProjectFacetVersion> versions = new LinkedHashSet<>();
		final Map<IProjectFacet, Object> configs = new HashMap<>();
		IPreset selectedPreset;
		final List<Object[]> listeners = new CopyOnWriteArrayList<>();

		WorkingCopy(FacetedProject original) {
			this.original = original;
			if (original != null) {
				projectName = original.project.getName();
				versions.addAll(original.getProjectFacets());
			}
		}

		@Override
		public IProject getProject() {
			return original != null ? original.project : null;
		}

		@Override
		public String getProjectName() {
			return projectName;
		}

		@Override
		public void setProjectName(String name) {
			projectName = name;
			fire(new Event(IFacetedProjectEvent.Type.PROJECT_NAME_CHANGED));
		}

		@Override
		public IPath getProjectLocation() {
			if (original != null && original.project.getLocation() != null)
				return original.project.getLocation();
			return location != null ? location : ResourcesPlugin.getWorkspace().getRoot().getLocation();
		}

		@Override
		public void setProjectLocation(IPath location) {
			this.location = location;
		}

		@Override
		public Set<IProjectFacetVersion> getProjectFacets() {
			return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
		}

		private void change(Set<IProjectFacetVersion> added, Set<IProjectFacetVersion> removed) {
			Set<IProjectFacetVersion> a = new LinkedHashSet<>(added);
			a.removeAll(versions);
			Set<IProjectFacetVersion> r = new LinkedHashSet<>(removed);
			r.retainAll(versions);
			versions.removeAll(r);
			versions.addAll(a);
			if (!a.isEmpty() || !r.isEmpty())
				fire(new FacetsChanged(r));
		}

		/**
		 * Every declared preset is offered; WST offers only presets that fit the project's fixed
		 * facets and target runtimes.
		 */
		@Override
		public Set<IPreset> getAvailablePresets() {
			return getPresets();
		}

		@Override
		public IPreset getSelectedPreset() {
			return selectedPreset;
		}

		@Override
		public void setSelectedPreset(String presetId) {
			registry();
			selectedPreset = presetId == null ? null : presets.get(presetId);
			fire(new Event(IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED));
			if (selectedPreset != null) {
				Set<IProjectFacetVersion> removed = new LinkedHashSet<>(versions);
				removed.removeAll(selectedPreset.getProjectFacets());
				change(selectedPreset.getProjectFacets(), removed);
			}
		}

		@Override
		public Set<IFacetedProject.Action> getProjectFacetActions() {
			Set<IProjectFacetVersion> before = original != null ? original.getProjectFacets() : Collections.emptySet();
			Set<IFacetedProject.Action> actions = new LinkedHashSet<>();
			for (IProjectFacetVersion v : versions) {
				IProjectFacetVersion old = versionOf(before, v.getProjectFacet());
				if (old == null)
					actions.add(new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL, v, config(v.getProjectFacet())));
				else if (old != v)
					actions.add(new IFacetedProject.Action(IFacetedProject.Action.Type.VERSION_CHANGE, v, config(v.getProjectFacet())));
			}
			for (IProjectFacetVersion v : before) {
				if (versionOf(versions, v.getProjectFacet()) == null)
					actions.add(new IFacetedProject.Action(IFacetedProject.Action.Type.UNINSTALL, v, null));
			}
			return actions;
		}

		/** Each facet's configuration is a data model named after the facet, kept across calls. */
		private Object config(IProjectFacet facet) {
			return configs.computeIfAbsent(facet, f -> DataModelFactory.createDataModel(f.getId()));
		}

		private static IProjectFacetVersion versionOf(Set<IProjectFacetVersion> set, IProjectFacet facet) {
			for (IProjectFacetVersion v : set) {
				if (v.getProjectFacet() == facet)
					return v;
			}
			return null;
		}

		@Override
		public void addListener(IFacetedProjectListener listener, IFacetedProjectEvent.Type... types) {
			listeners.add(new Object[] { listener, Set.of(types.length > 0 ? types : IFacetedProjectEvent.Type.values()) });
		}

		@Override
		public void removeListener(IFacetedProjectListener listener) {
			listeners.removeIf(l -> l[0] == listener);
		}

		private void fire(IFacetedProjectEvent event) {
			for (Object[] l : listeners) {
				if (((Set<?>) l[1]).contains(event.getType()))
					((IFacetedProjectListener) l[0]).handleEvent(event);
			}
		}

		@Override
		public void commitChanges(IProgressMonitor monitor) throws CoreException {
			IProject project = original != null ? original.project
					: ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project == null || projectName == null || projectName.isEmpty())
				throw new CoreException(Status.error("No project name"));
			if (!project.exists()) {
				IProjectDescription description = project.getWorkspace().newProjectDescription(projectName);
				if (location != null && !location.equals(project.getWorkspace().getRoot().getLocation()))
					description.setLocation(location);
				project.create(description, monitor);
			}
			if (!project.isOpen())
				project.open(monitor);
			// Only the facet list is written. Unlike WST, this stub runs no install, uninstall or
			// version-change delegates.
			FacetedProject fp = (FacetedProject) create(project, true, monitor);
			fp.write(versions, monitor);
		}

		private static class Event implements IFacetedProjectEvent {
			final IFacetedProjectEvent.Type type;

			Event(IFacetedProjectEvent.Type type) {
				this.type = type;
			}

			@Override
			public IFacetedProjectEvent.Type getType() {
				return type;
			}
		}

		private static final class FacetsChanged extends Event implements IProjectFacetsChangedEvent {
			final Set<IProjectFacetVersion> removed;

			FacetsChanged(Set<IProjectFacetVersion> removed) {
				super(IFacetedProjectEvent.Type.PROJECT_FACETS_CHANGED);
				this.removed = removed;
			}

			@Override
			public Set<IProjectFacetVersion> getRemovedFacets() {
				return removed;
			}
		}
	}

}
