package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathReader;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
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
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * I6, I7: what the screens rest on, without the screens: a database connection written to the
 * workspace's connection file and read back, and a project made from the new-project wizard's
 * data.
 */
public class ScreenJobs {

	public void databaseConnectionIsWrittenAndReadBack() throws Exception {
		DatabaseConnectionManager manager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		List<DatabaseConnectionProfile> before = Arrays.asList(manager.getDatabaseConnectionProfiles());
		DatabaseConnectionProfile profile = new DatabaseConnectionProfile();
		profile.setIdentifier("sports-1");
		profile.setName("sports");
		profile.setPhysicalName("/db/sports2000");
		profile.setLogicalName("sports");
		profile.setAliases(new String[] { "sp", "s2k" });
		profile.setHost("dbhost");
		profile.setService("20000");
		profile.setUser("alice");
		profile.setPassword("s3cret");
		profile.setAutoStartServer(true);
		try {
			manager.writeDatabaseConnectionFile(List.of(profile));

			String file = new String(Files.readAllBytes(OEProjectPlugin.getDefault().getStateLocation()
					.append("databaseConnections.xml").toFile().toPath()), StandardCharsets.UTF_8);
			assertFalse(file.contains("s3cret"), "the password is kept enciphered");

			DatabaseConnectionProfile[] read = new DatabaseConnectionManager().getDatabaseConnectionProfiles();
			assertEquals(1, read.length);
			DatabaseConnectionProfile back = read[0];
			assertEquals(List.of("sports-1", "sports", "/db/sports2000", "sports", "dbhost", "20000", "alice", "s3cret"),
					List.of(back.getIdentifier(), back.getName(), back.getPhysicalName(), back.getLogicalName(),
							back.getHost(), back.getService(), back.getUser(), back.getPassword()));
			assertEquals(List.of("sp", "s2k"), Arrays.asList(back.getAliases()));
			assertTrue(back.isAutoStartServer());
		} finally {
			manager.writeDatabaseConnectionFile(before);
		}
	}

	public void newProjectIsMadeFromTheWizardData() throws Exception {
		NewOEProjectCreationData data = new NewOEProjectCreationData();
		data.setProjectName("created" + System.nanoTime());
		PropathEntry source = new PropathEntry("src");
		source.setPath("@{ROOT}/src");
		source.setBuild(new PropathBuildEntry("@{ROOT}/rcode"));
		PropathEntry standard = new PropathEntry("con");
		standard.setPath("com.daltelin.pdt.project.STANDARD_PATHS");
		data.setPropathEntries(new ArrayList<PropathEntry>(List.of(source, standard)));
		data.setCreateDefaultPackage(true);
		data.setPackageName("acme.util");
		DatabaseConnectionProfile connection = new DatabaseConnectionProfile();
		connection.setIdentifier("sports-1");
		data.setDBConnections(List.of(connection));

		new NewProjectCreation(data, new ProjectContributorInfo[0]).run(new NullProgressMonitor());

		IProject project = data.getProject();
		try {
			assertTrue(project.isOpen());
			assertTrue(project.hasNature("com.daltelin.pdt.text.progressNature"));
			assertTrue(project.getFolder("src/acme/util").exists());
			assertTrue(project.getFolder("rcode").exists());

			PropathReader reader = new PropathReader();
			try (InputStream in = project.getFile(".propath").getContents(true)) {
				SAXParserFactory.newInstance().newSAXParser().parse(in, reader);
			}
			PropathEntry[] entries = reader.getEntries();
			assertEquals(List.of("src @{ROOT}/src", "con com.daltelin.pdt.project.STANDARD_PATHS"),
					List.of(entries[0].getKind() + " " + entries[0].getPath(), entries[1].getKind() + " " + entries[1].getPath()));
			assertEquals("@{ROOT}/rcode", entries[0].getBuild().getPath());

			assertEquals("false", OEProperties.getProperty(project, "pvm_use_workspace_avm"));
			assertEquals("sports-1", project.getPersistentProperty(OEProject.GUID_DATABASES));
		} finally {
			project.delete(true, true, null);
		}
	}
}
