package com.daltelin.pdt.platform;

/**
 * Entry to the platform services: the runtime installations and the native windowing.
 */
public class PlatformPlugin {

	/**
	 * This instance is created when the class loads. All callers share it and its support objects.
	 */
	private static final PlatformPlugin DEFAULT = new PlatformPlugin();

	private final PlatformSupport platformSupport = new PlatformSupport();
	private final WindowingSupport windowingSupport = new WindowingSupport();

	public static PlatformPlugin getDefault() {
		return DEFAULT;
	}

	public PlatformSupport getPlatformSupport() {
		return platformSupport;
	}

	public WindowingSupport getWindowingSupport() {
		return windowingSupport;
	}
}
