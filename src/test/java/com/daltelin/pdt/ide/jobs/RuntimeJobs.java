package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OpenEdgeProjectManager;
import com.daltelin.pdt.project.RuntimePVM;
import com.daltelin.pdt.project.builder.CompileJobManager;
import com.daltelin.pdt.project.builder.CompileUnit;
import com.daltelin.pdt.project.codeinfo.CodeModelEvent;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelEvent;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseSchemaCache;
import com.daltelin.pdt.project.objectbrowser.ObjectBrowserManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A project's runtime, started from a runtime home whose launcher runs the runtime
 * stand-in (org.galletro.abl.stubs.runtime.AVMStandIn) on the test's class path.
 */
public class RuntimeJobs {

	private static final NullProgressMonitor MONITOR = new NullProgressMonitor();
	private static final String MARKER = "com.daltelin.pdt.text.progressMarker";
	private Path home;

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

	private IOpenEdgeProject start(String name) throws Exception {
		return start(name, null);
	}

	/**
	 * An ABL project (PROPATH: its folder src; the workspace database connections it uses:
	 * identifiers, or null) whose runtime has been started from a runtime home of the stand-in
	 * and has connected; the workspace does not build on its own meanwhile.
	 */
	private IOpenEdgeProject start(String name, String databases) throws Exception {
		home = runtimeHome();
		System.setProperty("DLC", home.toString());
		autoBuild(false);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(MONITOR);
		project.open(MONITOR);
		project.setPersistentProperty(OEProject.GUID_DATABASES, databases);
		project.getFolder("src").create(true, true, MONITOR);
		write(project.getFile(".propath"), "<propath version=\"12.2\"><propathentry kind=\"src\" path=\"@{ROOT}/src\"/></propath>");
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "com.daltelin.pdt.text.progressNature" });
		project.setDescription(description, MONITOR);
		((OpenEdgeProjectManager) OEProjectPlugin.getDefault().getProjectManager()).initializeProjects();
		IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		assertNotNull(oeproject);
		oeproject.startRuntimeClient(MONITOR);
		assertTrue(waitFor(oeproject.getRuntime()::isConnected), "the runtime did not connect");
		return oeproject;
	}

	private void end(IOpenEdgeProject oeproject) throws Exception {
		try {
			oeproject.stopRuntimeClient(MONITOR);
			oeproject.getProject().delete(true, MONITOR);
		} finally {
			autoBuild(true);
			System.clearProperty("DLC");
			delete(home);
		}
	}

	private static void autoBuild(boolean on) throws Exception {
		IWorkspaceDescription workspace = ResourcesPlugin.getWorkspace().getDescription();
		workspace.setAutoBuilding(on);
		ResourcesPlugin.getWorkspace().setDescription(workspace);
	}

	private static IFile write(IFile file, String text) throws Exception {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, MONITOR);
		return file;
	}

	/** "kill -STOP" or "-CONT" to the runtime's process, the JVM this JVM started. */
	private static void signal(String signal) throws Exception {
		long pid = ProcessHandle.current().descendants()
				.filter(p -> p.info().command().orElse("").endsWith("/java")).findFirst().orElseThrow().pid();
		assertEquals(0, new ProcessBuilder("kill", signal, String.valueOf(pid)).start().waitFor());
	}

	public void runtimeStartsConnectsAnswersPingRestartsAndStops() throws Exception {
		IOpenEdgeProject oeproject = start("avmStart");
		try {
			RuntimePVM runtime = (RuntimePVM) oeproject.getRuntime();
			assertTrue(waitFor(runtime::isAvailable));
			// a session that does not answer within the ping's time is not available
			signal("-STOP");
			try {
				assertFalse(runtime.isAvailable());
			} finally {
				signal("-CONT");
			}
			assertTrue(waitFor(runtime::isAvailable));
			runtime.restart(MONITOR);
			assertTrue(waitFor(runtime::isConnected), "the runtime did not connect again");
			assertTrue(waitFor(runtime::isAvailable));
			oeproject.stopRuntimeClient(MONITOR);
			assertFalse(runtime.isConnected());
			assertFalse(runtime.isAvailable());
		} finally {
			end(oeproject);
		}
	}

	private static IMarker[] markers(IFile file) throws Exception {
		return file.findMarkers(MARKER, true, IResource.DEPTH_ZERO);
	}

	public void buildCompilesThroughTheRuntimeMarksErrorsAndCleanRemovesThem() throws Exception {
		IOpenEdgeProject oeproject = start("avmBuild");
		try {
			IProject project = oeproject.getProject();
			IFile good = write(project.getFile("src/good.p"), "DEFINE VARIABLE a AS CHARACTER NO-UNDO.\nMESSAGE a.\n");
			IFile bad = write(project.getFile("src/bad.p"), "DEFINE VARIABLE a AS CHARACTER NO-UNDO.\nDEFINE VARIABLE b AS.\n");
			project.getFolder("other").create(true, true, MONITOR);
			IFile outside = write(project.getFile("other/outside.p"), "MESSAGE 1.\n");
			project.build(IncrementalProjectBuilder.FULL_BUILD, MONITOR);
			assertEquals(0, markers(good).length);
			IMarker[] errors = markers(bad);
			assertEquals(1, errors.length);
			assertEquals(IMarker.SEVERITY_ERROR, errors[0].getAttribute(IMarker.SEVERITY, -1));
			assertEquals(2, errors[0].getAttribute(IMarker.LINE_NUMBER, -1));
			// the runtime compiles only what it finds on the PROPATH
			errors = markers(outside);
			assertEquals(1, errors.length);
			assertTrue(errors[0].getAttribute(IMarker.MESSAGE, "").contains("PROPATH"), errors[0].getAttribute(IMarker.MESSAGE, ""));
			// a compile that saves writes the r-code beside the source, unless it finds an error
			assertTrue(project.getFile("src/good.r").getLocation().toFile().isFile());
			assertFalse(project.getFile("src/bad.r").getLocation().toFile().exists());
			// a source added while the runtime is stopped is compiled by the next build once it runs
			oeproject.stopRuntimeClient(MONITOR);
			write(project.getFile("src/later.p"), "MESSAGE 2.\n");
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, MONITOR);
			oeproject.startRuntimeClient(MONITOR);
			assertTrue(waitFor(oeproject.getRuntime()::isConnected), "the runtime did not connect again");
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, MONITOR);
			assertTrue(project.getFile("src/later.r").getLocation().toFile().isFile());
			project.build(IncrementalProjectBuilder.CLEAN_BUILD, MONITOR);
			assertEquals(0, markers(bad).length + markers(outside).length);
			assertFalse(project.getFile("src/good.r").getLocation().toFile().exists());
		} finally {
			end(oeproject);
		}
	}

	public void builtClassIsListedByTheObjectBrowser() throws Exception {
		ObjectBrowserManager browser = ObjectBrowserManager.getInstance();
		IOpenEdgeProject oeproject = start("avmBrowse");
		try {
			IProject project = oeproject.getProject();
			project.getFolder("src/acme").create(true, true, MONITOR);
			IFile customer = write(project.getFile("src/acme/Customer.cls"), "CLASS acme.Customer FINAL:\nEND CLASS.\n");
			project.build(IncrementalProjectBuilder.FULL_BUILD, MONITOR);
			// what the plug-in's managers run at start when a workbench runs
			CodeModelManager models = (CodeModelManager) OEProjectPlugin.getDefault().getCodeModelManager();
			models.initialize(System.getProperty("DLC"));
			assertTrue(waitFor(() -> ((OEProject) oeproject).getCodeModel().getType("acme.Customer") != null));
			// what the code model's build listener has done after the compile
			models.getCodeModelCache().removeFromCache(customer.getLocationURI().getPath());
			models.sendCodeModelEvent(new CodeModelEvent(ICodeModelEvent.EventType.CHANGED, project.getName(),
					models.addFileToLibrary(customer, true), null));
			String src = project.getFolder("src").getLocation().toString();
			assertTrue(waitFor(() -> browser.getOBProject(project).getResourceList().stream()
					.filter(r -> r.isPath() && src.equals(r.getFullPathName()))
					.flatMap(r -> Arrays.stream(browser.getPackages(r))).flatMap(p -> Arrays.stream(p.getTypes()))
					.anyMatch(t -> "acme.Customer".equals(t.getFullName()))));
		} finally {
			end(oeproject);
		}
	}

	public void syntaxCheckOfAnEditorBufferReportsItsError() throws Exception {
		IOpenEdgeProject oeproject = start("avmSyntax");
		try {
			IFile file = write(oeproject.getProject().getFile("src/edited.p"), "MESSAGE 1.\n");
			Document buffer = new Document("MESSAGE 1.\nDEFINE VARIABLE b AS.\n");
			IEditorInput input = proxy(IEditorInput.class, (m, a) -> null);
			IDocumentProvider provider = proxy(IDocumentProvider.class, (m, a) -> m.getName().equals("getDocument") ? buffer : null);
			ITextEditor editor = proxy(ITextEditor.class,
					(m, a) -> m.getName().equals("getDocumentProvider") ? provider : m.getName().equals("getEditorInput") ? input : null);
			CompileUnit unit = new CompileUnit(file);
			CompileJobManager.checkSyntax(unit, editor);
			IMarker[] errors = markers(file);
			assertEquals(1, errors.length);
			assertEquals(2, errors[0].getAttribute(IMarker.LINE_NUMBER, -1));
		} finally {
			end(oeproject);
		}
	}

	public void testConnectionIsAnsweredByTheRuntime() throws Exception {
		IOpenEdgeProject oeproject = start("avmDatabase");
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String host = InetAddress.getLoopbackAddress().getHostAddress();
			assertEquals("OK", testConnection(oeproject, "-db sports -H " + host + " -S " + server.getLocalPort()));
			int port = server.getLocalPort();
			server.close();
			// a database server that is not there
			assertTrue(testConnection(oeproject, "-db sports -H " + host + " -S " + port).startsWith("** "));
		} finally {
			end(oeproject);
		}
	}

	public void databaseSchemasAreReadThroughTheRuntime() throws Exception {
		Path folder = Files.createTempDirectory("db");
		Path sports = folder.resolve("sports.db");
		Files.writeString(sports, "T\tCustomer\nF\tCustomer\tCustNum\tinteger\t0\tCust Num\t0\ttrue\t10\n"
				+ "F\tCustomer\tName\tcharacter\t0\tName\t\tfalse\t20\nI\tCustomer\tCustNum\ttrue\ttrue\tCustNum:asc\n"
				+ "T\tOrder\nF\tOrder\tOrderNum\tinteger\t0\tOrder Num\t0\ttrue\t10\n");
		DatabaseConnectionManager connections = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		connections.writeDatabaseConnectionFile(List.of(connection("1", sports, "shop"), connection("2", folder.resolve("gone.db"), "old")));
		// the missing database is asked for first: once the other's schema is there, both have been
		IOpenEdgeProject oeproject = start("avmSchemas", "2,1");
		try {
			assertTrue(waitFor(() -> oeproject.getDatabaseSchemaReferences().length > 0), "no schema was read");
			assertEquals(1, oeproject.getDatabaseSchemaReferences().length);
			DatabaseSchemaCache schema = (DatabaseSchemaCache) oeproject.getDatabaseSchemaReferences()[0];
			IDatabaseSchema database = schema.getSchemaRoot();
			assertEquals("sports", database.getDatabase());
			assertEquals(2, database.getTables().size());
			IDatabaseTable customer = database.getTable("Customer");
			assertEquals("[CustNum INTEGER, Name CHARACTER]", customer.getFields().stream()
					.map(f -> f.getField() + " " + f.getDataType().getDataTypeName()).sorted().toList().toString());
			assertEquals(1, customer.getIndexes().size());
			assertEquals("CustNum", customer.getIndexes().get(0).getIndex());
			assertEquals("[CustNum]", Arrays.toString(customer.getIndexes().get(0).getIndexFields()));
			assertEquals("shop", schema.getAliases().get(0).getAlias());
			assertSame(database, schema.getAliases().get(0).getRealDatabase());
			Files.writeString(sports, "T\tItem\nF\tItem\tItemNum\tinteger\t0\tItem Num\t0\ttrue\t10\n", StandardOpenOption.APPEND);
			oeproject.reloadDatabases();
			assertEquals(1, oeproject.getDatabaseSchemaReferences().length);
			database = ((DatabaseSchemaCache) oeproject.getDatabaseSchemaReferences()[0]).getSchemaRoot();
			assertEquals(3, database.getTables().size());
			assertEquals("ItemNum", database.getTable("Item").getFields().get(0).getField());
		} finally {
			end(oeproject);
			connections.writeDatabaseConnectionFile(List.of());
			delete(folder);
		}
	}

	private static DatabaseConnectionProfile connection(String identifier, Path database, String alias) {
		DatabaseConnectionProfile profile = new DatabaseConnectionProfile();
		profile.setIdentifier(identifier);
		profile.setName(database.getFileName().toString());
		profile.setPhysicalName(database.toString());
		profile.setAliases(new String[] { alias });
		return profile;
	}

	/** The command the connection wizard's Test Connection sends. */
	private static String testConnection(IOpenEdgeProject oeproject, String connection) throws Exception {
		assertTrue(waitFor(oeproject.getRuntime()::isAvailable));
		ProgressCommand command = new ProgressCommand("TestDatabaseConnection", connection, "com.daltelin.pdt.project.database.scope");
		oeproject.getRuntime().runProgressCommand(command);
		command.waitforResult(10000);
		assertEquals(1, command.getCompletionStatus());
		return command.getResult();
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(RuntimeJobs.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : answer.apply(m, a));
	}
}
