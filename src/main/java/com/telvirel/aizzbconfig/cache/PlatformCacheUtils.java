/*
 * Static shortcuts to the cache handle registered for the platform module, so callers pass no
 * module id. The handle is fetched from GeneralCacheUtil on first use and kept in a static field,
 * and every method calls initCacheHandler before using it.
 */
package com.telvirel.aizzbconfig.cache;

import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.Map;
import java.util.Set;

public class PlatformCacheUtils {
    /**
     * Stays null until a call finds a handle; once set it is never replaced, so a handle
     * registered later under the platform id is not picked up.
     */
    private static CacheHandle cacheHandle;

    static void initCacheHandler() {
        // If nothing is registered yet the field stays null and the calling method throws
        // NullPointerException; the next call tries again.
        if (cacheHandle == null) {
            cacheHandle = GeneralCacheUtil.getCacheHandler(AizzbPlatformConst.MODULE_ID);
        }
    }

    public static boolean set(String key, Object value) {
        initCacheHandler();
        return cacheHandle.set(key, value);
    }

    public static Object get(String key) {
        initCacheHandler();
        return cacheHandle.get(key);
    }

    public static boolean hasKey(String key) {
        initCacheHandler();
        return cacheHandle.hasKey(key);
    }

    public static void del(String... key) {
        initCacheHandler();
        cacheHandle.del(key);
    }

    /**
     * item 不能是空的，否则报错,在缓存有key前提下,item和key组成的key在缓存中不存在，则返回是空的
     */
    public static Object hget(String key, String item) {
        initCacheHandler();
        return cacheHandle.hget(key, item);
    }


    public static Map hmget(String key) {
        initCacheHandler();
        return cacheHandle.hmget(key);
    }


    public static void hdel(String key, Object... field) {
        initCacheHandler();
        cacheHandle.hdel(key, field);
    }

    public static boolean hset(String key, String item, Object value, long time) {
        initCacheHandler();
        return cacheHandle.hset(key,item,value,time);
    }


    public static boolean hmset(String key, Map map) {
        initCacheHandler();
        return cacheHandle.hmset(key,map);
    }

    public static boolean hset(String key, String item, Object value) {
        initCacheHandler();
        return cacheHandle.hset(key, item, value);
    }


    public static Set<Object> keys(String key) {
        initCacheHandler();
        return cacheHandle.keys(key);
    }


    public static long incrBy(String key, long by) {
        initCacheHandler();
        return cacheHandle.incrBy(key,by);
    }

    /**
     * 幂等性操作
     * @param lockKey
     * @return
     */
    public static boolean lockKey(String lockKey) {
        initCacheHandler();
        // setIfAbsent decides: true means this caller stored the entry, with value 100. With
        // GuavaCacheHandle the entry has no time limit, so the key stays held until del or size
        // eviction removes it; with CacheHandle's default every call returns false.
        return cacheHandle.setIfAbsent(lockKey, 100);
    }
}
