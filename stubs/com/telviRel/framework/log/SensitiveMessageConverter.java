/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.log;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * Logback converter that writes the log message masked by a {@link SensitiveProcessingConfig}.
 * The config class is named by the system property or logback context property
 * {@value #CONFIG_PROPERTY} (default {@value #DEFAULT_CONFIG_CLASS}) and is created on first use.
 * Register it in logback.xml, e.g.
 * {@code <conversionRule conversionWord="msg" converterClass="com.telviRel.framework.log.SensitiveMessageConverter"/>}.
 */
public class SensitiveMessageConverter extends ClassicConverter {

    public static final String CONFIG_PROPERTY = "aizzb.log.sensitiveConfig";
    public static final String DEFAULT_CONFIG_CLASS = "com.telvirel.aizzbplatformcenter.log.handle.LogbackCusSensitive";

    private volatile SensitiveProcessingConfig config;
    /* Set when the config class cannot be created; the message is then written unmasked. */
    private volatile boolean configFailed;

    @Override
    public String convert(ILoggingEvent event) {
        String message = event.getFormattedMessage();
        SensitiveProcessingConfig current = getConfig();
        return current == null ? message : current.desensitize(message);
    }

    private SensitiveProcessingConfig getConfig() {
        if (config != null || configFailed) {
            return config;
        }
        synchronized (this) {
            if (config == null && !configFailed) {
                String className = System.getProperty(CONFIG_PROPERTY);
                if (isBlank(className) && getContext() != null) {
                    className = getContext().getProperty(CONFIG_PROPERTY);
                }
                if (isBlank(className)) {
                    className = DEFAULT_CONFIG_CLASS;
                }
                try {
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    if (loader == null) {
                        loader = SensitiveMessageConverter.class.getClassLoader();
                    }
                    config = (SensitiveProcessingConfig) Class.forName(className.trim(), true, loader)
                            .getDeclaredConstructor().newInstance();
                } catch (Exception | LinkageError e) {
                    configFailed = true;
                    addWarn("Cannot create log masking config " + className + ", messages are not masked", e);
                }
            }
        }
        return config;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
