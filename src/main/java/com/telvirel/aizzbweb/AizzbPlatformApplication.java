/*
 * Starts the platform center in one of two ways: as its own process through main, or inside a
 * servlet container through configure. Both ways register this same class as the source, so the
 * imported configurations, the excluded data source auto-configuration and the scheduling support
 * apply identically either way. @EnableScheduling turns on @Scheduled methods in the beans
 * registered this way.
 */
package com.telvirel.aizzbweb;

import com.telviRel.framework.observer.PermissionReceiveController;
import com.telvirel.aizzbplatformcenter.AizzbPlatformConfigure;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Start class of the platform center. It lives outside the packages that AizzbPlatformConfigure
 * scans, so every bean is registered once, under the names CustomBeanNameGenerator gives. The data
 * sources come from CustomMapperScannerRegistrar, not from Boot's data source auto-configuration.
 * The framework's receiver of permission pushes is imported here, as no scan covers its package.
 * A servlet container starts it through configure when the WAR is deployed.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@Import({AizzbPlatformConfigure.class, PermissionReceiveController.class})
@EnableScheduling
public class AizzbPlatformApplication extends SpringBootServletInitializer {

    // This is the standalone start. It runs an embedded server with this class as the only primary
    // source, and its annotations pull in everything else.
    public static void main(String[] args) {
        SpringApplication.run(AizzbPlatformApplication.class, args);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // A container start uses the same class as source. That way it sees the same imports,
        // exclusions and scheduling that main does.
        return builder.sources(AizzbPlatformApplication.class);
    }
}
