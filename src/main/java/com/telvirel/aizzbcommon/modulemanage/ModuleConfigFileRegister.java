/*
 * Base class for a module that, once Spring Boot's environment is prepared, appends its own config
 * file names to spring.config.name. For each added name it records the module's code-source
 * location and module id in two parallel comma-separated lists. All three values go into a
 * property source named CONFIG_PROPERTY_RESOURCE_NAME, which replaces any earlier source of that
 * name. Afterwards the subclass hook doAdditionalRegister runs and the module's package name is
 * published as a system property. Subclasses supply getModuleConfigName and, through
 * ModuleDataMessenger, the module id.
 */
package com.telvirel.aizzbcommon.modulemanage;

import com.telvirel.aizzbcommon.util.common.AizzbStringUtils;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.event.SmartApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.env.SystemEnvironmentPropertySource;

public abstract class ModuleConfigFileRegister implements SmartApplicationListener, Ordered, ModuleDataMessenger {
    /**
     * 感兴趣的事件。
     */
    @Override
    public boolean supportsEventType(Class<? extends ApplicationEvent> eventType) {
        // Accepts every event type; onApplicationEvent then ignores all but
        // ApplicationEnvironmentPreparedEvent.
        return true;
    }

    @Override
    public int getOrder() {
        // A value close to Integer.MIN_VALUE places this listener near the front of the ordered
        // listeners.
        return Integer.MIN_VALUE+9;
    }

    /**
     * 在 springApplicationEnvironment准备好阶段，将模块自定义的配置文件添加到ac列表中。
     */
    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof ApplicationEnvironmentPreparedEvent){
            try {
                ConfigurableEnvironment environment = ((ApplicationEnvironmentPreparedEvent) event).getEnvironment();
                String configFileNames = environment.getProperty("spring.config.name");
                String configLocation = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_LOCATION);
                String configModuleId = environment.getProperty(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID);
                // When spring.config.name is unset, the lists start from "application" with the
                // platform system location and module id, discarding any location or module id
                // that was read.
                if (configFileNames==null){
                    configFileNames  = "application";
                    configLocation = AizzbPlatformConst.PLATFORM_SYSTEM_LOCATION;
                    configModuleId = AizzbPlatformConst.PLATFORM_SYSTEM_MODULE_ID;
                }
                String moduleConfigName = getModuleConfigName();
                if (moduleConfigName!=null){
                    // Example: "application" plus module names "a,b" gives "application,a,b"; the
                    // location and module id helpers receive the count 2 from the split, so their
                    // lists are built to match the added names.
                    configFileNames  = configFileNames  + "," + moduleConfigName;
                    configLocation = configLocation + "," + generateNewLocation(moduleConfigName);
                    configModuleId = configModuleId + "," + generateNewModuleId(moduleConfigName);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("spring.config.name", configFileNames);
                map.put(AizzbPlatformConst.CONFIG_NAME_CONFIG_LOCATION, configLocation);
                map.put(AizzbPlatformConst.CONFIG_NAME_CONFIG_MODULE_ID, configModuleId);
                MutablePropertySources propertySources = environment.getPropertySources();
                PropertySource<?> aizzbPropertySource = propertySources.get(AizzbPlatformConst.CONFIG_PROPERTY_RESOURCE_NAME);
                // Spring's merge skips a source whose name already exists, so the old source must
                // be removed for the new map to be added.
                if (aizzbPropertySource != null ){
                    propertySources.remove(AizzbPlatformConst.CONFIG_PROPERTY_RESOURCE_NAME);
                }
                PropertySource<?> propertySource= new SystemEnvironmentPropertySource(AizzbPlatformConst.CONFIG_PROPERTY_RESOURCE_NAME,map);
                ConfigurableEnvironment customEnvironment = new StandardEnvironment();
                customEnvironment.getPropertySources().addFirst(propertySource);
                environment.merge(customEnvironment);

                doAdditionalRegister(environment);
                doAddModulePackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String generateNewModuleId(String moduleConfigName) {
        String[] configFileNames = moduleConfigName.split(",");
        return AizzbStringUtils.getConcatenateString(getModuleId(), configFileNames.length, ",");
    }

    private String generateNewLocation(String moduleConfigName) {
        String classLocation = getClassLocation(getClass());
        String[] configFileNames = moduleConfigName.split(",");
        return AizzbStringUtils.getConcatenateString(classLocation, configFileNames.length, ",");
    }

    private String getClassLocation(Class<?> cls) {
        return cls.getProtectionDomain().getCodeSource().getLocation().getPath();
    }


    private void doAddModulePackageName(){
        // Example: module id "m" gives the key "aizzb.m.package.name"; a null or empty package,
        // the default "" included, leaves the property unset.
        String packageNameKey = String.format("aizzb.%s.package.name",getModuleId());
        String modulePackege = getModulePackageName();
        if (StringUtils.isNotEmpty(modulePackege)) {
            System.setProperty(packageNameKey, modulePackege);
        }
    }


    /**
     * Comma-separated config file names; null adds nothing to the lists.
     */
    public abstract String getModuleConfigName();

    public void doAdditionalRegister(ConfigurableEnvironment environment){

    }

    @Override
    public DataSource getDataSource() {
        // DataMessengerHolder's wrapper does not call this; it resolves the data source bean by
        // module id instead.
        return null;
    }

    @Override
    public DataSourceProperties getDataSourceProperties() {
        return null;
    }

    public String getModulePackageName(){
        return "";
    }

}
