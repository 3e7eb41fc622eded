package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OpenEdgeProjectManager;
import com.daltelin.pdt.project.RuntimePVM;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * I3, I4, I6: a project's runtime, started from a runtime home whose launcher runs the runtime
 * stand-in (org.galletro.abl.stubs.runtime.AVMStandIn) on the test's class path.
 */
public class RuntimeJobs {

	private static final NullProgressMonitor MONITOR = new NullProgressMonitor();

	/** A runtime home: version file and bin/_progres starting the stand-in in a JVM of its own. */
	private static Path runtimeHome() throws Exception {
		Path home = Files.createTempDirectory("dlc");
		Files.writeString(home.resolve("version"), "Release 12.2 (stand-in)\n");
		Path bin = Files.createDirectories(home.resolve("bin"));
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Path launcher = bin.resolve("_progres");
		Files.writeString(launcher, "#!/bin/sh\nexec '" + java + "' -cp '" + classPath
				+ "' org.galletro.abl.stubs.runtime.AVMStandIn \"$@\"\n", StandardCharsets.UTF_8);
		launcher.toFile().setExecutable(true);
		return home;
	}

	private static void delete(Path dir) throws Exception {
		try (Stream<Path> files = Files.walk(dir)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	/** An OpenEdge project with its sources in src, known to the project manager. */
	private static IOpenEdgeProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(MONITOR);
		project.open(MONITOR);
		project.getFolder("src").create(true, true, MONITOR);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "com.daltelin.pdt.text.progressNature" });
		project.setDescription(description, MONITOR);
		((OpenEdgeProjectManager) OEProjectPlugin.getDefault().getProjectManager()).initializeProjects();
		IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		assertNotNull(oeproject);
		return oeproject;
	}

	public void runtimeStartsConnectsAnswersPingRestartsAndStops() throws Exception {
		Path home = runtimeHome();
		System.setProperty("DLC", home.toString());
		IOpenEdgeProject oeproject = project("avmStart");
		try {
			oeproject.startRuntimeClient(MONITOR);
			IAVMClient runtime = oeproject.getRuntime();
			assertTrue(waitFor(runtime::isConnected), "the runtime did not connect");
			assertTrue(runtime.isAvailable());
			((RuntimePVM) runtime).restart(MONITOR);
			assertTrue(waitFor(runtime::isConnected), "the runtime did not connect again");
			assertTrue(runtime.isAvailable());
			oeproject.stopRuntimeClient(MONITOR);
			assertFalse(runtime.isConnected());
			assertFalse(runtime.isAvailable());
		} finally {
			oeproject.getProject().delete(true, MONITOR);
			System.clearProperty("DLC");
			delete(home);
		}
	}
}
