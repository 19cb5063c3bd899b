/*
 * Stores cached data in a set of named Guava caches. Plain keys go into a shared cache chosen by
 * their expiry seconds, one cache per distinct expiry, and keyToCacheNameMap records which cache
 * holds each key so reads, deletes and expiry changes can find it. Hash-style calls use the key
 * itself as a cache name and the item as the entry inside it. Missing caches are built lazily: an
 * unlocked lookup first, then a second lookup and build under a lock on this handle. A removal
 * listener unmaps plain keys that expire, and most failures are logged and returned as false or
 * null.
 */
package com.telvirel.aizzbconfig.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.Sets;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbconfig.constant.ConfigConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//此次实现仅仅用于支持guava，单缓存有效期并不是真正意义上的单个key的有效期,
// ** 它的作用是过期的key越来越多，不过不清除，会占用空间，所以将过期日期相同的key分到一个cache，整体清除过期的key的空间，而不是每一个key的清除，取的改进

public class GuavaCacheHandle implements CacheHandle {
    private static final Logger log = LoggerFactory.getLogger(GuavaCacheHandle.class);
    /**
     * Cache name to Guava cache, holding both the expiry-named caches for plain keys and one cache
     * per hash key in one namespace; the constructors use the map passed in as it is.
     */
    private Map<String, Cache> cacheMap;


    /**
     * Expiry seconds per cache name. The one-argument constructor starts it empty, and builderCache
     * writes to it for every time other than -1.
     */
    private Map<String, Long> timeCache ;
    /**
     * Plain key to the name of the cache holding it. Only the plain-key paths write it, so hash
     * keys never appear here and get or expire on them finds nothing.
     */
    private Map<String, String> keyToCacheNameMap;

    public GuavaCacheHandle(Map<String, Cache> cacheMap) {
        this.cacheMap = cacheMap;
        this.timeCache = new ConcurrentHashMap<>();
        keyToCacheNameMap = new ConcurrentHashMap<>();
    }


    /**
     * The supplied expiry map is written by builderCache and read by hset for
     * LoginUser.S_CACHE_KEY.
     */
    public GuavaCacheHandle(Map<String, Cache> cacheMap, Map<String, Long> timeCache) {
        this.cacheMap = cacheMap;
        this.timeCache = timeCache;
        keyToCacheNameMap = new ConcurrentHashMap<>();
    }

