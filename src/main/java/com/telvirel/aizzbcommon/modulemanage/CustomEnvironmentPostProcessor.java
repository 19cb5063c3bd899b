/*
 * Edits the configuration Spring Boot has loaded, as an environment post-processor that runs
 * before the application context starts. Each classpath config source is mapped to a module id by
 * matching its file name against spring.config.name and taking the entry at the same index in the
 * platform's module-id list. System-module sources count as common, the platform module's as
 * platform, and any other module's as an ordinary module. Platform keys that clash with common
 * keys, and module keys that clash with either, are deleted from the lower tier's map. Then the
 * named modules' sources, or all module sources, lose the keys that match the configured regex
 * prefixes.
 */
package com.telvirel.aizzbcommon.modulemanage;

import cn.hutool.core.collection.CollectionUtil;

import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.env.OriginTrackedMapPropertySource;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;
import org.springframework.util.Assert;

/**
 * 用于禁用子模块的配置
 */
public class CustomEnvironmentPostProcessor implements EnvironmentPostProcessor, Ordered {

    private static final Logger log = LoggerFactory.getLogger(CustomEnvironmentPostProcessor.class);

    /**
     * Regex patterns from aizzb.disabledConfig.propertyPrefix. The field stays null until
     * postProcessEnvironment gets past its early return, and shouldDisable reads it, so
     * cleanProperties may only run after it is assigned.
     */
    private String[] disableConfigPropertyPrefix = null;

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // This runs before the blank check, so driver registration happens on every start, even
        // when no module is disabled.
        DataSourceUtil.registerDriverClassNames(environment);
        String disabledConfigModuleIds = environment.getProperty("aizzb.disabledConfig.modules");
        // A missing or blank module list skips both duplicate pruning and prefix cleaning.
        if (StringUtils.isBlank(disabledConfigModuleIds)) {
            return;
        }
        // For example, "spring\\.redis.*,logging.*" gives two patterns. A missing property splits
        // to a single empty pattern, which String.matches accepts only for an empty key, so in
        // practice nothing is cleaned.
        this.disableConfigPropertyPrefix = environment.getProperty("aizzb.disabledConfig.propertyPrefix", "").split(",");
        // Tier-based pruning runs in both modes and before the disable pass.
        disableDuplicatedConfigs(environment);

