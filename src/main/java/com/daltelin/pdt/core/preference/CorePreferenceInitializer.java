package com.daltelin.pdt.core.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * The core plug-in's preference initializer (extension org.eclipse.core.runtime.preferences): the
 * platform asks it for the defaults when the plug-in's default preferences are first read.
 */
public class CorePreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		// The defaults table lives only in CorePreferences, where getDefault also reads it.
		CorePreferences.initDefaults();
	}
}
