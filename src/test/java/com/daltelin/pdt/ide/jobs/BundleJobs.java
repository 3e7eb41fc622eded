package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.osgi.framework.Bundle;

/**
 * The ids the code looks up are declared by the bundles.
 */
public class BundleJobs {

	public void idsTheCodeLooksUpAreDeclared() throws Exception {
		assertNotNull(ResourcesPlugin.getWorkspace().getNatureDescriptor("com.daltelin.pdt.text.progressNature"));
		assertNotNull(Platform.getExtensionRegistry().getExtension("org.eclipse.core.resources.builders", "com.daltelin.pdt.text.progressBuilder"));
		assertEquals("com.daltelin.pdt.text.abl", Platform.getContentTypeManager().findContentTypeFor("Customer.cls").getId());
		assertNotNull(DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("abl.launchType"));
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("com.daltelin.pdt.project.OEProjectAdditionalInfo"));
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("com.daltelin.pdt.text.wizard"));
		assertTrue(isProblemMarker("com.daltelin.pdt.text.progressMarker"));
	}

	private static boolean isProblemMarker(String type) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("markerCheck");
		project.create(null);
		project.open(null);
		try {
			IMarker marker = project.createMarker(type);
			return marker.isSubtypeOf(IMarker.PROBLEM);
		} finally {
			project.delete(true, null);
		}
	}

	/**
	 * Every class the two plugin.xml files name loads from its bundle, but for those whose source
	 * the build still leaves out (the compiler's excludes in pom.xml).
	 */
	public void classesThePluginFilesNameLoad() throws Exception {
		List<String> missing = new ArrayList<String>();
		for (String id : new String[] { "com.daltelin.pdt.core", "com.daltelin.pdt.project" }) {
			Bundle bundle = Platform.getBundle(id);
			for (IExtension extension : Platform.getExtensionRegistry().getExtensions(id))
				for (IConfigurationElement element : extension.getConfigurationElements())
					collect(bundle, element, missing);
		}
		String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8);
		missing.removeIf(name -> pom.contains("<exclude>" + name.replace('.', '/') + ".java</exclude>"));
		assertTrue(missing.isEmpty(), missing.toString());
		// the facet-based new-project wizard is offered beside the classic one
		assertTrue(Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.newWizards"))
				.anyMatch(e -> "com.daltelin.pdt.project.facet.openedge.OENewProjectFacetBasedWizard".equals(e.getAttribute("class"))
						&& "com.daltelin.pdt.project.wizards".equals(e.getAttribute("category"))));
	}

	private static void collect(Bundle bundle, IConfigurationElement element, List<String> missing) {
		for (String attribute : new String[] { "class", "delegate" }) {
			String name = element.getAttribute(attribute);
			if (name != null) {
				try {
					bundle.loadClass(name);
				} catch (ClassNotFoundException | LinkageError e) {
					missing.add(name);
				}
			}
		}
		for (IConfigurationElement child : element.getChildren())
			collect(bundle, child, missing);
	}
}