    /**
     *
     * @param key
     * @param value
     * @param expireTimeInSeconds 过期时间 ，-1 表示永远不过期(过期时间以秒为单位)
     * @return
     */
    private boolean setWithExpired(String key, Object value, long expireTimeInSeconds) {

        try {
            // -1 maps to ConfigConstant.defaultNameForString and any other time to that name with
            // the seconds appended, so every key set with, e.g., 30 seconds shares one cache, and
            // each entry expires 30 seconds after its own last write.
            String cacheName = generateCacheName(expireTimeInSeconds);
            Cache cache = cacheMap.get(cacheName);
            if (cache != null) {
                cache.put(key, value);
                // If the key was mapped to another expiry cache before, the old entry stays there
                // until it expires; the listener then keeps the mapping because the cache now
                // mapped holds the key.
                keyToCacheNameMap.put(key,cacheName);
                return true;
            }
            synchronized (this) {
                // Looked up again under the lock, so a cache another thread has just built is kept.
                cache = cacheMap.get(cacheName);
                if (cache != null) {
                    cache.put(key, value);
                } else {
                    // Guava rejects negative durations, so a time below -1 throws while building
                    // and the catch returns false; a time of 0 makes entries vanish at once.
                    builderCache(cacheName, ConfigConstant.initSizeForDefault, ConfigConstant.maxSizeForDefault, expireTimeInSeconds, key, value, false);
                }
            }
            keyToCacheNameMap.put(key,cacheName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("set cache with string type error,cause is {}", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean set(String key, Object value) {
        // -1 means no time limit, but the size bound still applies, so entries can be evicted as
        // the cache nears ConfigConstant.maxSizeForDefault. Guava refuses null values, so a null
        // value is logged and gives false.
        return setWithExpired(key, value, -1);
    }

    @Override
    public void del(String... key) {
        try {
            List<String> list = Arrays.asList(key);

            cacheMap.entrySet().stream().forEach(item -> {
                if (list.contains(item.getKey())) {
                    item.getValue().cleanUp();
                }
            });

            // Each key is removed from the cache its mapping names and then unmapped; keys with no
            // mapping are skipped.
            list.forEach(k -> {
                cleanCacheMap(k);
            });
        } catch (Exception e) {
            e.printStackTrace();
            log.error("cache remove error,the incoming parameter is {}, cause is {}", key, e.getMessage());

        }
    }

    private void cleanCacheMap(String key){
        String cacheName = keyToCacheNameMap.get(key);
        if (cacheName == null) return;
        Cache cache = cacheMap.get(cacheName);
        if (cache != null){
            cache.invalidate(key);
        }
        // invalidate fires the listener as an explicit removal, which unmapEvicted ignores, so the
        // mapping is dropped here directly.
        keyToCacheNameMap.remove(key);
    }
    @Override
    public Object get(String key) {
        try {
            String cacheName = keyToCacheNameMap.get(key);
            // A key with no mapping reads as null even if a hash cache holds an item of the same
            // name.
            if (cacheName == null) return null;
            Cache cache = cacheMap.get(cacheName);
            if (cache == null) return null;
            // Returns null for an expired entry even before the listener has unmapped it.
            return cache.getIfPresent(key);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("get cache with string type error,cause is {}", e.getMessage());
        }
        return null;
    }

    @Override
    public boolean hasKey(String key) {
        try {
            // Guava caches hold no nulls, so null means the key is missing or expired.
            return get(key) != null;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("haskey is error,cause is {}", e.getMessage());
            return false;
        }
    }

    @Override
    public Object hget(String key, String item) {
        try {
            // The key names a whole cache and the item is the entry within it; a null item makes
            // Guava throw, which is logged and gives null.
            Cache cache = cacheMap.get(key);
            if (cache == null) return null;
            return cache.getIfPresent(item);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("get cache error,the frist key is {},second is {}, error cause is {}", key, item, e.getMessage());
        }
        return null;
    }

    @Override
    public void hdel(String key, Object... item) {
        try {
            Cache cache = cacheMap.get(key);
            if (cache != null) {
                // Items that are absent are ignored; the cache itself stays in cacheMap even when
                // emptied.
                cache.invalidateAll(Arrays.asList(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("delete cache error,the frist key is {},second keys is {}, error cause is {}", key, item, e.getMessage());
        }
    }

    @Override
    public boolean hset(String key, String item, Object value, long time) {
        try {
            // For an existing cache the time argument is ignored and the item takes the cache's
            // current expiry, except for LoginUser.S_CACHE_KEY below.
            Cache cache = cacheMap.get(key);
            if (cache != null) {
                if (key.equals(LoginUser.S_CACHE_KEY)) {
                    // No recorded time means the cache was built with -1.
                    Long recordedTime = timeCache.getOrDefault(LoginUser.S_CACHE_KEY, -1L);
                    // A different time rebuilds this cache: builderCache replaces it with a fresh
                    // cache holding only this item, so every other item is dropped. E.g. built
                    // with 1800 and called with 3600, the new cache expires items 3600 seconds
                    // after their last access.
                    if (time != recordedTime) {
                        synchronized (this) {
                            // Compared again under the lock, so two threads with the same new time
                            // rebuild it once.
                            if (time != timeCache.getOrDefault(LoginUser.S_CACHE_KEY, -1L)) {
                                builderCache(key, ConfigConstant.initSizeForDefault, ConfigConstant.maxSizeForDefault, time, item, value, true);
                                return true;
                            }
                            // Another thread rebuilt it with this time meanwhile, so the cache is
                            // fetched again; putting into the earlier reference would write to the
                            // replaced cache and lose the item.
                            cache = cacheMap.get(key);
                        }
                    }
                }
                cache.put(item, value);
                return true;
            }
            synchronized (this) {
                cache = cacheMap.get(key);
                if (cache != null) {
                    cache.put(item, value);
                } else {
                    // Hash caches use expireAfterAccess, so each read or write of an item restarts
                    // that item's time; -1 gives no time limit.
                    builderCache(key, ConfigConstant.initSizeForDefault, ConfigConstant.maxSizeForDefault, time, item, value, true);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("set cache error,cause is {}", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean expire(String key, long time) {
        // Only plain keys can get a new expiry: a hash key has no mapping, so get returns null and
        // this returns false, as for a missing or expired key.
        Object value = get(key);
        if (value == null) {
            return false;
        }
        String cacheName = keyToCacheNameMap.get(key);
        // Same expiry as now: putting the value again restarts its expireAfterWrite timer, e.g. a
        // key in the 5-second cache called with 5 lives 5 seconds from this call.
        if(generateCacheName(time).equals(cacheName)){
            Cache cache = cacheMap.get(cacheName);
            cache.put(key, value);
            return true;
        }
        // Otherwise the key moves: del removes it from the old cache and unmaps it, then it is
        // stored in the cache for the new time with a fresh timer.
        del(key);
        return setWithExpired(key,value,time);
    }

    private String generateCacheName(long expireTimeInSeconds) {
        // E.g. 300 gives ConfigConstant.defaultNameForString followed by "300".
        return expireTimeInSeconds == -1 ? ConfigConstant.defaultNameForString : ConfigConstant.defaultNameForString + expireTimeInSeconds;
    }


    @Override
    public boolean hset(String key, String item, Object value) {
        try {
            Cache cache = cacheMap.get(key);
            if (cache != null) {
                cache.put(item, value);
                return true;
            }
            synchronized (this) {
                cache = cacheMap.get(key);
                if (cache != null) {
                    cache.put(item, value);
                } else {
                    // A cache created here has no time limit; an existing cache keeps whatever
                    // expiry it was built with.
                    builderCache(key, ConfigConstant.initSizeForDefault, ConfigConstant.maxSizeForDefault, -1, item, value, true);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("set cache error,cause is {}", e.getMessage());
            return false;
        }
    }

    private void builderCache(String cacheName, int initSize, long maxSize, long time, String key, Object value, boolean expireAfterAccess) {


        // Callers hold the lock on this handle. The first entry is put before the cache is
        // published in cacheMap, and a cache already under this name is replaced without removal
        // notices for its entries.
        Cache<Object, Object> build = initBuildCache(initSize, maxSize, time, expireAfterAccess);
        build.put(key, value);
        // -1 writes nothing to timeCache.
        if (time != -1) {
            timeCache.put(cacheName, time);
        }
        cacheMap.put(cacheName, build);
    }

    private Cache<Object, Object> initBuildCache(int initSize, long maxSize, long time, boolean expireAfterAccess) {
        Cache<Object, Object> build = null;
        // With a time, entries expire that many seconds after their last access or last write,
        // depending on expireAfterAccess; with -1 only the size bound removes entries. Both kinds
        // get the listener that unmaps evicted plain keys.
        if (time != -1) {
            CacheBuilder builder = CacheBuilder.newBuilder()
                    .maximumSize(maxSize)
                    .initialCapacity(initSize)
                    .removalListener(notification -> {
                        log.debug("[Guava Cache Data] == {} was removed, cause is {}", notification.getKey(), notification.getCause());
                        unmapEvicted(notification);
                    });

            if (expireAfterAccess) {
                builder.expireAfterAccess(time, TimeUnit.SECONDS);
            } else {
                builder.expireAfterWrite(time, TimeUnit.SECONDS);
            }

            build = builder.build();
        } else {
            build = CacheBuilder.newBuilder()
                    .initialCapacity(initSize)
                    .maximumSize(maxSize)
                    .removalListener(notification -> {
                        log.debug("[Guava Cache Data] == {} was removed, cause is {}", notification.getKey(), notification.getCause());
                        unmapEvicted(notification);
                    })
                    .build();
        }
        return build;
    }

    /**
     * A plain key that expired or was evicted is unmapped, unless the cache it is mapped to holds
     * it again, so the names of keys that are gone are not kept.
     */
    private void unmapEvicted(RemovalNotification notification) {
        String cacheName = keyToCacheNameMap.get(notification.getKey());
        Cache cache = cacheName == null ? null : cacheMap.get(cacheName);
        // wasEvicted is true for expiry and size eviction but false for explicit invalidation and
        // replacement, so only expiry and size eviction unmap keys.
        if (notification.wasEvicted() && cache != null && cache.getIfPresent(notification.getKey()) == null) {
            // The two-argument remove drops the mapping only if the key still maps to this cache
            // name, so a mapping changed meanwhile is kept.
            keyToCacheNameMap.remove(notification.getKey(), cacheName);
        }
    }

    private void builderCache(String cacheName, int initSize, long maxSize, long time, Map map) {
        Cache<Object, Object> build = null;

        // Always expireAfterAccess, like the other hash caches; its only caller, hmset, passes -1,
        // so no time limit applies.
        build = initBuildCache(initSize, maxSize, time, true);
        Set<Map.Entry> set = map.entrySet();
        Iterator<Map.Entry> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry next = iterator.next();
            // Guava rejects null keys and values, so such a map throws before the cache is stored
            // and hmset returns false.
            build.put(next.getKey(), next.getValue());
        }
        if (time != -1) {
            timeCache.put(cacheName, time);
        }
        cacheMap.put(cacheName, build);
    }

    @Override
    public Map hmget(String key) {
        try {
            Cache cache = cacheMap.get(key);
            if (cache == null) return null;
            // asMap is a live view: writes through the returned map change the cache, and later
            // cache changes show in it.
            return cache.asMap();
        } catch (Exception e) {
            e.printStackTrace();
            log.error("get cache error,the key is {}", key);
        }
        return null;
    }

    @Override
    public boolean hmset(String key, Map map) {
        try {
            Cache cache = cacheMap.get(key);
            if (cache != null) {
                // The new entries take the existing cache's expiry.
                cache.putAll(map);
                return true;
            }
            synchronized (this) {
                cache = cacheMap.get(key);
                if (cache != null) {
                    cache.putAll(map);
                } else {
                    builderCache(key, ConfigConstant.initSizeForDefault, ConfigConstant.maxSizeForDefault, -1, map);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("set cache error,cause is {}", e.getMessage());
            return false;
        }
    }

    @Override
    public Set<Object> keys(String key) {
        try {
            Cache cache = cacheMap.get(key);
            if (cache != null) {
                // The key names one cache, not a pattern; the result is a live view of its entry
                // keys, and an absent cache gives an empty set.
                return cache.asMap().keySet();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("get cache error,the key is {}", key);
        }
        return Sets.newHashSet();
    }

    @Override
    public long incrBy(String key, long by) {
        Object stored = get(key);
        if (stored == null) {
            set(key, by);
            // A missing or expired key starts at by, e.g. by 3 stores and returns 3.
            return by;
        }
        // The stored value is parsed from its string form, so 7 or "7" both work: with 7 stored
        // and by 3, 10 is stored and returned. A non-numeric value throws NumberFormatException to
        // the caller, since nothing here catches it.
        Long sum = Long.valueOf(stored.toString()) + by;
        set(key, sum);
        return sum;
    }

    @Override
    public boolean setIfAbsent(String key, Object value) {
        get(key);
        Object existing = get(key);
        // Only a missing or expired key is written, with no time limit, giving true; a live value
        // is left as is and gives false.
        if (existing == null) {
            set(key, value);
            return true;

        }
        return false;
    }

    /**
     * Expiry demo: a plain key outlives a 5-second sleep; a second key moved to the 5-second cache
     * is expected to print at about 4.5 s and 4.9 s, then expire(key, 6) moves it to the 6-second
     * cache with a new timer, so it prints again at about 4.5 s and 5.1 s after that and reads
     * null at about 6.1 s.
     */
    public static void main(String[] args) {
       GuavaCacheHandle handle = new GuavaCacheHandle(new HashMap(), new ConcurrentHashMap());
        String key = "keyNotExpired";
        handle.set(key, "value====");
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
        key ="keyExpired";
        handle.set(key,"value====");
        handle.expire(key, 5L);
        try {
            Thread.sleep(4500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
        handle.expire(key, 6L);
        try {
            Thread.sleep(4500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(key +"  ==== "+ handle.get(key) );
    }
}
