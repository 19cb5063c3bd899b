/*
 * Holds string constants for the module. MODULE_ID is the module name used as the department cache
 * module and in FixEncryData's version check.
 */
package com.telvirel.aizzbplatformcenter.constant;

public class AizzbPlatformConst {
    /*模块ID*/
    public static final String MODULE_ID = "aizzb";
    /**配置文件名称*/
    public static final String CONFIG_PROPERTY_RESOURCE_NAME = "aizzb_config_name";
    /**配置名称配置路径*/
    public static final String CONFIG_NAME_CONFIG_LOCATION = "aizzb_config_location";
    /**配置名称配置模块ID*/
    public static final String CONFIG_NAME_CONFIG_MODULE_ID = "aizzb_config_moduleId";
    /**
     * 平台 模块
     */
    public static final String PLATFORM_SYSTEM_LOCATION = "platform";
    /**
     * 平台 模块id
     */
    public static final String PLATFORM_SYSTEM_MODULE_ID = "platform";

}
