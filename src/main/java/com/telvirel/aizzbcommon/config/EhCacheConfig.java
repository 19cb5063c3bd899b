/*
 * Offers a method that returns a new, unconfigured EhCacheManagerFactoryBean; the class has no
 * Spring annotations.
 */
package com.telvirel.aizzbcommon.config;

import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;

/**
 * ehcache缓存配置，暂时无效
 *
 */
public class EhCacheConfig {


    public EhCacheManagerFactoryBean getCacheManager() {
        return new EhCacheManagerFactoryBean();
    }
}
