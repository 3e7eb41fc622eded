import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Runs Equinox as bin/ide-host sets it up (bundles in osgi.bundles, no application) and shuts it
 * down once every bundle has been started, unless -noExit is given.
 */
public class IdeHost {
	public static void main(String[] args) throws Exception {
		EclipseStarter.run(args, null);
		if (!java.util.Arrays.asList(args).contains("-noExit"))
			EclipseStarter.shutdown();
	}
}
