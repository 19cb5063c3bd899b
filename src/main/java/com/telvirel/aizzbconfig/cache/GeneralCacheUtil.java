/*
 * Routes static cache calls to a CacheHandle chosen by module id. Handles are registered per
 * module beforehand; each call looks up the module's handle and falls back to the one registered
 * under AizzbPlatformConst.MODULE_ID when the module has none. If neither is registered the lookup
 * yields null and the call throws NullPointerException.
 */
package com.telvirel.aizzbconfig.cache;

import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GeneralCacheUtil {
    /**
     * Plain HashMap shared by all callers; registering again under the same module id replaces the
     * earlier handle.
     */
    static Map<String, CacheHandle> cacheHandleMap = new HashMap<>();

    public static void registerCacheHandle(String moduleId, CacheHandle cacheHandle) {
        cacheHandleMap.put(moduleId, cacheHandle);
    }

    /**
     * Applies the same fallback, so it can return the platform handle or null.
     */
    public static CacheHandle getCacheHandler(String moduleId){
        return getCacheHandle(moduleId);
    }

    private static CacheHandle getCacheHandle(String moduleId) {
        CacheHandle cacheHandle = cacheHandleMap.get(moduleId);
        if (cacheHandle != null) {
            return cacheHandle;
        }

        // Fallback for modules without a handle of their own.
        return cacheHandleMap.get(AizzbPlatformConst.MODULE_ID);
    }

    public static boolean set(String moduleId, String key, Object value) {
        return getCacheHandle(moduleId).set(key, value);
    }
    public static void del(String moduleId, String... key) {
        getCacheHandle(moduleId).del(key);
    }
    public static <R> R get(String moduleId, String key) {
        // Unchecked cast to whatever the caller assigns to; a wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (R)getCacheHandle(moduleId).get(key);
    }
    public static boolean hasKey(String moduleId, String key) {
        return getCacheHandle(moduleId).hasKey(key);
    }

    /**
     * item 不能是空的，否则报错,在缓存有key前提下,item和key组成的key在缓存中不存在，则返回是空的
     */
    public static <R> R hget(String moduleId, String key, String field) {
        return (R)getCacheHandle(moduleId).hget(key, field);
    }
    public static Map hmget(String moduleId, String key) {
        return getCacheHandle(moduleId).hmget(key);
    }
    public static void hdel(String moduleId, String key, Object... fields) {
         getCacheHandle(moduleId).hdel(key, fields);
    }
    public static boolean hset(String moduleId, String key, String field, Object value, long time) {
         return getCacheHandle(moduleId).hset(key, field, value, time);
    }
    public static boolean expire(String moduleId, String key, long expireTimeInSeconds) {
        return getCacheHandle(moduleId).expire(key, expireTimeInSeconds);
    }
    public static boolean hset(String moduleId, String key, String field, Object value) {
        return getCacheHandle(moduleId).hset(key, field, value);
    }
    public static boolean hmset(String moduleId, String key, Map map) {
        return getCacheHandle(moduleId).hmset(key, map);
    }
    public static Set<Object> keys(String moduleId, String key) {
        return getCacheHandle(moduleId).keys(key);
    }


    /**
     * Whether anything is stored depends on the handle: one that keeps CacheHandle's default just
     * returns by + 1.
     */
    public static long incrBy(String moduleId, String key, long by) {
        return getCacheHandle(moduleId).incrBy(key, by);
    }
    /**
     * A handle that keeps CacheHandle's default always answers false here.
     */
    public static boolean setIfAbsent(String moduleId, String key, Object value) {
        return getCacheHandle(moduleId).setIfAbsent(key, value);
    }

}
