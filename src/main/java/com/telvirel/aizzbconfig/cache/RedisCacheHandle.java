/*
 * Adapts a Spring RedisTemplate to the CacheHandle interface. It covers plain values, hash fields,
 * expiry, counters and set-if-absent. set, hasKey, both hset forms, hmset, expire and keys catch
 * any exception, log it and return false (or an empty set for keys) instead of throwing. get,
 * hget, hmget, hdel, del, incrBy and setIfAbsent pass Redis failures straight to the caller. The
 * timed hset calls expire on the whole hash key after the put, so the TTL covers every field in
 * that hash.
 */
package com.telvirel.aizzbconfig.cache;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.CollectionUtils;

public class RedisCacheHandle implements CacheHandle{
    private static final Logger S_LOG = LoggerFactory.getLogger(RedisCacheHandle.class);

    /**
     * Every operation goes through this template, so its key and value serializers decide how data
     * is stored.
     */
    private RedisTemplate<String,Object> redisTemplate;

    public RedisCacheHandle(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public boolean set(String key, Object value) {
        try {
            redisTemplate.opsForValue().set(key, value);
            return true;
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>set(String key, Object value), errMsg={}", e);
            return false;
        }
    }

    @Override
    public void del(String... key) {
        // A null or empty argument list does nothing. One key uses the single-key delete; two or
        // more keys are turned into a list and deleted in one call.
        if (key != null && key.length > 0) {
            if (key.length == 1) {
                redisTemplate.delete(key[0]);
            } else {
                redisTemplate.delete(CollectionUtils.arrayToList(key));
            }
        }
    }

    @Override
    public Object get(String key) {
        // A null key returns null without contacting Redis.
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }

    @Override
    public boolean hasKey(String key) {
        try {
            // Any exception is logged and reported as false, so false means either that the key is
            // absent or that the lookup failed.
            return redisTemplate.hasKey(key);
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>hasKey(String key), errMsg={}", e);
            return false;
        }
    }

    @Override
    public Object hget(String key, String item) {
        return redisTemplate.opsForHash().get(key, item);
    }

    @Override
    public Map hmget(String key) {
        return redisTemplate.opsForHash().entries(key);
    }

    @Override
    public void hdel(String key, Object... item) {
        redisTemplate.opsForHash().delete(key, item);
    }

    @Override
    public boolean hset(String key, String item, Object value, long time) {
        try {
            redisTemplate.opsForHash().put(key, item, value);
            // The time is in seconds, through expire. For example, hset("k","f",v,30) stores the
            // field and then gives all of "k" a 30 s TTL; zero or a negative time leaves the
            // existing expiry untouched.
            if (time > 0) {
                expire(key, time);
            }
            return true;
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>hset(String key, String item, Object value, long time), errMsg={}", e);
            return false;
        }
    }

    @Override
    public boolean expire(String key, long time) {
        try {
            // A non-positive time skips the Redis call but still returns true.
            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>expire(String key, long time), errMsg={}", e);
            return false;
        }
    }

    @Override
    public boolean hset(String key, String item, Object value) {
        try {
            redisTemplate.opsForHash().put(key, item, value);
            return true;
        } catch (Exception e) {
            S_LOG.error("CacheUtils>>>>>>>hset(String key, String item, Object value), errMsg={}", e);
            return false;
        }
    }

    @Override
    public boolean hmset(String key, Map map) {
        try {
            redisTemplate.opsForHash().putAll(key, map);
            return true;
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>hmset(String key, Map<String, Object> map), errMsg={}", e);
            return false;
        }
    }

    @Override
    public Set<Object> keys(String key) {
        try {
            return redisTemplate.opsForHash().keys(key);
        } catch (Exception e) {
            S_LOG.error("RedisUtil>>>>>>>keys(String key), errMsg={}", e);
            // An empty set is returned on failure so callers can iterate the result without a null
            // check.
            return Sets.newHashSet();
        }
    }

    @Override
    public long incrBy(String key, long by) {
        // This is an atomic Redis INCRBY, and a missing key counts from 0, so incrBy("n",5) on an
        // absent key returns 5.
        return redisTemplate.opsForValue().increment(key,by);
    }

    @Override
    public boolean setIfAbsent(String key, Object value) {
        // The value is written only when the key does not exist yet; the result is true only when
        // this call wrote it.
        return redisTemplate.opsForValue().setIfAbsent(key,value);
    }
}
