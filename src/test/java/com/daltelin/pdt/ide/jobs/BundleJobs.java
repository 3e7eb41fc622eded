package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;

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
}
