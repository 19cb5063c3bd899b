package com.telvirel.aizzbweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.telvirel.aizzbcommon.config.JasyptConfig;
import com.telvirel.aizzbcommon.modulemanage.CustomMapperScannerRegistrar;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.AizzbPlatformConfigure;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.Resource;
import org.springframework.core.type.AnnotationMetadata;

/** Start on an empty database, the administrator's login, an authenticated call and logout. */
class StartAndLoginTest extends ContextTestBase {

    @Test
    void startCreatesTheSchemaAndRecordsTheUpdateScripts() {
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_db_version WHERE moulde_name='aizzb' AND type='UPDATE' AND db_version='1.0.1'", Integer.class));
        assertTrue(jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content LIKE '%项目启动%'", Integer.class) >= 1);
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_backup", Integer.class) >= 1);
    }

    @Test
    void loginAuthenticatesUntilLogout() throws Exception {
        String token = loginAdmin();
        assertEquals(20, call("/test/index", token).getIntValue("status"));
        // the refreshed session stays under its session key, not under the user's id
        assertNull(PlatformCacheUtils.hget("loginUser", "5d64e269e4b04714fe375fb3"));
        assertEquals(0, call("/test/index", null).getIntValue("status"));
        assertEquals(20, call("/sys/login/out", token).getIntValue("status"));
        assertEquals(0, call("/test/index", token).getIntValue("status"));
    }

    // ---------------------------------------------------------------- the platform's mapper registration

    /** A registrar on the program's settings, the given ones first. */
    private static CustomMapperScannerRegistrar registrar(Map<String, Object> settings) {
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(new MapPropertySource("test", settings));
        // all of the program's sources but the one attached for binding, which would hide the first
        ((ConfigurableEnvironment) context.getEnvironment()).getPropertySources().stream()
                .filter(source -> !source.getName().equals("configurationProperties")).forEach(environment.getPropertySources()::addLast);
        CustomMapperScannerRegistrar registrar = new CustomMapperScannerRegistrar();
        registrar.setEnvironment(environment);
        registrar.setResourceLoader(context);
        return registrar;
    }

    /** The platform's beans as a second application context in this JVM registers them. */
    private static DefaultListableBeanFactory registerPlatform(Map<String, Object> settings) {
        DefaultListableBeanFactory registry = new DefaultListableBeanFactory();
        registrar(settings).registerBeanDefinitions(AnnotationMetadata.introspect(AizzbPlatformConfigure.class), registry);
        return registry;
    }

    @Test
    void aSecondContextInTheJvmGetsThePlatformBeansOfItsOwn() {
        assertTrue(registerPlatform(Collections.emptyMap()).containsBeanDefinition("aizzbSqlSessionFactory"));
    }

    @Test
    void anEncryptedDatabaseUrlIsDecryptedBeforeTheDriverIsChosen() {
        String url = context.getEnvironment().getProperty("spring.datasource.url");
        String encrypted = "ENC(" + JasyptConfig.stringEncryptor().encrypt(url) + ")";
        DruidDataSource dataSource = (DruidDataSource) registerPlatform(Collections.singletonMap("spring.datasource.url", encrypted))
                .getBeanDefinition("aizzbDataSource").getPropertyValues().get("targetObject");
        assertEquals(url, dataSource.getUrl());
        assertEquals(DataSourceUtil.getMySQLDriverClassName(), dataSource.getDriverClassName());
    }

    @Test
    void eachOfSeveralMapperLocationsGetsItsCommonFolder() throws Exception {
        Path dir = Files.createTempDirectory("mappers");
        for (String file : Arrays.asList("mysql/a/A.xml", "mysql/b/B.xml", "a/common/CA.xml", "b/common/CB.xml")) {
            Files.createDirectories(dir.resolve(file).getParent());
            Files.createFile(dir.resolve(file));
        }
        String root = dir.toUri().toString();
        Resource[] mappers = registrar(Collections.singletonMap("mybatis.mapper-locations.mysql", root + "mysql/a/*.xml," + root + "mysql/b/*.xml"))
                .resolveMapperLocations("aizzb");
        assertEquals("[A.xml, B.xml, CA.xml, CB.xml]",
                Arrays.stream(mappers).map(Resource::getFilename).collect(Collectors.toCollection(TreeSet::new)).toString());
    }
}
