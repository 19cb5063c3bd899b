/*
 * Builds one shared PBE string encryptor lazily and exposes it both through a static getter and as
 * a Spring bean. Code that runs before the context and the jasypt property resolver therefore
 * decrypt with identical settings. The first call resolves the password, configures the algorithm
 * and generators, and caches the instance; later calls return the same object.
 */
package com.telvirel.aizzbcommon.config;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Jasypt encryptor for ENC(...) values. Usable statically before the Spring context exists
 * (CustomMapperScannerRegistrar decrypts the DB credentials with it); the same instance is the
 * "jasyptStringEncryptor" bean used by jasypt-spring-boot for all other properties.
 * Settings are the jasypt-spring-boot 3 defaults; the password comes from the system property
 * or environment variable jasypt.encryptor.password (JASYPT_ENCRYPTOR_PASSWORD).
 */
@Configuration
public class JasyptConfig {

    private static final String PASSWORD_KEY = "jasypt.encryptor.password";
    private static final String DEFAULT_PASSWORD = "CHANGEME";

    /**
     * Volatile so that the double-checked initialisation below publishes a fully configured
     * encryptor to other threads.
     */
    private static volatile StringEncryptor encryptor;

    /**
     * Static bean method: Spring can call it without creating a JasyptConfig instance, and callers
     * outside the context call it directly; both get the same cached instance.
     */
    @Bean("jasyptStringEncryptor")
    public static StringEncryptor stringEncryptor() {
        if (encryptor == null) {
            synchronized (JasyptConfig.class) {
                if (encryptor == null) {
                    encryptor = createEncryptor();
                }
            }
        }
        return encryptor;
    }

    private static StringEncryptor createEncryptor() {
        SimpleStringPBEConfig config = new SimpleStringPBEConfig();
        config.setPassword(resolvePassword());
        config.setAlgorithm("PBEWITHHMACSHA512ANDAES_256");
        config.setKeyObtentionIterations("1000");
        config.setPoolSize("1");
        config.setProviderName("SunJCE");
        // Random salt and IV make two encryptions of the same text differ; jasypt stores both in
        // the Base64 output, so decryption needs only the password.
        config.setSaltGeneratorClassName("org.jasypt.salt.RandomSaltGenerator");
        config.setIvGeneratorClassName("org.jasypt.iv.RandomIvGenerator");
        config.setStringOutputType("base64");
        PooledPBEStringEncryptor pooled = new PooledPBEStringEncryptor();
        pooled.setConfig(config);
        return pooled;
    }

    /**
     * The first non-empty value wins: the system property, then an environment variable with the
     * dotted name, then JASYPT_ENCRYPTOR_PASSWORD, then the fixed fallback; an empty string counts
     * as unset at every step.
     */
    private static String resolvePassword() {
        String password = System.getProperty(PASSWORD_KEY);
        if (password == null || password.isEmpty()) {
            password = System.getenv(PASSWORD_KEY);
        }
        if (password == null || password.isEmpty()) {
            password = System.getenv("JASYPT_ENCRYPTOR_PASSWORD");
        }
        if (password == null || password.isEmpty()) {
            password = DEFAULT_PASSWORD;
        }
        return password;
    }
}
