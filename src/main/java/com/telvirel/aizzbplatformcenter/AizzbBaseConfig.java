/*
 * Base class that gives configuration subclasses one-line access to Redis pool settings, a Redis
 * connection factory, a string-keyed Redis template and a Guava cache handle, each built by
 * AizzbConfigUtil. The methods chain in order: pool config from properties, then factory from pool
 * config and properties, then template from factory.
 */
package com.telvirel.aizzbplatformcenter;

import com.telvirel.aizzbcommon.util.common.AizzbConfigUtil;
import com.telvirel.aizzbconfig.cache.CacheHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

import redis.clients.jedis.JedisPoolConfig;

/**
 * @description：组工模型配置基类
 */
public abstract class AizzbBaseConfig {
    private static Logger logger = LoggerFactory.getLogger(AizzbBaseConfig.class);

    //获取jedisPoolConfig配置
    protected JedisPoolConfig getJedisPoolConfig(RedisProperties properties) {
        return AizzbConfigUtil.getJedisPoolConfig(properties);
    }

    //获取连接工厂
    protected RedisConnectionFactory getConnectionFactory(JedisPoolConfig jedisPoolConfig, RedisProperties redisProperties) {
        return AizzbConfigUtil.getConnectionFactory(jedisPoolConfig, redisProperties);
    }

    //获取模板类
    public RedisTemplate<String, Object> getRedisTemplate(RedisConnectionFactory factory) {
        return AizzbConfigUtil.getRedisTemplate(factory);
    }

    //获取缓存对象
    protected CacheHandle getGuavaCacheHandle() {
        // Passes the logger declared for AizzbBaseConfig, so any logging the util does goes
        // through that logger and not through one for the subclass.
        return AizzbConfigUtil.getGuavaCacheHandle(logger);
    }

}
