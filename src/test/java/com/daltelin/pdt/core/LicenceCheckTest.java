package com.daltelin.pdt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltelin.pdt.core.util.OELicenseInfo;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

/**
 * The core activator refuses to start without a licence of the runtime installation.
 */
class LicenceCheckTest {

	@TempDir
	Path dlc;

	@AfterEach
	void clearRuntimeHome() {
		// DLC names the runtime installation. Clearing it stops one test's temporary directory
		// from leaking into the next test.
		System.clearProperty("DLC");
	}

	/** Starts the activator; returns how many bundle listeners it added. */
	private int start() {
		AtomicInteger listeners = new AtomicInteger();
		// A bare BundleContext proxy: it counts addBundleListener calls, answers false for boolean
		// methods and null for everything else.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("addBundleListener"))
						listeners.incrementAndGet();
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		OECommonServicesPlugin plugin = new OECommonServicesPlugin();
		// Any Throwable passes. The test only requires that start fails and leaves no runtime
		// manager behind.
		assertThrows(Throwable.class, () -> plugin.start(context));
		assertEquals(null, plugin.getRuntimeManager());
		return listeners.get();
	}

	@Test
	void startRefusesWithoutAnInstallation() {
		System.setProperty("DLC", dlc.toString());
		// only the base class's listener: the one that would initialize the plug-in is never added
		assertEquals(1, start());
	}

	@Test
	void startRefusesWhenTheInstallationHoldsNoLicenceThisBuildAccepts() throws Exception {
		// The installation has a version file for 11.7 but a progress.cfg that holds no licence.
		Files.writeString(dlc.resolve("version"), "Release 11.7 as of Fri Apr 21 2017\n");
		Files.writeString(dlc.resolve("progress.cfg"), "not a licence");
		System.setProperty("DLC", dlc.toString());
		Proversion installed = PlatformPlugin.getDefault().getPlatformSupport().getProversion("11.7");
		assertNotNull(installed);
		// Neither 157 nor 327 is reported as installed, so start is expected to refuse.
		assertFalse(new OELicenseInfo(installed, 157).checkInstalled());
		assertFalse(new OELicenseInfo(installed, 327).checkInstalled());
		assertEquals(1, start());
	}
}
