import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * The IDE host that bin/ide-host runs: Equinox with the bundles of target/bundles/platform and
 * target/lib (the platform) and target/bundles (the two IDE bundles), those that must run started.
 * It shuts the framework down once every bundle has been started, unless -noExit is given.
 */
public class IdeHost {

	public static void main(String[] args) throws Exception {
		List<String> bundles = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		// Directories are scanned in this order, and within one by sorted file name. The first jar
		// with a given symbolic name wins, so a platform bundle takes precedence over a same-named
		// jar found later.
		for (String dir : new String[] { "target/bundles/platform", "target/lib", "target/bundles" }) {
			File[] jars = new File(dir).listFiles((d, name) -> name.endsWith(".jar"));
			Arrays.sort(jars);
			for (File jar : jars) {
				String name = symbolicName(jar);
				// the framework itself, non-bundles, and what a wrapped bundle replaces
				if (name == null || name.equals("org.eclipse.osgi") || names.contains(name))
					continue;
				names.add(name);
				// In the Equinox osgi.bundles syntax, @1:start and @2:start set a start level and
				// start the bundle, so Felix SCR comes up before equinox.common. @start uses the
				// default level. Other bundles are only installed.
				String start = switch (name) {
					case "org.apache.felix.scr" -> "@1:start";
					case "org.eclipse.equinox.common" -> "@2:start";
					case "org.eclipse.core.runtime", "com.daltelin.pdt.core", "com.daltelin.pdt.project" -> "@start";
					default -> "";
				};
				// The reference: prefix makes Equinox use the jar in place instead of copying it.
				bundles.add("reference:" + jar.getAbsoluteFile().toURI() + start);
			}
		}
		// EclipseStarter.run reads this property, so it must be set first.
		System.setProperty("osgi.bundles", String.join(",", bundles));
		EclipseStarter.run(args, null);
		for (org.osgi.framework.Bundle b : EclipseStarter.getSystemBundleContext().getBundles()) {
			if (b.getSymbolicName().startsWith("com.daltelin.pdt."))
				System.out.println(b.getSymbolicName() + ": " + (b.getState() == org.osgi.framework.Bundle.ACTIVE ? "ACTIVE"
						: b.getState() == org.osgi.framework.Bundle.RESOLVED ? "RESOLVED (not started)" : "INSTALLED (not resolved)"));
		}
		// With -noExit the framework keeps running after startup.
		if (!Arrays.asList(args).contains("-noExit"))
			EclipseStarter.shutdown();
	}

	private static String symbolicName(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			Manifest manifest = file.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			// Drops directives, e.g. "org.foo; singleton:=true" gives "org.foo".
			return name == null ? null : name.split(";")[0].trim();
		}
	}
}
