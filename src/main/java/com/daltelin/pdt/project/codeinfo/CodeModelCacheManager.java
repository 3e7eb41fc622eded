/*
 * Keeps code container infos in an LRUCache keyed by path. Every get, put and remove first runs
 * the key through CodeInfoUtil.normalizePath, so any keys that normalize to the same string reach
 * the same entry.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.util.LRUCache;

public class CodeModelCacheManager
{
    private LRUCache<String, ICodeContainerInfo> cache = new LRUCache<>(100);

    // Suffix appended to the keys of OTM entries in the cache
    private static final String OTM_CACHE_KEY_PREFIX = "/OTM";

    public ICodeContainerInfo getCodeContainerInfo(String cacheKey)
    {
        cacheKey = CodeInfoUtil.normalizePath(cacheKey);
        ICodeContainerInfo c = cache.get(cacheKey);

        return c;
    }

    public void put(String cacheKey, ICodeContainerInfo value)
    {
        cacheKey = CodeInfoUtil.normalizePath(cacheKey);
        cache.put(cacheKey, value);
    }

    public Object removeFromCache(String cacheKey)
    {
        cacheKey = CodeInfoUtil.normalizePath(cacheKey);
        return cache.remove(cacheKey);
    }

    /**
     * Builds keys for OTM entries by plain concatenation; for example, database "sports" and entry
     * "/x" give "sports/x/OTM".
     */
    public String getOTMCacheKey(String dbName, String internalEntry)
    {
        return dbName + internalEntry + OTM_CACHE_KEY_PREFIX;
    }

    public void clear()
    {
        cache.clear();

    }
}
