/*
 * Static front for the cache: every call goes to one CacheTemplate looked up by bean name. Two
 * synchronized helpers treat a field's value as a Map: they read it, change one entry and write
 * the whole map back. Callers never hold the template themselves, so the lookup must succeed
 * before any method here is used.
 */
package com.telvirel.aizzbcommon.util.system.cache;

import com.google.common.collect.Maps;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;

import java.util.Map;

import javax.annotation.PostConstruct;

/**
 * Cache 工具类
 */
public class CacheUtil {

    private static CacheTemplate cacheTemplate;
    private static CacheUtil cacheUtil;

    @PostConstruct
    public void init() {
        cacheUtil = this;
        cacheTemplate = this.cacheTemplate;
    }

    static {
        // Runs when the class is first initialized, so the bean named redisTemplateImpl must be
        // obtainable from SpringContextHolder by the time any static method here is first called.
        cacheTemplate = (CacheTemplate) SpringContextHolder.getBean("redisTemplateImpl");

    }

    /**
     * 获取参数值
     *
     * @param key
     * @param field
     * @return
     */
    public static Object hget(String key, String field) {
        return cacheTemplate.hget(key, field);
    }

    /**
     * 获取缓存 Map 中 mapKey 对应的值
     *
     * @param key
     * @param field
     * @param mapKey
     * @return
     */
    public static Object hget(String key, String field,Object mapKey) {
        Object value = cacheTemplate.hget(key, field);
        if(null!=value){
        	// A stored value that is not a Map ends in ClassCastException; a missing field gives
        	// null, as does a missing mapKey.
        	Map<Object, Object> resultMap = (Map<Object, Object>) value;
        	return resultMap.get(mapKey);
        }
        return null;
    }
    /**
     * 保存参数值
     *
     * @param key
     * @param field
     * @param value
     * @param timeout
     */
    public static void hset(String key, String field,Object value,Long timeout) {
    		cacheTemplate.hset(key, field, value, timeout);
    }
    
    /**
     * 向缓存 Map 中保存 mapKey 对应的值
     *
     * @param key
     * @param field
     * @param mapKey
     * @param mapValue
     * @param timeout
     */
	@SuppressWarnings("unchecked")
	public static synchronized void hset(String key, String field, Object mapKey, Object mapValue,Long timeout) {
    	// Read, put, write back: with the field holding {a=1}, hset(k, f, "b", 2, 60L) stores
    	// {a=1, b=2} with timeout 60; a missing field starts from an empty HashMap.
    	Object value = cacheTemplate.hget(key, field);
    	Map<Object, Object> map = null;
    	if (null != value) {
    		map = (Map<Object, Object>) value;
    	} else {
    		map = Maps.newHashMap();
    	}
    	map.put(mapKey, mapValue);
        hset(key,field,map,timeout);
    }
    
    /**
     * 删除缓存
     *
     * @param key
     */
    public static void del(String... key) {
    		cacheTemplate.del(key);
    }
    
    /**
     * 删除哈希字段
     *
     * @param key
     * @param field
     */
	public static void hdel(String key, String... field) {
		cacheTemplate.hdel(key, field);
	}
	
    /**
     * 删除缓存 Map 中的 mapKey
     *
     * @param key
     * @param field
     * @param mapKey
     */
	@SuppressWarnings("unchecked")
	public static synchronized void hdel2mapKey(String key, String field, Object mapKey) {
		Object value = hget(key, field);
		Map<Object, Object> map = null;
		if (null != value) {
			map = (Map<Object, Object>) value;
		} else {
			return;
		}
		// An emptied map is written back rather than the field being removed, and it is written
		// with a null timeout, which takes the no-expiry write.
		map.remove(mapKey);
		cacheTemplate.hset(key, field, map, null);
	}

}
