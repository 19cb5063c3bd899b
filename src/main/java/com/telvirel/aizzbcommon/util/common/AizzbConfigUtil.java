/*
 * Static factories that turn Spring Boot RedisProperties into a ready Redis stack: pool config,
 * then connection factory, then template, each result feeding the next call. They also build the
 * in-memory cache handle used instead of Redis. No container manages these objects, so each
 * factory and template is initialised here through afterPropertiesSet before it is returned, and
 * callers must follow that order.
 */
package com.telvirel.aizzbcommon.util.common;

import com.google.common.cache.Cache;
import com.telvirel.aizzbconfig.cache.CacheHandle;
import com.telvirel.aizzbconfig.cache.GuavaCacheHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisClientConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

/**
 * Builds the cache infrastructure outside the Spring context (the cache handles are created in a
 * BeanFactoryPostProcessor, so nothing here is a bean and everything is initialised in place).
 */
public class AizzbConfigUtil {

    /**
     * Pool settings from spring.redis.lettuce.pool, else spring.redis.jedis.pool, else the Spring
     * Boot pool defaults.
     */
    public static JedisPoolConfig getJedisPoolConfig(RedisProperties properties) {
        // Lettuce pool settings are read first even though the client built below is Jedis; a null
        // pool section falls through to the next source.
        RedisProperties.Pool pool = properties.getLettuce().getPool();
        if (pool == null) {
            pool = properties.getJedis().getPool();
        }
        if (pool == null) {
            pool = new RedisProperties.Pool();
        }
        JedisPoolConfig config = new JedisPoolConfig();
        // With the Spring Boot defaults this gives maxTotal 8, maxIdle 8 and minIdle 0.
        config.setMaxTotal(pool.getMaxActive());
        config.setMaxIdle(pool.getMaxIdle());
        config.setMinIdle(pool.getMinIdle());
        // The Boot default maxWait of -1 ms is passed through unchanged, which makes borrowers
        // wait without limit when the pool is exhausted.
        if (pool.getMaxWait() != null) {
            config.setMaxWaitMillis(pool.getMaxWait().toMillis());
        }
        // With no eviction interval configured, the JedisPoolConfig default stays.
        if (pool.getTimeBetweenEvictionRuns() != null) {
            config.setTimeBetweenEvictionRunsMillis(pool.getTimeBetweenEvictionRuns().toMillis());
        }
        return config;
    }

    /**
     * Pooled Jedis connection factory for a standalone server (host, port, password, database,
     * timeout), already initialised.
     */
    public static RedisConnectionFactory getConnectionFactory(JedisPoolConfig jedisPoolConfig, RedisProperties redisProperties) {
        RedisStandaloneConfiguration server = new RedisStandaloneConfiguration(redisProperties.getHost(), redisProperties.getPort());
        // RedisPassword.of treats a null or empty password as no password, so a server without
        // AUTH needs no special case.
        server.setPassword(RedisPassword.of(redisProperties.getPassword()));
        server.setDatabase(redisProperties.getDatabase());

        JedisClientConfiguration.JedisClientConfigurationBuilder builder = JedisClientConfiguration.builder();
        if (redisProperties.isSsl()) {
            builder.useSsl();
        }
        // The one configured timeout bounds both connecting and reading; without it the Jedis
        // client defaults apply.
        if (redisProperties.getTimeout() != null) {
            builder.connectTimeout(redisProperties.getTimeout()).readTimeout(redisProperties.getTimeout());
        }
        builder.usePooling().poolConfig(jedisPoolConfig);

        JedisConnectionFactory factory = new JedisConnectionFactory(server, builder.build());
        // Creates the pool. The factory is not a bean, so nothing else would call this, and
        // getConnection needs it done first.
        factory.afterPropertiesSet();
        return factory;
    }

    /**
     * String keys and hash keys; values and hash values JDK-serialised, so a read gives back the
     * stored Java type (LoginUser, Map of SysCode, Long ...). Values must be Serializable.
     */
    public static RedisTemplate<String, Object> getRedisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        StringRedisSerializer stringSerializer = new StringRedisSerializer();
        // The class loader of this class resolves stored class names on read, so deserialising
        // does not depend on the calling thread's context loader.
        JdkSerializationRedisSerializer valueSerializer = new JdkSerializationRedisSerializer(AizzbConfigUtil.class.getClassLoader());
        template.setKeySerializer(stringSerializer);
        template.setHashKeySerializer(stringSerializer);
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        // Marks the template initialised; RedisTemplate refuses to run operations before this
        // call.
        template.afterPropertiesSet();
        return template;
    }

    /**
     * In-memory cache handle (aizzb.cache.type=guava), with its expiry bookkeeping map.
     */
    public static CacheHandle getGuavaCacheHandle(Logger logger) {
        // Both maps start empty and belong to the returned handle; they are concurrent maps so
        // several threads can use the handle at once.
        Map<String, Cache> cacheMap = new ConcurrentHashMap<>();
        Map<String, Long> timeMap = new ConcurrentHashMap<>();
        logger.info("缓存使用 guava 本地缓存");
        return new GuavaCacheHandle(cacheMap, timeMap);
    }
}
