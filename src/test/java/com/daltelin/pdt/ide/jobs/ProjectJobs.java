package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OENature;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OpenEdgeProjectManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * An ABL project is created with its nature and opened; OEProject.initialize reads its
 * .propath and resolves it (root, user and runtime variables, first of duplicate entries);
 * validation marks the missing folders.
 */
public class ProjectJobs {

	private static final String NATURE = "com.daltelin.pdt.text.progressNature";
	private static final String MARKER = "com.daltelin.pdt.text.progressMarker";

	/**
	 * Creates and opens a project with the nature and the given .propath, and adds it to the
	 * model; the runtime home (DLC) is an installation of version 11.7 without a licence.
	 */
	static OEProject create(String name, String propath, String... files) throws Exception {
		// Every call shares one runtime home under the JVM's temp folder; mkdirs does nothing if
		// it exists, and the version file is rewritten each time.
		File dlc = new File(System.getProperty("java.io.tmpdir"), "ide-jobs-dlc");
		dlc.mkdirs();
		Files.write(new File(dlc, "version").toPath(), "Release 11.7\n".getBytes(StandardCharsets.UTF_8));
		// DLC is set before the project is initialized; the @{DLC} entries of a .propath resolve
		// against this folder.
		System.setProperty("DLC", dlc.getPath());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		// With a null propath the project gets no .propath file.
		if (propath != null)
			project.getFile(".propath").create(new ByteArrayInputStream(propath.getBytes(StandardCharsets.UTF_8)), true, null);
		// files come in pairs, path then contents. An odd count fails with an index out of bounds
		// on the last path.
		for (int i = 0; i < files.length; i += 2)
			project.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes(StandardCharsets.UTF_8)), true, null);
		// The nature is added only after .propath and the files exist.
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { NATURE });
		project.setDescription(description, null);
		try {
			((OpenEdgeProjectManager) OEProjectPlugin.getDefault().getProjectManager()).initializeProjects();
			IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
			assertNotNull(oeproject);
			return (OEProject) oeproject;
		} catch (Exception | AssertionError e) {
			project.delete(true, true, null);
			throw e;
		}
	}

	public void projectWithTheNatureHasItsBuilderAndResolvedPropath() throws Exception {
		File lib = Files.createTempDirectory("lib").toFile();
		OEProject oeproject = create("resolve", "<propath version=\"11.7\">"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"dir\" path=\"@{Lib}\"/>"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"dir\" path=\"@{DLC}/tty\"/>"
				+ "<propathentry kind=\"var\" name=\"Lib\" path=\"" + lib.getPath() + "\"/>"
				+ "</propath>");
		IProject project = oeproject.getProject();
		try {
			assertTrue(project.getNature(NATURE) instanceof OENature);
			ICommand[] build = project.getDescription().getBuildSpec();
			// The project's builder must be the last command of the build spec.
			assertEquals("com.daltelin.pdt.text.progressBuilder", build[build.length - 1].getBuilderName());

			IPath[] propath = oeproject.getPropathHandler().getPropath().getPropathEntries();
			// Only the first three entries are compared: @{ROOT}/src, the Lib variable's folder
			// and @{DLC}/tty, in that order. The second src entry is dropped, the var entry only
			// defines Lib, and it is honoured though it comes after its use.
			assertArrayEquals(new IPath[] { project.getFolder("src").getLocation(), new Path(lib.getPath()),
					new Path(System.getProperty("DLC")).append("tty") }, Arrays.copyOf(propath, 3), Arrays.toString(propath));
			// Of duplicate entries only the first stays, so src appears exactly once.
			assertEquals(1, Arrays.stream(propath).filter(project.getFolder("src").getLocation()::equals).count());

			// removing the nature takes its builder away; adding it again puts back one
			for (String[] natures : new String[][] { {}, { NATURE } }) {
				IProjectDescription description = project.getDescription();
				description.setNatureIds(natures);
				project.setDescription(description, null);
				assertEquals(natures.length, Arrays.stream(project.getDescription().getBuildSpec())
						.filter(command -> "com.daltelin.pdt.text.progressBuilder".equals(command.getBuilderName())).count());
			}
		} finally {
			project.delete(true, true, null);
			// lib stays empty, so File.delete can remove it.
			lib.delete();
		}
	}

	public void missingPropathFolderIsMarkedOnTheProject() throws Exception {
		OEProject oeproject = create("missing", "<propath version=\"11.7\">"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"dir\" path=\"@{ROOT}/gone\"/>"
				+ "</propath>");
		IProject project = oeproject.getProject();
		try {
			// The marker text uses the operating system's form of the path.
			String message = "PROPATH entry " + project.getLocation().append("gone").toOSString() + " is missing.";
			IMarker marker = null;
			// Up to 100 polls 50 ms apart, about 5 seconds.
			for (int i = 0; i < 100 && marker == null; i++) {
				for (IMarker m : project.findMarkers(MARKER, true, IResource.DEPTH_ZERO))
					// the validation job sets the PROPATH flag last
					if (message.equals(m.getAttribute(IMarker.MESSAGE)) && m.getAttribute("com.daltelin.pdt.text.propath", false))
						marker = m;
				if (marker == null)
					Thread.sleep(50);
			}
			assertNotNull(marker, message);
			assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));
			// Exactly one marker: src exists, so only gone is reported.
			assertEquals(1, project.findMarkers(MARKER, true, IResource.DEPTH_ZERO).length);
		} finally {
			project.delete(true, true, null);
		}
	}

	public void initializeReadsSettingsAndADefaultPropathIsWrittenBack() throws Exception {
		OEProject oeproject = create("settings", "<propath version=\"11.7\">"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"var\" name=\"Lib\" path=\"/opt/lib\"/>"
				+ "</propath>",
				"assemblies.xml", "<references><assembly name=\"Acme.Widgets, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null\"/></references>");
		IProject project = oeproject.getProject();
		try {
			// defaults of the settings: the runtime works in the project's folder
			assertEquals(project.getLocation().toString(), oeproject.getProperty("pvm_workdir"));
			// .NET assemblies are a Windows runtime's: here the project has no assemblies folder
			assertNull(oeproject.getAssemblyManager().getAssemblyFile());
			assertEquals(0, oeproject.getAssemblyManager().getAssemblies().length);

			// without its .propath the project takes the bundled default PROPATH, and writes it
			project.getFile(".propath").delete(true, null);
			// Without .propath the first entry is the project's own folder, @{ROOT} resolved.
			assertEquals(project.getLocation(), oeproject.getPropathHandler().getPropath().getPropathEntries()[0]);
			oeproject.getOEProjectPropathHandler().savePropathFile(null);
			String written = new String(Files.readAllBytes(project.getFile(".propath").getLocation().toFile().toPath()), StandardCharsets.UTF_8);
			// The written file keeps the unresolved forms, @{ROOT} and the standard paths entry,
			// not absolute paths.
			assertTrue(written.contains("path=\"@{ROOT}\"") && written.contains("com.daltelin.pdt.project.STANDARD_PATHS"), written);
		} finally {
			project.delete(true, true, null);
		}
	}
}
