/*
 * Implements CacheTemplate by passing each call straight to the PlatformCacheUtils static methods.
 */
package com.telvirel.aizzbcommon.util.system.cache.impl;

import com.telvirel.aizzbcommon.util.system.cache.CacheTemplate;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;

/**
 * 基于 PlatformCacheUtils 的缓存实现
 * 
 */
public class RedisTemplateImpl implements CacheTemplate {


    /**
     * @param key
     * @param field
     * @return
     */
	@Override
	public Object hget(String key, String field) {
		return PlatformCacheUtils.hget(key, field);
	}


    /**
     * @param key
     * @param field
     * @param value
     * @param timeout
     */
	@Override
	public void hset(String key, String field, Object value, Long timeout) {
		// A null timeout picks the overload without an expiry argument; otherwise the boxed value
		// is unboxed and passed on, so CacheUtil calls with null store with no timeout.
		if(null!=timeout){
			PlatformCacheUtils.hset(key, field, value, timeout.longValue());
		}else{
			PlatformCacheUtils.hset(key, field, value);
		}
	}


	/**
	 * @param key
	 */
	@Override
	public void del(String... key) {
		PlatformCacheUtils.del(key);
	}


	@Override
	public void hdel(String key, String... field) {
		PlatformCacheUtils.hdel(key, field);
	}


}
