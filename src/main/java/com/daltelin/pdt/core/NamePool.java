package com.daltelin.pdt.core;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shares one String instance per value among the many code model elements naming the same file.
 * Values no element holds any more are dropped.
 */
public class NamePool {

	/**
	 * Weak keys let an entry go once no one holds the string. The value is weak too, because a
	 * strong value would keep its own key alive.
	 */
	private static final Map<String, WeakReference<String>> POOL = new WeakHashMap<String, WeakReference<String>>();

	/**
	 * @return the pooled instance equal to value (value itself when it is new), null for null
	 */
	public static synchronized String getCachedValue(String value) {
		if (value == null)
			return null;
		WeakReference<String> ref = POOL.get(value);
		String cached = ref == null ? null : ref.get();
		if (cached == null) {
			// A new value, or one whose instance was collected, becomes the pooled instance.
			POOL.put(value, new WeakReference<String>(value));
			cached = value;
		}
		return cached;
	}
}
