package com.daltelin.pdt.ide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.DynamicTest;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The IDE test harness: one Equinox framework per test run, started from the test class path with
 * the platform bundles, the bundles the build wraps (target/bundles/platform), the two IDE bundles
 * as staged by the build (target/bundles/com.daltelin.pdt.*) and a bundle of the job classes
 * (package com.daltelin.pdt.ide.jobs of the test classes), workspace in a temporary folder.
 * <p>
 * The IDE begins behind the licence check: the core bundle is resolved but never started; the
 * harness creates its activator and calls its initialize, as the started bundle would, then
 * starts the project bundle.
 */
public final class IdeFramework {

	private static final String JOBS = "com/daltelin/pdt/ide/jobs/";
	private static Framework framework;
	private static Bundle jobs;

	private IdeFramework() {
	}

	/**
	 * @return a test per public method of the job class (package com.daltelin.pdt.ide.jobs), each
	 *         run on a new instance inside the framework
	 */
	public static Stream<DynamicTest> jobs(String className) throws Exception {
		Class<?> c = start().loadClass("com.daltelin.pdt.ide.jobs." + className);
		List<DynamicTest> tests = new ArrayList<DynamicTest>();
		for (Method m : c.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 0)
				tests.add(DynamicTest.dynamicTest(m.getName(), () -> invoke(c, m)));
		}
		tests.sort(Comparator.comparing(DynamicTest::getDisplayName));
		return tests.stream();
	}

	private static void invoke(Class<?> c, Method m) throws Throwable {
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(c.getClassLoader());
		try {
			m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.getDeclaredConstructor().newInstance());
		} catch (InvocationTargetException e) {
			throw e.getCause();
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	private static synchronized Bundle start() throws Exception {
		if (framework != null)
			return jobs;
		Path dir = Files.createTempDirectory("ide-framework");
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, dir.resolve("configuration").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", dir.resolve("workspace").toUri().toString());
		// the assertions of the jobs are the test run's own
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.junit.jupiter.api,org.junit.jupiter.api.function,org.opentest4j");
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(dir)));
		BundleContext context = framework.getBundleContext();

		Path target = Paths.get("target").toAbsolutePath();
		List<Bundle> bundles = new ArrayList<Bundle>();
		try (Stream<Path> wrapped = Files.list(target.resolve("bundles/platform"))) {
			for (Path jar : (Iterable<Path>) wrapped.sorted()::iterator)
				install(context, jar, bundles);
		}
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classPath.split(File.pathSeparator)) {
			Path jar = Paths.get(entry);
			String name = jar.getFileName().toString();
			if (name.endsWith(".jar") && !name.matches("(org\\.eclipse\\.osgi|junit|opentest4j|apiguardian|slf4j|surefire|common-java5).*"))
				install(context, jar, bundles);
		}
		Bundle core = context.installBundle("reference:" + target.resolve("bundles/com.daltelin.pdt.core").toUri());
		Bundle project = context.installBundle("reference:" + target.resolve("bundles/com.daltelin.pdt.project").toUri());
		jobs = context.installBundle("ide-jobs", new ByteArrayInputStream(jobsBundle(target.resolve("test-classes"))));
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle b : bundles) {
			String name = b.getSymbolicName();
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.common") || name.equals("org.eclipse.core.runtime"))
				b.start();
		}

		// behind the licence check: what the core bundle's start would run after it
		Class<?> activator = core.loadClass("com.daltelin.pdt.core.OECommonServicesPlugin");
		Object plugin = activator.getDeclaredConstructor().newInstance();
		Method initialize = activator.getDeclaredMethod("initialize");
		initialize.setAccessible(true);
		initialize.invoke(plugin);
		project.start();
		return jobs;
	}

	private static void install(BundleContext context, Path jar, List<Bundle> bundles) throws IOException {
		try (JarFile file = new JarFile(jar.toFile())) {
			Manifest manifest = file.getManifest();
			if (manifest == null || manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) == null)
				return;
		}
		try {
			bundles.add(context.installBundle("reference:" + jar.toUri()));
		} catch (BundleException e) {
			// the same bundle again (a wrapped one also on the class path)
		}
	}

	/** The bundle of the job classes: it sees both IDE bundles and whatever else is exported. */
	private static byte[] jobsBundle(Path testClasses) throws IOException {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		a.putValue(Constants.BUNDLE_SYMBOLICNAME, "com.daltelin.pdt.ide.jobs");
		a.putValue(Constants.BUNDLE_VERSION, "1.0.0");
		a.putValue(Constants.REQUIRE_BUNDLE, "com.daltelin.pdt.project,com.daltelin.pdt.core");
		a.putValue(Constants.DYNAMICIMPORT_PACKAGE, "*");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes, manifest); Stream<Path> files = Files.walk(testClasses.resolve(JOBS))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new ZipEntry(JOBS + testClasses.resolve(JOBS).relativize(f).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(f));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static void stop(Path dir) {
		try {
			framework.stop();
			framework.waitForStop(10000);
		} catch (BundleException | InterruptedException e) {
			// the run ends anyway
		}
		try (Stream<Path> files = Files.walk(dir)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			// a temporary folder left behind
		}
	}
}
