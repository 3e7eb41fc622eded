package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.runtime.IAVMRuntimeManager;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.preference.CorePreferences;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * What the core plug-in's initialize set up (the harness called it behind the licence check).
 */
public class CoreJobs {

	public void initializeSetsUpLoggingTemporaryFolderRuntimeManagerAndPreferences() {
		OECommonServicesPlugin plugin = OECommonServicesPlugin.getDefault();
		// logging: the bundled log4j settings are copied into the workspace's .metadata
		File metadata = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".metadata").toFile();
		// log.location names the .metadata folder itself, not the log4j.properties file inside it.
		assertEquals(metadata.getPath(), System.getProperty("log.location"));
		assertTrue(new File(metadata, "log4j.properties").isFile());
		// The temporary folder is a subfolder "temp" of the plug-in's state location.
		assertTrue(plugin.getStateLocation().append("temp").toFile().isDirectory());
		// the runtime manager knows the built-in scopes and the one the project bundle contributes
		IAVMRuntimeManager manager = plugin.getRuntimeManager();
		assertNotNull(manager);
		assertNotNull(manager.getCommandScope("DEFAULT"));
		assertNotNull(manager.getCommandScope("com.daltelin.pdt.project.database.scope"));
		// The preference is kept as text, so it is compared with the string "true".
		assertEquals("true", CorePreferences.getPreference("astOpt"));
	}
}
