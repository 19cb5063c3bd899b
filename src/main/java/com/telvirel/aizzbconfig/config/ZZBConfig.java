/*
 * Binds the aizzb.notEditableConfigs property into a Spring bean, with Lombok @Data generating its
 * accessors.
 */
package com.telvirel.aizzbconfig.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * aizzb配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "aizzb")
public class ZZBConfig {

    private String notEditableConfigs;
}
