/*
 * Sets up cache handlers while the Spring bean factory is post-processed. If aizzb.cache.type is
 * "guava", a Guava handler is registered for the platform module and nothing else happens.
 * Otherwise the platform's Redis handler is registered first. Then each ModuleDataMessenger bean
 * whose spring.redis.<moduleId>.host is set gets its own Redis handler on a database number
 * derived from its ID. Every module routed to a cache, including ones with no own Redis setup, is
 * recorded as a hash field under a timestamped key.
 */
package com.telvirel.aizzbcommon.modulemanage;

import com.telvirel.aizzbcommon.util.common.AizzbConfigUtil;
import com.telvirel.aizzbcommon.util.common.DateUtil;
import com.telvirel.aizzbconfig.cache.GeneralCacheUtil;
import com.telvirel.aizzbconfig.cache.RedisCacheHandle;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.bind.BindResult;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import redis.clients.jedis.JedisPoolConfig;

/**
 * 动态注册缓存处理器
 */
@Component
public class CacheBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    static Logger logger = LoggerFactory.getLogger("cache");

    /**
     * Adds no bean definitions; Spring calls this before postProcessBeanFactory, where all the
     * work is done.
     */
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
    }

    /**
     * 在这个方法里面初始化所有的缓存处理器
     *
     * @param beanFactory beanFactory
     * @throws BeansException BeansException
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

        // Spring registers the environment as a singleton named "environment", so it can be read
        // here before regular beans exist.
        ConfigurableEnvironment environment = (ConfigurableEnvironment) beanFactory.getSingleton("environment");

        if ("guava".equals(environment.getProperty("aizzb.cache.type"))) {
            registerGuavaCacheProxy();
            return;
        }

        registerCacheHandler(AizzbPlatformConst.MODULE_ID, environment, beanFactory);

        // 查找所有注册了的模块
        String[] beanNamesForType = beanFactory.getBeanNamesForType(ModuleDataMessenger.class);
        for (String moduleBeanName : beanNamesForType) {
            // getBean creates each messenger bean here, during factory post-processing, to read
            // its module ID.
            ModuleDataMessenger messenger = beanFactory.getBean(moduleBeanName, ModuleDataMessenger.class);
            String moduleId = messenger.getModuleId();
            if (redisConfigured(environment, moduleId)) {
                registerCacheHandler(moduleId, environment, beanFactory);
            } else {
                // 记录当前时间下使用了aizzb模块缓存
                GeneralCacheUtil.hset(AizzbPlatformConst.MODULE_ID,
                        generateModuleKey(), moduleId, 1);
            }
        }
    }

    /**
     * There are three outcomes: no module Redis config, or the same host, port and database as the
     * platform, records the module under the platform cache; anything else registers a dedicated
     * handler.
     */
    private void registerCacheHandler(String moduleId, ConfigurableEnvironment environment, ConfigurableListableBeanFactory beanFactory) {
        RedisProperties redisProperties = generateRedisProperties(environment, moduleId);
        if (redisProperties == null) {
            // 记录当前时间下使用了aizzb模块缓存
            GeneralCacheUtil.hset(AizzbPlatformConst.MODULE_ID,
                    generateModuleKey(), moduleId, 1);
            return;
        }

        //如果配置的和平台redis配置相同，也是使用平台的redis handler
        if (!AizzbPlatformConst.MODULE_ID.equals(moduleId) && hasSameConfigWithPlatform(environment, redisProperties)) {
            // 记录当前时间下使用了aizzb模块缓存
            GeneralCacheUtil.hset(AizzbPlatformConst.MODULE_ID,
                    generateModuleKey(), moduleId, 1);
            return;
        }

        // 根据模块ID生成redis的database序号
        redisProperties.setDatabase(generateDatabaseNoFromModuleId(moduleId));

        JedisPoolConfig jedisPoolConfig = AizzbConfigUtil.getJedisPoolConfig(redisProperties);
        RedisConnectionFactory connectionFactory = AizzbConfigUtil.getConnectionFactory(jedisPoolConfig, redisProperties);
        RedisTemplate<String, Object> redisTemplate = AizzbConfigUtil.getRedisTemplate(connectionFactory);

        RedisCacheHandle redisCacheHandle = new RedisCacheHandle(redisTemplate);
        GeneralCacheUtil.registerCacheHandle(moduleId, redisCacheHandle);
        // 记录当前时间下使用了该模块缓存
        GeneralCacheUtil.hset(moduleId, generateModuleKey(), moduleId, 1);
    }

    /**
     * The timestamp has one-second resolution, so every registration in the same second writes to
     * the same hash key, each module ID being a field with value 1.
     */
    private String generateModuleKey() {
        return "aizzbModules:" + DateUtil.dateToString(new Date(), "yyyyMMdd_HHmmss");
    }

    /**
     * 根据模块ID安排一个redis的数据库编号
     * 这里要保证每个模块下只分配一个数据库
     */
    private int generateDatabaseNoFromModuleId(String moduleId) {
        // The platform always gets database 0.
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)) {
            return 0;
        }

        // The sum of character codes mod 15 gives 0 to 14, and 0, the platform's database, becomes
        // 15. Example: "ab" is 97 + 98 = 195, and 195 % 15 = 0, so 15. Reordered IDs such as "ba"
        // always collide.
        int sum = 0;
        char[] chars = moduleId.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sum = sum + chars[i];
        }

        return sum % 15 == 0 ? 15 : sum % 15;
    }

    /**
     * 根据平台和模块的配置，生成所需的redis配置
     *
     * @param environment environment
     * @param moduleId    moduleId
     * @return 模块未配置redis时返回null
     */
    private RedisProperties generateRedisProperties(ConfigurableEnvironment environment, String moduleId) {
        //  平台默认使用aizzb的redis
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)) {
            // The platform's spring.redis must bind; BindResult.get throws when nothing is bound.
            return Binder.get(environment).bind("spring.redis",
                    Bindable.of(RedisProperties.class)).get();
        }

        // Module settings live under spring.redis.<moduleId>; if nothing binds there, null tells
        // the caller to fall back to the platform cache.
        String configName = "spring.redis." + moduleId;
        BindResult<RedisProperties> bindResult = Binder.get(environment).bind(configName,
                Bindable.of(RedisProperties.class));
        if (!bindResult.isBound()) {
            return null;
        }

        // 模块redis未配置的默认值与aizzb平台使用的redis保持一致
        RedisProperties platformProperties = Binder.get(environment).bind("spring.redis",
                Bindable.of(RedisProperties.class)).get();
        RedisProperties moduleRedisProperties = bindResult.get();
        // A missing or zero module timeout takes the platform's timeout.
        if (moduleRedisProperties.getTimeout() == null || moduleRedisProperties.getTimeout().isZero()) {
            moduleRedisProperties.setTimeout(platformProperties.getTimeout());
        }

        // The Lettuce pool is copied from the platform only when the module defines none.
        if (moduleRedisProperties.getLettuce().getPool() == null) {
            moduleRedisProperties.getLettuce().setPool(platformProperties.getLettuce().getPool());
        }

        return moduleRedisProperties;
    }

    private boolean hasSameConfigWithPlatform(ConfigurableEnvironment environment, RedisProperties redisProperties) {
        // The host is compared with equals and port and database as ints; the platform host must
        // be non-null.
        RedisProperties aizzbProp = generateRedisProperties(environment, AizzbPlatformConst.MODULE_ID);
        return aizzbProp.getHost().equals(redisProperties.getHost()) &&
                aizzbProp.getPort() == redisProperties.getPort() &&
                aizzbProp.getDatabase() == redisProperties.getDatabase();
    }

    /**
     * Only the host key is checked; a module with other spring.redis.<moduleId> properties but no
     * host is treated as unconfigured.
     */
    private boolean redisConfigured(ConfigurableEnvironment environment, String moduleId) {
        String redisConfigKey = String.format("spring.redis.%s.host", moduleId);
        String value = environment.getProperty(redisConfigKey);
        return !StringUtils.isEmpty(value);
    }

    /**
     * 使用GUAVA缓存代理
     */
    private void registerGuavaCacheProxy() {
        // Only the platform module ID gets a handler in Guava mode; module messengers are not
        // visited.
        GeneralCacheUtil.registerCacheHandle(AizzbPlatformConst.MODULE_ID, AizzbConfigUtil.getGuavaCacheHandle(logger));
    }
}
