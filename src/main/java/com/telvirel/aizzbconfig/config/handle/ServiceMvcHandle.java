/*
 * Pairs a Spring MVC HandlerInterceptor with the list of URL paths it covers.
 */
package com.telvirel.aizzbconfig.config.handle;

import java.util.List;

import org.springframework.web.servlet.HandlerInterceptor;

public interface ServiceMvcHandle {

    List<String> getInterceptorPath();

    HandlerInterceptor getHandlerInterceptor();
}
