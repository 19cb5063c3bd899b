/*
 * Checks a running application context after startup, using the jdbc template, context and call
 * helpers from its base class. It confirms that a start on an empty database creates the schema,
 * records the update version and writes log and backup rows, and that a login token authenticates
 * requests until logout. It then rebuilds the platform's mapper registration in a fresh bean
 * factory, through the registrar and registerPlatform helpers, to test data-source URL decryption
 * and mapper-location resolution. It also drives the Guava-backed cache handle through expiry,
 * timed hset, concurrent writes and cleanup after expiry.
 */
package com.telvirel.aizzbweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.telvirel.aizzbcommon.config.JasyptConfig;
import com.telvirel.aizzbcommon.modulemanage.CustomMapperScannerRegistrar;
import com.telvirel.aizzbcommon.util.common.AizzbConfigUtil;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbconfig.cache.GuavaCacheHandle;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.AizzbPlatformConfigure;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.Resource;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.test.util.ReflectionTestUtils;

/** Start on an empty database, the administrator's login, an authenticated call and logout. */
class StartAndLoginTest extends ContextTestBase {

    @Test
    void startCreatesTheSchemaAndRecordsTheUpdateScripts() {
        // Exactly one row is expected, so the start must record the 1.0.1 update script once and
        // not once per run of it.
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_db_version WHERE moulde_name='aizzb' AND type='UPDATE' AND db_version='1.0.1'", Integer.class));
        // At least one rather than exactly one, so the check holds however many start entries the
        // log table already has.
        assertTrue(jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content LIKE '%项目启动%'", Integer.class) >= 1);
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_backup", Integer.class) >= 1);
    }

    @Test
    void loginAuthenticatesUntilLogout() throws Exception {
        String token = loginAdmin();
        // With the login token the call answers status 20, and without any token it answers 0.
        assertEquals(20, call("/test/index", token).getIntValue("status"));
        // the refreshed session stays under its session key, not under the user's id
        assertNull(PlatformCacheUtils.hget("loginUser", "5d64e269e4b04714fe375fb3"));
        assertEquals(0, call("/test/index", null).getIntValue("status"));
        assertEquals(20, call("/sys/login/out", token).getIntValue("status"));
        // The same token gives 0 after logout, so logout has to end the session the token points
        // to, not just answer.
        assertEquals(0, call("/test/index", token).getIntValue("status"));
    }

    // ---------------------------------------------------------------- the platform's mapper registration

    /** A registrar on the program's settings, the given ones first. */
    private static CustomMapperScannerRegistrar registrar(Map<String, Object> settings) {
        // The settings go first and so override the system properties, environment variables and
        // program sources added after them.
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(new MapPropertySource("test", settings));
        // all of the program's sources but the one attached for binding, which would hide the first
        ((ConfigurableEnvironment) context.getEnvironment()).getPropertySources().stream()
                .filter(source -> !source.getName().equals("configurationProperties")).forEach(environment.getPropertySources()::addLast);
        // The registrar needs both the environment and a resource loader before it can register
        // beans or resolve locations; the context is the loader, so classpath patterns resolve as
        // they do in the program.
        CustomMapperScannerRegistrar registrar = new CustomMapperScannerRegistrar();
        registrar.setEnvironment(environment);
        registrar.setResourceLoader(context);
        return registrar;
    }

    /** The platform's beans as a second application context in this JVM registers them. */
    private static DefaultListableBeanFactory registerPlatform(Map<String, Object> settings) {
        // The factory starts empty, so any definition found in it came from this registrar alone;
        // definitions are only registered here, not instantiated.
        DefaultListableBeanFactory registry = new DefaultListableBeanFactory();
        // The introspected AizzbPlatformConfigure metadata takes the place of the importing
        // class's metadata.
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
        // The real URL is encrypted with the program's own encryptor and wrapped as ENC(...), the
        // form the registrar has to recognise.
        String encrypted = "ENC(" + JasyptConfig.stringEncryptor().encrypt(url) + ")";
        // The data source object is read from the definition's targetObject property value, so the
        // registrar builds it while registering.
        DruidDataSource dataSource = (DruidDataSource) registerPlatform(Collections.singletonMap("spring.datasource.url", encrypted))
                .getBeanDefinition("aizzbDataSource").getPropertyValues().get("targetObject");
        assertEquals(url, dataSource.getUrl());
        // Getting DataSourceUtil's MySQL driver shows that the driver was chosen from the
        // decrypted URL and not from the ENC(...) text.
        assertEquals(DataSourceUtil.getMySQLDriverClassName(), dataSource.getDriverClassName());
    }

    @Test
    void eachOfSeveralMapperLocationsGetsItsCommonFolder() throws Exception {
        Path dir = Files.createTempDirectory("mappers");
        for (String file : Arrays.asList("mysql/a/A.xml", "mysql/b/B.xml", "a/common/CA.xml", "b/common/CB.xml")) {
            Files.createDirectories(dir.resolve(file).getParent());
            Files.createFile(dir.resolve(file));
        }
        // Path.toUri gives an existing directory a trailing slash, so root + "mysql/..." forms
        // valid URLs.
        String root = dir.toUri().toString();
        // Two comma-separated locations under one key; the expected result pairs mysql/a with
        // a/common and mysql/b with b/common.
        Resource[] mappers = registrar(Collections.singletonMap("mybatis.mapper-locations.mysql", root + "mysql/a/*.xml," + root + "mysql/b/*.xml"))
                .resolveMapperLocations("aizzb");
        // The TreeSet sorts the names so the order of resolution does not matter; it also merges
        // repeated names.
        assertEquals("[A.xml, B.xml, CA.xml, CB.xml]",
                Arrays.stream(mappers).map(Resource::getFilename).collect(Collectors.toCollection(TreeSet::new)).toString());
    }

    // ---------------------------------------------------------------- the in-process cache (aizzb.cache.type=guava)

    private static GuavaCacheHandle guava() {
        // The cast throws ClassCastException if the configured handle is not the Guava kind.
        return (GuavaCacheHandle) AizzbConfigUtil.getGuavaCacheHandle(LoggerFactory.getLogger("cache"));
    }

    @Test
    void theGuavaCacheKeepsWhatExpireAndATimedHsetStore() {
        // A handle over its own map, independent of the configured one.
        GuavaCacheHandle oneArgument = new GuavaCacheHandle(new ConcurrentHashMap<>());
        oneArgument.set("k", "v");
        // expire on an existing key must return true and must keep the value readable.
        assertTrue(oneArgument.expire("k", 60));
        assertEquals("v", oneArgument.get("k"));
        GuavaCacheHandle handle = guava();
        handle.hset("loginUser", "a", "1");
        // A timed hset on a hash that already has an untimed field must succeed and must keep its
        // value readable.
        assertTrue(handle.hset("loginUser", "b", "2", 1800));
        assertEquals("2", handle.hget("loginUser", "b"));
    }

    @Test
    void twoThreadsSettingKeysWithOneNewExpiryKeepBoth() throws Exception {
        GuavaCacheHandle handle = guava();
        CyclicBarrier together = new CyclicBarrier(2);
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<?>> done = new ArrayList<>();
        for (String thread : Arrays.asList("a", "b")) {
            done.add(threads.submit(() -> {
                for (int time = 100; time < 300; time++) {
                    // The barrier lines both threads up for every time value, so each round has
                    // the two threads adding a new expiry at once; over 200 rounds, 100 to 299,
                    // the ten-second timeout makes a stuck partner throw instead of hanging.
                    together.await(10, TimeUnit.SECONDS);
                    handle.set(thread + time, "v");
                    handle.expire(thread + time, time);
                }
                // Returning null makes the lambda a Callable, which is what lets the barrier's
                // checked exceptions escape.
                return null;
            }));
        }
        for (Future<?> thread : done) {
            // get rethrows any failure inside a thread as an ExecutionException, which fails the
            // test.
            thread.get();
        }
        threads.shutdown();
        for (int time = 100; time < 300; time++) {
            // Every key from both threads must survive; the message names the key that is missing.
            assertEquals("v", handle.get("a" + time), "a" + time);
            assertEquals("v", handle.get("b" + time), "b" + time);
        }
    }

    @Test
    void theGuavaCacheForgetsTheNamesOfExpiredKeys() throws Exception {
        GuavaCacheHandle handle = guava();
        handle.set("k", "v");
        handle.expire("k", 1);
        // 1100 ms is enough for the one-second expiry to pass.
        Thread.sleep(1100);
        // del on a cache's name runs that cache's pending maintenance
        handle.del("StringWithOutTime1");
        // The private map is read by reflection, and the whole map must be empty, not only free of
        // k.
        assertEquals(Collections.emptyMap(), ReflectionTestUtils.getField(handle, "keyToCacheNameMap"));
    }
}
