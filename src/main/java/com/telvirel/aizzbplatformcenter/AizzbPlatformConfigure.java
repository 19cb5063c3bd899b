/*
 * Registers the platform module with the shared module framework. It declares component scanning
 * over the listed packages and a custom mapper scan tagged with the module id, and it supplies the
 * module's id, display name, config file name and package. The data source and its properties are
 * handed out by looking up named beans in the Spring context, and an extra config search location
 * is merged into the environment.
 */
package com.telvirel.aizzbplatformcenter;

import com.telvirel.aizzbcommon.CustomBeanNameGenerator;
import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.ModuleConfigFileRegister;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.modulemanage.annotation.CustomMapperScan;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;

import java.util.Collections;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.env.SystemEnvironmentPropertySource;

@Configuration
@ComponentScan(basePackages = {"com.telvirel.aizzbplatformcenter.**", "com.telvirel.aizzbcommon.**", "com.telvirel.aizzbbm.**",
        "com.telvirel.aizzbconfig.**", "com.telvirel.aizzbtripartite.**", "com.telvirel.transfercenter.**"},
        nameGenerator = CustomBeanNameGenerator.class)
@CustomMapperScan(
        basePackages = {"com.telvirel.aizzbplatformcenter.**.mapper", "com.telvirel.aizzbtripartite.**", "com.telvirel.aizzbfile.**.mapper", "com.telvirel.aizzbmessage.**.mapper"},
        moduleId = AizzbPlatformConst.MODULE_ID
)
public class AizzbPlatformConfigure extends ModuleConfigFileRegister implements ModuleDataMessenger {

    // Empty body, so business-code change notifications have no effect here.
    @Override
    public void onBusinessCodeChange(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }

    @Override
    public DataSource getDataSource() {
        // Resolved by bean name on each call; the bean aizzbDataSource must be a DataSource or the
        // cast throws ClassCastException.
        return (DataSource) SpringContextHolder.getBean("aizzbDataSource");
    }

    @Override
    public DataSourceProperties getDataSourceProperties() {
        return (DataSourceProperties) SpringContextHolder.getBean("aizzbDataSourceProperties");
    }

    @Override
    public String getModuleId() {
        return AizzbPlatformConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "组工系统平台";
    }

    @Override
    public String getModuleConfigName() {
        return "application-aizzb";
    }

    @Override
    public void doAdditionalRegister(ConfigurableEnvironment environment) {
        // Points spring.config.additional-location at classpath:/deploy/ so config files are also
        // sought in that classpath folder.
        Map<String, Object> map = Collections.singletonMap(
                "spring.config.additional-location", "classpath:/deploy/");
        PropertySource<?> propertySource = new SystemEnvironmentPropertySource("aizzb_search_location", map);
        ConfigurableEnvironment customEnvironment = new StandardEnvironment();
        customEnvironment.getPropertySources().addFirst(propertySource);
        // The fresh StandardEnvironment already has system property and environment sources, and
        // merge appends only sources whose names the target lacks, so typically just
        // aizzb_search_location is added, last and lowest in precedence.
        environment.merge(customEnvironment);
    }

    @Override
    public String getModulePackageName() {
        return "com.telvirel.aizzbplatformcenter";
    }
}
