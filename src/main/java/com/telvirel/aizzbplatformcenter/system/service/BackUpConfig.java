/*
 * Binds properties under the aizzb.backup prefix into three path strings held by a configuration
 * bean.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableMBeanExport;
import org.springframework.jmx.support.RegistrationPolicy;

/**
 * IGNORE_EXISTING makes MBean export skip a name that is already registered instead of failing.
 */
@Configuration
@EnableMBeanExport(registration = RegistrationPolicy.IGNORE_EXISTING)
@ConfigurationProperties(
        prefix = "aizzb.backup"
)
@Data
public class BackUpConfig {
    /**
     * Lombok's generated setters are what property binding uses to fill these fields.
     */
    String savePath;
    String executorPath;
    String savePathCopy;
}