        // Only the exact lowercase value "all" takes this path. "ALL" or "all,x" is split and
        // treated as module ids.
        if ("all".equals(disabledConfigModuleIds)) {
            this.removeAllModuleConfigs(environment);
            return;
        }
        // The ids are not trimmed, so "a, b" yields " b", which never equals a resolved module id.
        String[] moduleIds = disabledConfigModuleIds.split(",");
        this.removeSpecifiedConfigByModuleIds(environment, moduleIds);
    }

    //检查配置
    private void checkConfigModuleIds(ConfigurableEnvironment environment) {
        String property = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID);
        if (property == null) {
            return;
        }
        String[] split = property.split(",");
        HashSet<String> uniqueModuleIds = CollectionUtil.newHashSet(split);
        if (split.length != uniqueModuleIds.size()) {
            throw new IllegalStateException("重复注册的moduleId: " + property);
        }
        String[] configNames = environment.getProperty("spring.config.name").split(",");
        String[] moduleIds = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID).split(",");
        String[] configLocations = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_LOCATION).split(",");
        for (int i = 0; i < configNames.length; i++) {
            log.error("非法的配置文件名称： {}， moduleId: {}", configNames[i], moduleIds[i]);
            if (this.isModuleLocation(configLocations[i])) {
                if (!moduleIdMatches(extractModuleIdFromConfigName(configNames[i]), moduleIds[i])) {
                    throw new IllegalStateException("非法的配置文件名称");
                }
            }
        }
    }

    private boolean moduleIdMatches(String moduleIdInConfigFileName, String moduleId) {
        if (moduleId.equals(moduleIdInConfigFileName)) {
            return true;
        }
        return ("aizzb" + moduleId).equals(moduleIdInConfigFileName);
    }

    private String extractModuleIdFromConfigName(String configName) {
        String[] split = configName.split("\\-");
        if (split.length >= 2) {
            return split[1];
        }
        return "";
    }

    private void disableDuplicatedConfigs(ConfigurableEnvironment environment) {
        // Sources are classified in one pass and edited only after the loop ends.
        Iterator<PropertySource<?>> iterator = environment.getPropertySources().iterator();
        // properties 对应 config file name
        Map<String, String> commonPropertyToSourceNameMap = new HashMap<>();
        Map<String, String> aizzbPropertyToSourceNameMap = new HashMap<>();
        Set<String> moduleSourceNames = new HashSet<>();
        while (iterator.hasNext()) {
            PropertySource<?> source = iterator.next();
            // Only sources loaded from config files are considered. Other kinds, such as system
            // environment sources, are skipped.
            if (!(source instanceof OriginTrackedMapPropertySource)) {
                continue;
            }
            OriginTrackedMapPropertySource mapPropertySource = (OriginTrackedMapPropertySource) source;
            String sourceName = mapPropertySource.getName();
            if (!this.isModuleConfig(sourceName, environment)) {
                for (String propertyName : mapPropertySource.getPropertyNames()) {
                    // put overwrites, so when a key appears in several common sources, only the
                    // last source visited is kept. Only the key set is used later.
                    commonPropertyToSourceNameMap.put(propertyName, sourceName);
                }
                continue;
            }
            if (this.isAizzbModule(sourceName, environment)) {
                for (String propertyName : mapPropertySource.getPropertyNames()) {
                    aizzbPropertyToSourceNameMap.put(propertyName, sourceName);
                }
                continue;
            }
            // Ordinary module sources are remembered by name only. Their keys are read later from
            // the live map.
            moduleSourceNames.add(sourceName);
        }
        // The platform-versus-common check runs even when there are no ordinary module sources.
        checkAizzbConfigs(environment, commonPropertyToSourceNameMap, aizzbPropertyToSourceNameMap);
        if (moduleSourceNames.isEmpty()) {
            return ;
        }
        removeDuplicatedConfigs(environment, commonPropertyToSourceNameMap, aizzbPropertyToSourceNameMap, moduleSourceNames);
    }

    private void checkAizzbConfigs(ConfigurableEnvironment environment, Map<String, String> commonPropertyToSourceNameMap, Map<String, String> aizzbPropertyToSourceNameMap) {
        // Keys defined both by a common source and by a platform source. The common value wins.
        Collection<String> duplicateConfigNames = CollectionUtil.intersection(commonPropertyToSourceNameMap.keySet(), aizzbPropertyToSourceNameMap.keySet());
        if (duplicateConfigNames.isEmpty()) {
            return ;
        }
        for (String configName : duplicateConfigNames) {
            // If the key sits in several platform sources, only the one recorded last is edited.
            // For example, server.port in both a common file and the platform file is removed from
            // the platform file's map.
            String sourceName = aizzbPropertyToSourceNameMap.get(configName);
            log.error("{} 和平台配置冲突， 冲突配置项: {}, 将被屏蔽", sourceName, configName);
            // The cast holds because only OriginTrackedMapPropertySource instances were recorded.
            // remove edits the source's backing map in place.
            OriginTrackedMapPropertySource propertySource = (OriginTrackedMapPropertySource) environment.getPropertySources().get(sourceName);
            propertySource.getSource().remove(configName);
        }
    }

    private void removeDuplicatedConfigs(ConfigurableEnvironment environment, Map<String, String> commonPropertyToSourceNameMap, Map<String, String> aizzbPropertyToSourceNameMap, Set<String> moduleSourceNames) {
        for (String sourceName : moduleSourceNames) {
            OriginTrackedMapPropertySource propertySource = (OriginTrackedMapPropertySource) environment.getPropertySources().get(sourceName);
            // keySet is a live view of the source map, so removals below are visible to the next
            // intersection.
            Set<String> moduleConfigNames = propertySource.getSource().keySet();
            Collection<String> duplicateConfigNames = CollectionUtil.intersection(commonPropertyToSourceNameMap.keySet(), moduleConfigNames);
            if (!duplicateConfigNames.isEmpty()) {
                log.error("{} 和系统配置冲突， 冲突配置有 {}", sourceName, CollectionUtil.join(duplicateConfigNames, ", "));
                removeFromModuleConfigs(duplicateConfigNames, environment, sourceName);
            }
            // This is computed after the first removal, so a key found in both the common and
            // platform sets is deleted and logged only once, as a system conflict.
            duplicateConfigNames = CollectionUtil.intersection(aizzbPropertyToSourceNameMap.keySet(), moduleConfigNames);
            if (!duplicateConfigNames.isEmpty()) {
                log.error("{} 和平台配置冲突， 冲突配置有 {}", sourceName, CollectionUtil.join(duplicateConfigNames, ", "));
                removeFromModuleConfigs(duplicateConfigNames, environment, sourceName);
            }
        }
    }

    private void removeFromModuleConfigs(Collection<String> duplicateConfigNames, ConfigurableEnvironment environment, String sourceName) {
        // Entries are removed through the iterator so that the map can change while it is being
        // walked.
        Map<String,Object> map = (Map<String,Object>) environment.getPropertySources().get(sourceName).getSource();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (duplicateConfigNames.contains(entry.getKey())) {
                it.remove();
            }
        }
    }

    private boolean isAizzbModule(String sourceName, ConfigurableEnvironment environment) {
        String moduleId = this.determineTheModuleIdFromSourceName(sourceName, environment);
        // The platform module is recognised by exact equality of the resolved id with the
        // platform's module id.
        return AizzbPlatformConst.MODULE_ID.equals(moduleId);
    }

    private void removeSpecifiedConfigByModuleIds(ConfigurableEnvironment environment, String[] moduleIds) {
        Iterator<PropertySource<?>> iterator = environment.getPropertySources().iterator();
        Set<String> shouldRemoveSourceNames = new HashSet<>();
        String[] configNames = environment.getProperty("spring.config.name").split(",");
        while (iterator.hasNext()) {
            PropertySource<?> source = iterator.next();
            String sourceName = source.getName();
            // Only names with this prefix are resolved to a module id, matching the format that
            // determineTheModuleIdFromSourceName slices.
            if (!sourceName.startsWith("applicationConfig")) {
                continue;
            }
            if (!(source instanceof OriginTrackedMapPropertySource)) {
                continue;
            }
            // Names are collected first, and keys are removed afterwards in cleanProperties.
            if (this.matchModuleId(sourceName, moduleIds, environment)) {
                shouldRemoveSourceNames.add(sourceName);
            }
        }
        cleanProperties(environment, shouldRemoveSourceNames);
    }

    private boolean matchModuleId(String sourceName, String[] moduleIds, ConfigurableEnvironment environment) {
        String moduleIdFromSourceName = determineTheModuleIdFromSourceName(sourceName, environment);
        for (int i = 0; i < moduleIds.length; i++) {
            // The match is exact and case-sensitive. With moduleIds ["order","pay"], a source
            // resolving to "order" matches, while one resolving to "orders" does not.
            if (moduleIds[i].equals(moduleIdFromSourceName)) {
                return true;
            }
        }
        return false;
    }

    private void removeAllModuleConfigs(ConfigurableEnvironment environment) {
        Iterator<PropertySource<?>> iterator = environment.getPropertySources().iterator();
        Set<String> shouldCleanSourceNames = new HashSet<>();
        Set<String> shouldIgnoreSourceNames = new HashSet<>();
        while (iterator.hasNext()) {
            PropertySource<?> source = iterator.next();
            String sourceName = source.getName();
            if (sourceName.startsWith("applicationConfig")) {
                if (!(source instanceof OriginTrackedMapPropertySource)) {
                    continue;
                }
                // Common-tier sources (system module id) are never touched in all-modules mode.
                if (this.isModuleConfig(sourceName, environment)) {
                    // Sources ending in one of the profile or database suffixes are emptied
                    // wholesale, not filtered by prefix.
                    if (shouldIgnoreConfig(sourceName)) {
                        shouldIgnoreSourceNames.add(sourceName);
                        continue;
                    }
                    shouldCleanSourceNames.add(sourceName);
                }
            }
        }
        // The two sets are disjoint, so each module source is either emptied or prefix-cleaned,
        // never both.
        ignoreConfigs(environment, shouldIgnoreSourceNames);
        cleanProperties(environment, shouldCleanSourceNames);
    }

    @SuppressWarnings("unchecked")
    private void ignoreConfigs(ConfigurableEnvironment environment, Set<String> shouldIgnoreSourceNames) {
        shouldIgnoreSourceNames.forEach(sourceName -> {
            // replace requires the name to already be present, so the check avoids failing on a
            // missing source.
            if (environment.getPropertySources().contains(sourceName)) {
                // The empty source keeps the same name and precedence position, so nothing else is
                // affected. The emptyMap contributes no keys.
                environment.getPropertySources().replace(sourceName, new OriginTrackedMapPropertySource(sourceName, Collections.emptyMap()));
            }
        });
    }

    private boolean shouldIgnoreConfig(String sourceName) {
        String[] ignoreConfigs = {"-dev.yml", "-prod.yml", "-test.yml", "-mysql.yml", "-dm.yml", "-kingbase.yml", "-highgo.yml"};
        for (String ignoreConfig : ignoreConfigs) {
            if (sourceName.endsWith(ignoreConfig)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void cleanProperties(ConfigurableEnvironment environment, Set<String> shouldRemoveSourceNames) {
        for (String sourceName : shouldRemoveSourceNames) {
            Map<String,Object> map = (Map<String,Object>) environment.getPropertySources().get(sourceName).getSource();
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                // Each key is tested against every pattern, and a match on any of them removes the
                // entry.
                if (this.shouldDisable(entry.getKey())) {
                    it.remove();
                }
            }
        }
    }

    // 前缀配置项按正则表达式匹配
    private boolean shouldDisable(String propertyName) {
        for (int i = 0; i < disableConfigPropertyPrefix.length; i++) {
            // String.matches requires the whole key to match. "spring\\.redis.*" removes
            // spring.redis.host, while a bare "spring.redis" removes only a key of exactly that
            // shape.
            if (propertyName.matches(disableConfigPropertyPrefix[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isModuleConfig(String sourceName, ConfigurableEnvironment environment) {
        // Any source whose resolved id differs from the system module id counts as a module
        // source.
        return this.isModuleConfigByModuleId(sourceName, environment);
    }

    private boolean isModuleConfigByModuleId(String sourceName, ConfigurableEnvironment environment) {
        String moduleId = determineTheModuleIdFromSourceName(sourceName, environment);
        return ! isSystemModuleId(moduleId);
    }

    private String determineTheModuleIdFromSourceName(String sourceName, ConfigurableEnvironment environment) {
        // This strips the fixed prefix and the last five characters. "applicationConfig:
        // [classpath:/app-order-dev.yml]" becomes "app-order-dev".
        String configNameFromSourceName = sourceName.substring("applicationConfig: [classpath:/".length(), sourceName.length() - 5);
        String[] configFiles = environment.getProperty("spring.config.name").split(",");
        int matchedIndex = -1;
        int maxMatchConfigNameLength = -1;
        for (int i = 0; i < configFiles.length; i++) {
            // The longest matching prefix wins. With config names "app,app-order", "app-order-dev"
            // matches both, and "app-order" (length 9) gives index 1.
            if (configNameFromSourceName.startsWith(configFiles[i]) && configFiles[i].length() > maxMatchConfigNameLength) {
                maxMatchConfigNameLength = configFiles[i].length();
                matchedIndex = i;
            }
        }
        // 没有匹配的配置文件名
        if (matchedIndex < 0) {
            // An unmatched source resolves to an empty id.
            return "";
        }
        String[] moduleIds = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID).split(","); //get moduleId by index
        // The module-id list is read in parallel with spring.config.name. If it has fewer entries
        // than the matched index, this throws ArrayIndexOutOfBoundsException.
        return moduleIds[matchedIndex];
    }

    private boolean isModuleConfigByLocation(String sourceName, ConfigurableEnvironment environment) {
        String[] configFiles = environment.getProperty("spring.config.name").split(",");
        String[] configLocations = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_LOCATION).split(",");

        String[] moduleIds = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID).split(",");
        Assert.isTrue(configFiles.length == configLocations.length && configLocations.length == moduleIds.length, "错误的配置文件个数");
        for (int i = 0; i < configLocations.length; i++) {
            if (this.configNameMatches(sourceName, configFiles[i]) && this.isModuleLocation(configLocations[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isSystemModuleId(String moduleId) {
        return AizzbPlatformConst.PLATFORM_SYSTEM_MODULE_ID.equals(moduleId);
    }

    private boolean configNameMatches(String sourceName, String configFile) {
        return sourceName.contains(configFile);
    }

    private boolean isModuleLocation(String configLocation) {
        return configLocation.endsWith(".jar");
    }

    @Override
    public int getOrder() {
        // A low order value runs this processor ahead of post-processors with larger order values,
        // so later ones see the pruned sources.
        return Ordered.HIGHEST_PRECEDENCE + 11;
    }

}
