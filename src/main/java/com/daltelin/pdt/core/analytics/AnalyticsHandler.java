package com.daltelin.pdt.core.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Tallies feature use, feature timings, values and exceptions during a session. No usage service
 * is configured, so the tallies stay in this process; after stop() nothing more is recorded.
 */
public class AnalyticsHandler {

	private static final AnalyticsHandler INSTANCE = new AnalyticsHandler();

	/**
	 * Counts, values and durations share one map. Using the same feature name for two of them
	 * makes the later one overwrite the other.
	 */
	private final Map<String, Long> counts = new HashMap<String, Long>();
	private final Map<String, Long> started = new HashMap<String, Long>();
	private boolean stopped;

	public static AnalyticsHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void trackFeature(String feature) {
		if (!stopped)
			counts.merge(feature, 1L, Long::sum);
	}

	public synchronized void trackFeatureValue(String feature, long value) {
		// Replaces any count or duration stored under the same name.
		if (!stopped)
			counts.put(feature, value);
	}

	public synchronized void trackFeatureStart(String feature) {
		if (!stopped)
			started.put(feature, System.currentTimeMillis());
	}

	/**
	 * Records the milliseconds since trackFeatureStart of the same feature.
	 */
	public synchronized void trackFeatureStop(String feature) {
		// The start is removed even after stop, so none is left behind. Without a start, nothing
		// is recorded.
		Long start = started.remove(feature);
		if (!stopped && start != null)
			counts.put(feature, System.currentTimeMillis() - start);
	}

	public synchronized void trackException(Throwable e, String context) {
		if (!stopped && e != null)
			counts.merge("Exception." + e.getClass().getName(), 1L, Long::sum);
	}

	public synchronized void stop() {
		stopped = true;
		// Pending starts are dropped, so later trackFeatureStop calls record nothing.
		started.clear();
	}
}
