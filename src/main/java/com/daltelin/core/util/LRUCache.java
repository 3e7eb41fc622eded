package com.daltelin.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding at most a fixed number of entries; adding one more drops the least recently used.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 1L;
	private final int maxSize;

	public LRUCache(int maxSize)
	{
		// With access order true, get moves an entry to the end, so the eldest entry is the least
		// recently used.
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		// Checked after each put. With maxSize 2, a third put drops the eldest entry.
		return size() > maxSize;
	}
}
