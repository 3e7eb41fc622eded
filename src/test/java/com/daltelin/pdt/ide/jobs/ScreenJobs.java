package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathReader;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.facet.IUpdateModulePathsDataModelProperties;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModule;
import com.daltelin.pdt.project.module.OpenEdgeModuleFactory;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.wizards.NewOEProjectCreationData;
import com.daltelin.pdt.project.wizards.NewProjectCreation;
import com.daltelin.pdt.project.wizards.ProjectContributorInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IModule;

/**
 * What the screens rest on, without the screens: a database connection written to the
 * workspace's connection file and read back, a module changed as the module property page
 * changes it, and a project made from the new-project wizard's data.
 */
public class ScreenJobs {

	public void databaseConnectionIsWrittenAndReadBack() throws Exception {
		DatabaseConnectionManager manager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		// The connections already there are kept and written back in finally, so the file ends as
		// it started.
		List<DatabaseConnectionProfile> before = Arrays.asList(manager.getDatabaseConnectionProfiles());
		DatabaseConnectionProfile profile = new DatabaseConnectionProfile();
		profile.setIdentifier("inventory-1");
		profile.setName("inventory");
		profile.setPhysicalName("/db/inventory");
		profile.setLogicalName("inventory");
		profile.setAliases(new String[] { "inv", "stock" });
		profile.setHost("dbhost");
		profile.setService("20000");
		profile.setUser("alice");
		profile.setPassword("s3cret");
		profile.setAutoStartServer(true);
		try {
			// Writing replaces the whole list with this one profile.
			manager.writeDatabaseConnectionFile(List.of(profile));

			String file = new String(Files.readAllBytes(OEProjectPlugin.getDefault().getStateLocation()
					.append("databaseConnections.xml").toFile().toPath()), StandardCharsets.UTF_8);
			assertFalse(file.contains("s3cret"), "the password is kept enciphered");

			// A separate manager reads the file, not the one that wrote it.
			DatabaseConnectionProfile[] read = new DatabaseConnectionManager().getDatabaseConnectionProfiles();
			assertEquals(1, read.length);
			DatabaseConnectionProfile back = read[0];
			// The password is read back as plain text. As a list, a mismatch shows every field at
			// once.
			assertEquals(List.of("inventory-1", "inventory", "/db/inventory", "inventory", "dbhost", "20000", "alice", "s3cret"),
					List.of(back.getIdentifier(), back.getName(), back.getPhysicalName(), back.getLogicalName(),
							back.getHost(), back.getService(), back.getUser(), back.getPassword()));
			assertEquals(List.of("inv", "stock"), Arrays.asList(back.getAliases()));
			assertTrue(back.isAutoStartServer());
		} finally {
			manager.writeDatabaseConnectionFile(before);
		}
	}

	public void moduleUpdateRewritesTheModuleOfTheProject() throws Exception {
		// nanoTime keeps the name apart from any project left over by an earlier run.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("modules" + System.nanoTime());
		project.create(null);
		project.open(null);
		try {
			// Module m1 starts as "orders" with the single path appsrv/.
			OpenEdgeModuleFactory.writeModule(project, "m1", "orders", OEModuleUtil.APPSERVER_MODULE,
					new ModulePath[] { new ModulePath("appsrv/", true) }, null);

			// what the module property page's OK runs
			IDataModel model = DataModelFactory.createDataModel(IUpdateModulePathsDataModelProperties.class);
			// Properties are named by their string keys.
			model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", project.getName());
			model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID", OEModuleUtil.APPSERVER_MODULE);
			model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_ID", "m1");
			model.setProperty("IOEModuleDataProvider.MODULE_NAME", "sales");
			model.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION",
					new ModulePath[] { new ModulePath("appsrv/", true), new ModulePath("common/", true) });
			// Compared by identity with OK_STATUS.
			assertSame(Status.OK_STATUS, model.getDefaultOperation().execute(null, null));

			IModule[] modules = new OpenEdgeModuleFactory().getModules(project);
			// The update changes the module in place; no second module is added.
			assertEquals(1, modules.length);
			assertTrue(OEModuleUtil.isAppserverModule(modules[0]));
			OpenEdgeModule module = (OpenEdgeModule) modules[0].loadAdapter(OpenEdgeModule.class, null);
			// The id stays m1, the name becomes sales, and the paths are replaced by the two
			// given, in order.
			assertEquals("m1 sales [appsrv/, common/]", module.getId() + " " + module.getName() + " " + Arrays.toString(module.getModulePaths()));
		} finally {
			project.delete(true, true, null);
		}
	}

	public void newProjectIsMadeFromTheWizardData() throws Exception {
		NewOEProjectCreationData data = new NewOEProjectCreationData();
		// nanoTime keeps the name unique across runs.
		data.setProjectName("created" + System.nanoTime());
		PropathEntry source = new PropathEntry("src");
		source.setPath("@{ROOT}/src");
		// The build entry's output folder rcode is created with the project.
		source.setBuild(new PropathBuildEntry("@{ROOT}/rcode"));
		// A "con" entry names the standard paths, not a folder.
		PropathEntry standard = new PropathEntry("con");
		standard.setPath("com.daltelin.pdt.project.STANDARD_PATHS");
		data.setPropathEntries(new ArrayList<PropathEntry>(List.of(source, standard)));
		// Package acme.util becomes nested folders under src, the source entry.
		data.setCreateDefaultPackage(true);
		data.setPackageName("acme.util");
		DatabaseConnectionProfile connection = new DatabaseConnectionProfile();
		connection.setIdentifier("inventory-1");
		data.setDBConnections(List.of(connection));

		// No project contributors take part.
		new NewProjectCreation(data, new ProjectContributorInfo[0]).run(new NullProgressMonitor());

		IProject project = data.getProject();
		try {
			assertTrue(project.isOpen());
			assertTrue(project.hasNature("com.daltelin.pdt.text.progressNature"));
			assertTrue(project.getFolder("src/acme/util").exists());
			assertTrue(project.getFolder("rcode").exists());

			PropathReader reader = new PropathReader();
			try (InputStream in = project.getFile(".propath").getContents(true)) {
				// Read with the plug-in's own reader, which keeps the paths as written,
				// unresolved.
				SAXParserFactory.newInstance().newSAXParser().parse(in, reader);
			}
			PropathEntry[] entries = reader.getEntries();
			assertEquals(List.of("src @{ROOT}/src", "con com.daltelin.pdt.project.STANDARD_PATHS"),
					List.of(entries[0].getKind() + " " + entries[0].getPath(), entries[1].getKind() + " " + entries[1].getPath()));
			// The build path is kept as written too.
			assertEquals("@{ROOT}/rcode", entries[0].getBuild().getPath());

			// Stored as the string "false".
			assertEquals("false", OEProperties.getProperty(project, "pvm_use_workspace_avm"));
			// With a single connection the property is just its identifier.
			assertEquals("inventory-1", project.getPersistentProperty(OEProject.GUID_DATABASES));
		} finally {
			project.delete(true, true, null);
		}
	}
}
