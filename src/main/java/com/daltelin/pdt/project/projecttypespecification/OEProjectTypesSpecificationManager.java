package com.daltelin.pdt.project.projecttypespecification;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The project type specifications contributed to the extension point
 * <code>com.daltelin.pdt.project.projectTypeSpecification</code>:
 * <code>&lt;specification facet="id" defaultRuntime="tty|gui"/&gt;</code>.
 */
public class OEProjectTypesSpecificationManager {

	public static final String EXTENSION_POINT = "projectTypeSpecification"; //$NON-NLS-1$

	private static OEProjectTypesSpecificationManager instance;

	private final Map<String, IOEProjectTypeSpecification> specifications = new HashMap<String, IOEProjectTypeSpecification>();

	private OEProjectTypesSpecificationManager() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		// With no registry the map stays empty and every lookup returns null; the singleton never
		// retries.
		if (registry == null)
			return;
		for (IConfigurationElement element : registry.getConfigurationElementsFor("com.daltelin.pdt.project", EXTENSION_POINT)) { //$NON-NLS-1$
			final String facetId = element.getAttribute("facet"); //$NON-NLS-1$
			// Only "tty" in any case means true; "gui", a missing value or any other value means
			// false.
			final boolean tty = "tty".equalsIgnoreCase(element.getAttribute("defaultRuntime")); //$NON-NLS-1$ //$NON-NLS-2$
			// Contributions without a facet are skipped; a later one for the same facet replaces
			// the earlier.
			if (facetId != null)
				specifications.put(facetId, new IOEProjectTypeSpecification() {
					public boolean getDefaultRuntime() {
						return tty;
					}
				});
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; contributions are read
	 * only then.
	 */
	public static synchronized OEProjectTypesSpecificationManager getProjectTypesSpecificationManager() {
		if (instance == null)
			instance = new OEProjectTypesSpecificationManager();
		return instance;
	}

	/** The specification of the facet's project type, or null. */
	public IOEProjectTypeSpecification getProjectTypeSpecification(String facetId) {
		return specifications.get(facetId);
	}
}
