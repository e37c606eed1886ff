/* Stand-in for the sticky-decoration library's CacheForKeyUtil: a keyed cache that can be switched off. */
package com.gavin.com.library.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheForKeyUtil<T> {
    private final Map<String, T> cache = new HashMap<>();
    private boolean cacheable = true;

    public T get(String key) {
        return cacheable ? cache.get(key) : null;
    }

    public void put(String key, T value) {
        if (cacheable) {
            cache.put(key, value);
        }
    }

    public void isCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        if (!cacheable) {
            cache.clear();
        }
    }

    public void clean() {
        cache.clear();
    }
}
