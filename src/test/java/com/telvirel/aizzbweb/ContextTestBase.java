/*
 * Gives every integration test one running program, shared through static fields. The static block
 * starts the program when the first subclass loads, after resetting the database and Redis so each
 * run starts empty. Subclasses then use call for form POSTs, login or loginAdmin to get a token,
 * and jdbc or row to check the database directly.
 */
package com.telvirel.aizzbweb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Assertions;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.Jedis;

/**
 * Starts the whole program once per test run, as its main class does, on a free port, MariaDB and
 * Redis; the tests drive it over HTTP. The test database (AIZZB_TEST_DB, default aizzb_test) is
 * dropped and created anew first, so the program creates the schema itself; Redis database 0 (the
 * platform's) on localhost:AIZZB_TEST_REDIS_PORT (default 6379) is emptied likewise.
 */
public abstract class ContextTestBase {

    /**
     * Read once when the class loads; a variable that is unset or empty falls back to aizzb_test.
     */
    protected static final String DB = env("AIZZB_TEST_DB", "aizzb_test");
    protected static final String ADMIN = "xtgly";
    protected static final String ADMIN_PASSWORD = "Admin@123456";

    protected static ConfigurableApplicationContext context;
    protected static JdbcTemplate jdbc;
    private static String baseUrl;
    private static final RestTemplate REST = new RestTemplate();

    static {
        // Runs once per JVM, when the first test class that extends this one is loaded.
        start();
    }

    private static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static synchronized void start() {
        // The check and the synchronized method together ensure the program is started only once.
        if (context != null) {
            return;
        }
        // The URL names no database, so the connection works before the test database exists and
        // it can be dropped and created.
        String base = "jdbc:mysql://localhost:3306/";
        String params = "?useUnicode=true&characterEncoding=utf8&useSSL=false&allowMultiQueries=true";
        try (Connection c = DriverManager.getConnection(base + params, "aizzb", "aizzb");
             Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + DB);
            s.execute("CREATE DATABASE " + DB + " DEFAULT CHARACTER SET utf8mb4");
        } catch (Exception e) {
            // A failure here aborts class loading, so every test in the run fails with this
            // message.
            throw new IllegalStateException("MariaDB is needed on localhost:3306", e);
        }
        String redisPort = env("AIZZB_TEST_REDIS_PORT", "6379");
        try (Jedis jedis = new Jedis("localhost", Integer.parseInt(redisPort))) {
            // flushDB empties only the selected database, which is index 0 on a new connection.
            jedis.flushDB();
        }
        // System properties outrank the application's own property files, which points the program
        // at the test database, the chosen Redis port and a home directory under target.
        System.setProperty("spring.datasource.url", base + DB + params);
        System.setProperty("spring.redis.port", redisPort);
        System.setProperty("AIZZB_HOME", new File("target/aizzb-test-home").getAbsolutePath());
        // Port 0 makes the server pick a free port, which is read back from local.server.port.
        context = SpringApplication.run(AizzbPlatformApplication.class, "--server.port=0");
        // The data source is looked up by the bean name aizzbDataSource, so jdbc reads the same
        // database the program writes.
        jdbc = new JdbcTemplate((DataSource) context.getBean("aizzbDataSource"));
        baseUrl = "http://localhost:" + context.getEnvironment().getProperty("local.server.port");
    }

    /** POSTs form parameters (name, value, name, value …) with the token header, answers the JSON. */
    protected JSONObject call(String url, String token, String... nameValues) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        if (token != null) {
            headers.set("token", token);
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Values are read in name-value pairs; a trailing name with no value is dropped.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        // RestTemplate throws on 4xx and 5xx answers instead of returning a body, and the tests
        // rely on that to assert HTTP errors.
        String body = REST.postForObject(baseUrl + url, new HttpEntity<>(form, headers), String.class);
        return JSON.parseObject(body);
    }

    /** Logs in and answers the token; fails the test when the login is refused. */
    protected String login(String userName, String password) throws Exception {
        JSONObject answer = call("/sys/login/on", null, "username", userName, "password", password);
        Assertions.assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
        // The token sits at data.token in the login answer.
        return answer.getJSONObject("data").getString("token");
    }

    protected String loginAdmin() throws Exception {
        return login(ADMIN, ADMIN_PASSWORD);
    }

    protected Map<String, Object> row(String sql, Object... args) {
        // queryForMap expects exactly one row and throws on none or several.
        return jdbc.queryForMap(sql, args);
    }
}
