/*
 * Contract for a hash-style cache: each key holds fields with values, writes may carry a timeout,
 * and whole keys or single fields can be deleted.
 */
package com.telvirel.aizzbcommon.util.system.cache;

/**
 * 缓存模板
 * 
 *
 */
public interface CacheTemplate {

	/**
	 * 读取哈希字段的值
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	Object hget(String key, String field);

	/**
	 * 写入哈希字段的值，timeout 为空时不设置过期时间
	 * 
	 * @param key
	 * @param field
	 * @param value
	 * @param timeout
	 */
	void hset(String key, String field, Object value,Long timeout);
	void del(String... key);
	void hdel(String key, String... field);

}
